package com.elbevel.buffer.crypto

import com.elbevel.buffer.BufferFactory
import com.elbevel.buffer.ReadBuffer
import java.util.HexFormat

// DER encodings (hex) of the object identifiers in the keys' AlgorithmIdentifiers (RFC 8410, RFC 5480).
internal const val OID_ED25519 = "06032b6570"
internal const val OID_X25519 = "06032b656e"
internal const val OID_EC_PUBLIC_KEY = "06072a8648ce3d0201"
internal const val OID_EC_DH = "06052b8104010c"
internal const val OID_P256 = "06082a8648ce3d030107"
internal const val OID_P384 = "06052b81040022"
internal const val OID_P521 = "06052b81040023"
internal const val OID_AES256_GCM = "060960864801650304012e"

internal fun hex(text: String): ByteArray = HexFormat.of().parseHex(text)

internal fun hex(bytes: ByteArray): String = HexFormat.of().formatHex(bytes)

/** One DER element: [tag], then the length, then [content]. */
internal fun der(
    tag: Int,
    content: ByteArray,
): ByteArray {
    val n = content.size
    val length =
        when {
            n < 0x80 -> byteArrayOf(n.toByte())
            n < 0x100 -> byteArrayOf(0x81.toByte(), n.toByte())
            else -> byteArrayOf(0x82.toByte(), (n shr 8).toByte(), n.toByte())
        }
    return byteArrayOf(tag.toByte()) + length + content
}

/** The (tag, content) of each DER element in [bytes], in order; throws on a malformed element. */
internal fun derElements(bytes: ByteArray): List<Pair<Int, ByteArray>> {
    val elements = ArrayList<Pair<Int, ByteArray>>()
    var i = 0
    while (i < bytes.size) {
        val tag = bytes[i++].toInt() and 0xFF
        var length = bytes[i++].toInt() and 0xFF
        if (length >= 0x80) {
            val count = length - 0x80
            require(count in 1..2) { "unsupported DER length" }
            length = 0
            repeat(count) { length = (length shl 8) or (bytes[i++].toInt() and 0xFF) }
        }
        require(length <= bytes.size - i) { "DER element overruns its input" }
        elements += tag to bytes.copyOfRange(i, i + length)
        i += length
    }
    return elements
}

/**
 * SubjectPublicKeyInfo DER, in a buffer from [factory], of [publicKey]'s remaining bytes under the
 * AlgorithmIdentifier content [algorithm] (hex); [publicKey] does not move.
 */
internal fun spki(
    algorithm: String,
    publicKey: ReadBuffer,
    factory: BufferFactory,
): ReadBuffer {
    val raw = publicKey.slice().readByteArray(publicKey.remaining())
    return factory.wrap(der(0x30, der(0x30, hex(algorithm)) + der(0x03, byteArrayOf(0) + raw)))
}
