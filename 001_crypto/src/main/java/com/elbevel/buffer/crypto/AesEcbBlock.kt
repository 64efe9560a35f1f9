@file:JvmName("AesEcbKt")

package com.elbevel.buffer.crypto

import com.elbevel.buffer.PlatformBuffer
import com.elbevel.buffer.ReadBuffer
import com.elbevel.buffer.WriteBuffer
import javax.crypto.Cipher
import javax.crypto.spec.SecretKeySpec

/** Size of one AES block, in bytes. */
public const val AES_ECB_BLOCK_BYTES: Int = 16

/**
 * True iff this host's AES-ECB support is [AesEcb.Blocking] (not [AesEcb.Unavailable]).
 */
public val aesEcbBlockingAvailable: Boolean get() = CryptoCapabilities.aesEcb is AesEcb.Blocking

/**
 * Shared single-block/destination-room precondition checks for AES-ECB operations.
 */
internal fun requireSingleBlock(block: ReadBuffer) {
    val n = block.remaining()
    // Exactly one block, not a multiple: a 32-byte input is rejected rather than split.
    require(n == AES_ECB_BLOCK_BYTES) { "AES-ECB operates on a single $AES_ECB_BLOCK_BYTES-byte block; input had $n bytes" }
}

internal fun requireBlockRoom(dest: WriteBuffer) {
    val room = dest.remaining()
    // Room may exceed one block; only 16 bytes are consumed, so dest can hold several results in
    // sequence.
    require(room >= AES_ECB_BLOCK_BYTES) { "dest needs $AES_ECB_BLOCK_BYTES bytes remaining, has $room" }
}

/**
 * Narrows [AesEcbKey] to its in-memory implementation and returns the open key material.
 */
internal fun AesEcbKey.requireInMemoryMaterial(): PlatformBuffer =
    when (this) {
        is InMemoryAesEcbKey -> {
            // The when has no else branch because the interface is sealed, so a new implementation
            // fails to compile here until handled.
            requireOpen()
        }
    }

internal fun aesEcbEncryptBlock(
    key: AesEcbKey,
    block: ReadBuffer,
    dest: WriteBuffer,
) = aesEcbBlock(Cipher.ENCRYPT_MODE, key, block, dest)

internal fun aesEcbDecryptBlock(
    key: AesEcbKey,
    block: ReadBuffer,
    dest: WriteBuffer,
) = aesEcbBlock(Cipher.DECRYPT_MODE, key, block, dest)

/** Runs one block through AES/ECB/NoPadding in [mode], consuming it from [block] and appending to [dest]. */
private fun aesEcbBlock(
    mode: Int,
    key: AesEcbKey,
    block: ReadBuffer,
    dest: WriteBuffer,
) {
    val material = key.requireInMemoryMaterial().slice()
    val keyBytes = material.readByteArray(material.remaining())
    try {
        val cipher = Cipher.getInstance("AES/ECB/NoPadding")
        cipher.init(mode, SecretKeySpec(keyBytes, "AES"))
        dest.writeBytes(cipher.doFinal(block.readByteArray(AES_ECB_BLOCK_BYTES)))
    } finally {
        keyBytes.fill(0)
    }
}
