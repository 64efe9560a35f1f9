/*
 * Generates keys with the JDK, keeps each as a PKCS#8 blob in the storage and reads it back,
 * checking that the blob holds the algorithm asked for. Every storage call goes through io, which
 * refuses a closed store and turns IOException into StorageFailure. getOrGenerate reuses a stored
 * blob and generates only for an empty alias, while load never generates. Both send the blob
 * through checked, which reads its AlgorithmIdentifier via algorithmOf.
 */
package com.elbevel.buffer.crypto

import com.elbevel.buffer.BufferFactory
import com.elbevel.buffer.Default
import com.elbevel.buffer.ReadBuffer
import java.io.IOException
import java.security.KeyPairGenerator
import java.security.spec.ECGenParameterSpec
import javax.crypto.KeyGenerator

/**
 * A [KeyStore] of JDK-generated keys at [CustodyTier.Software] over any [storage]. Each key is kept
 * as a PKCS#8 blob whose AlgorithmIdentifier says what it holds; an I/O failure of the storage
 * surfaces as [KeyStoreException.StorageFailure].
 */
@IncubatingBufferCryptoApi
internal class SoftwareKeyStore(
    private val storage: KeyStorage,
) : KeyStore {
    private val custody = KeyCustody(CustodyTier.Software, KeyProvenance.Generated)
    /**
     * The algorithms loadSigning and loadKeyAgreement accept, one per SignatureScheme or
     * KeyAgreementCurve entry.
     */
    private val signing = SignatureScheme.entries.map { it.toProtectedKeyAlgorithm() }
    private val agreement = KeyAgreementCurve.entries.map { it.toProtectedKeyAlgorithm() }
    private var closed = false

    override fun eligible(alg: ProtectedKeyAlgorithm): Boolean = true

    override fun custodyFor(alg: ProtectedKeyAlgorithm): KeyCustody = custody

    override suspend fun getOrGenerateSigning(
        alias: String,
        scheme: SignatureScheme,
        spec: ProtectedKeySpec,
    ): SigningKey = SigningKey(scheme, custody, getOrGenerate(alias, scheme.toProtectedKeyAlgorithm()))

    override suspend fun getOrGenerateAesGcm(
        alias: String,
        spec: ProtectedKeySpec,
    ): AesGcmKey = AesGcmKey(256, custody, getOrGenerate(alias, ProtectedKeyAlgorithm.AesGcm256))

    override suspend fun getOrGenerateKeyAgreement(
        alias: String,
        curve: KeyAgreementCurve,
        spec: ProtectedKeySpec,
    ): KeyAgreementKeyPair = KeyAgreementKeyPair(curve, custody, getOrGenerate(alias, curve.toProtectedKeyAlgorithm()))

    override suspend fun loadSigning(alias: String): SigningKey {
        val (alg, blob) = load(alias, signing)
        return SigningKey(SignatureScheme.entries.first { it.toProtectedKeyAlgorithm() == alg }, custody, blob)
    }

    override suspend fun loadAesGcm(alias: String): AesGcmKey =
        AesGcmKey(256, custody, load(alias, listOf(ProtectedKeyAlgorithm.AesGcm256)).second)

    override suspend fun loadKeyAgreement(alias: String): KeyAgreementKeyPair {
        val (alg, blob) = load(alias, agreement)
        return KeyAgreementKeyPair(KeyAgreementCurve.entries.first { it.toProtectedKeyAlgorithm() == alg }, custody, blob)
    }

    /**
     * Only asks the storage whether bytes exist; the blob is not parsed, so a corrupt entry still
     * counts.
     */
    override suspend fun contains(alias: String): Boolean = io { storage.get(alias) } != null

    override suspend fun aliases(): Set<String> = io { storage.aliases() }

    override suspend fun delete(alias: String): Boolean = io { storage.delete(alias) }

    override fun close() {
        closed = true
    }

    private suspend fun <T> io(call: suspend () -> T): T {
        check(!closed) { "key store is closed" }
        return try {
            call()
        } catch (e: IOException) {
            throw KeyStoreException.StorageFailure(retryable = false)
        }
    }

    private suspend fun getOrGenerate(
        alias: String,
        alg: ProtectedKeyAlgorithm,
    ): ReadBuffer {
        // An existing entry is never replaced: if it holds another algorithm, checked throws
        // AliasMismatch.
        io { storage.get(alias) }?.let {
            checked(alias, it, listOf(alg))
            return it
        }
        // PKCS#8: a SEQUENCE of version INTEGER 0, this store's AlgorithmIdentifier and the key
        // OCTET STRING, so an ECDH key carries id-ecDH where the JDK would write id-ecPublicKey.
        val blob = BufferFactory.Default.wrap(der(0x30, der(0x02, byteArrayOf(0)) + der(0x30, hex(alg.pkcs8Algorithm)) + der(0x04, generate(alg))))
        // Storage gets a slice, so the returned blob keeps its position whatever put reads.
        io { storage.put(alias, blob.slice()) }
        return blob
    }

    private suspend fun load(
        alias: String,
        wanted: List<ProtectedKeyAlgorithm>,
    ): Pair<ProtectedKeyAlgorithm, ReadBuffer> {
        val blob = io { storage.get(alias) } ?: throw NoSuchElementException("no key under alias '$alias'")
        return checked(alias, blob, wanted) to blob
    }

    /**
     * The algorithm [blob] holds, which must be one of [wanted]; otherwise [KeyStoreException.AliasMismatch]
     * names the wanted algorithm on the stored one's curve, or the first wanted one.
     */
    private fun checked(
        alias: String,
        blob: ReadBuffer,
        wanted: List<ProtectedKeyAlgorithm>,
    ): ProtectedKeyAlgorithm {
        val stored = algorithmOf(blob)
        if (stored !in wanted) {
            // Example: an EcdhP256 blob loaded for signing is not in wanted, but EcdsaP256 shares
            // its jdkName secp256r1 and is named as requested. An Ed25519 blob asked for as
            // AesGcm256 matches no jdkName, so the first wanted algorithm is named.
            throw KeyStoreException.AliasMismatch(alias, stored, wanted.firstOrNull { it.jdkName == stored.jdkName } ?: wanted.first())
        }
        return stored
    }

    /** The algorithm named by the PKCS#8 [blob]'s AlgorithmIdentifier; [KeyStoreException.CorruptEntry] when unreadable. */
    private fun algorithmOf(blob: ReadBuffer): ProtectedKeyAlgorithm {
        val algorithm =
            runCatching {
                val (tag, content) = derElements(blob.slice().readByteArray(blob.remaining())).single()
                val fields = derElements(content)
                // Bad tags, too few fields, trailing bytes or a parse error all give null, which
                // matches no algorithm and becomes CorruptEntry.
                check(tag == 0x30 && fields.size >= 3 && fields[1].first == 0x30 && fields[2].first == 0x04)
                hex(fields[1].second)
            }.getOrNull()
        return ProtectedKeyAlgorithm.entries.firstOrNull { it.pkcs8Algorithm == algorithm } ?: throw KeyStoreException.CorruptEntry()
    }

    /** A new key's PKCS#8 privateKey octets: the raw key for AES, else what the JDK's own PKCS#8 holds. */
    private fun generate(alg: ProtectedKeyAlgorithm): ByteArray {
        // A JDK AES key's encoding is its raw bytes, 32 for 256 bits, which go straight into the
        // OCTET STRING.
        if (alg == ProtectedKeyAlgorithm.AesGcm256) return KeyGenerator.getInstance("AES").apply { init(256) }.generateKey().encoded
        val generator =
            if (alg.jdkName.startsWith("secp")) {
                KeyPairGenerator.getInstance("EC").apply { initialize(ECGenParameterSpec(alg.jdkName)) }
            } else {
                KeyPairGenerator.getInstance(alg.jdkName)
            }
        // The JDK's PKCS#8 is one SEQUENCE whose third field is the private key OCTET STRING; only
        // its content is kept, and the JDK's AlgorithmIdentifier is dropped.
        val jdkPkcs8 = derElements(derElements(generator.generateKeyPair().private.encoded).single().second)
        return jdkPkcs8[2].second
    }
}

/**
 * No else branch, so a new SignatureScheme entry fails to compile until it is mapped here.
 */
@IncubatingBufferCryptoApi
private fun SignatureScheme.toProtectedKeyAlgorithm(): ProtectedKeyAlgorithm =
    when (this) {
        SignatureScheme.Ed25519 -> ProtectedKeyAlgorithm.Ed25519
        SignatureScheme.EcdsaP256 -> ProtectedKeyAlgorithm.EcdsaP256
        SignatureScheme.EcdsaP384 -> ProtectedKeyAlgorithm.EcdsaP384
        SignatureScheme.EcdsaP521 -> ProtectedKeyAlgorithm.EcdsaP521
    }
