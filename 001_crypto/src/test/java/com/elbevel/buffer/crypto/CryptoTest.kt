/*
 * Exercises the JVM crypto code against the JDK. It checks AES-ECB blocks against known vectors
 * along with its argument checks. It checks that the JDK parses the raw and SPKI exports of public
 * keys back into the same key, and it checks the key provider's custody rules. Raw public keys are
 * cut from the tail of JDK-generated X.509 encodings.
 */
package com.elbevel.buffer.crypto

import com.elbevel.buffer.BufferFactory
import com.elbevel.buffer.Default
import com.elbevel.buffer.ReadBuffer
import org.junit.jupiter.api.Assertions.assertArrayEquals
import org.junit.jupiter.api.Assertions.assertEquals
import org.junit.jupiter.api.Assertions.assertTrue
import org.junit.jupiter.api.Test
import org.junit.jupiter.api.assertThrows
import java.security.KeyFactory
import java.security.KeyPairGenerator
import java.security.spec.ECGenParameterSpec
import java.security.spec.X509EncodedKeySpec
import java.util.HexFormat

@OptIn(IncubatingBufferCryptoApi::class)
class CryptoTest {
    private fun buffer(hex: String) = BufferFactory.Default.wrap(HexFormat.of().parseHex(hex))

    /**
     * Reads through a slice, so the buffer's own position never moves.
     */
    private fun bytes(buffer: ReadBuffer) = buffer.slice().readByteArray(buffer.remaining())

    @Test
    fun `AES-ECB encrypts the FIPS-197 blocks and decrypts them back`() {
        // The cast assumes the JDK offers AES/ECB/NoPadding, which CryptoCapabilities checks.
        val ops = (CryptoCapabilities.aesEcb as AesEcb.Blocking).ops
        assertTrue(aesEcbBlockingAvailable)
        val vectors =
            mapOf(
                "000102030405060708090a0b0c0d0e0f" to "69c4e0d86a7b0430d8cdb78070b4c55a",
                "000102030405060708090a0b0c0d0e0f101112131415161718191a1b1c1d1e1f" to "8ea2b7ca516745bfeafc49904b496089",
            )
        for ((keyHex, cipherHex) in vectors) {
            val key = AesEcbKey.of(buffer(keyHex))
            // sizeBits follows the key length: 32 hex digits give 128, 64 give 256.
            assertEquals(keyHex.length * 4, key.sizeBits)
            // Room for two blocks, showing that dest may hold more than one result.
            val out = BufferFactory.Default.allocate(32)
            ops.encryptBlock(key, buffer("00112233445566778899aabbccddeeff"), out)
            out.resetForRead()
            assertEquals(cipherHex, HexFormat.of().formatHex(bytes(out)))
            val back = BufferFactory.Default.allocate(16)
            // out was flipped for reading, so decrypt consumes exactly the 16 ciphertext bytes.
            ops.decryptBlock(key, out, back)
            back.resetForRead()
            assertEquals("00112233445566778899aabbccddeeff", HexFormat.of().formatHex(bytes(back)))
            key.close()
        }
    }

    @Test
    fun `AES-ECB refuses wrong sizes before writing and a closed key`() {
        val key = AesEcbKey.of(buffer("00".repeat(16)))
        val dest = BufferFactory.Default.allocate(16)
        assertThrows<IllegalArgumentException> { AesEcbBlockingOps.encryptBlock(key, buffer("00".repeat(15)), dest) }
        assertThrows<IllegalArgumentException> { AesEcbBlockingOps.encryptBlock(key, buffer("00".repeat(16)), BufferFactory.Default.allocate(15)) }
        assertThrows<IllegalArgumentException> { AesEcbKey.of(buffer("00".repeat(24))) }
        // Nothing was written: the size checks run before any output.
        assertEquals(0, dest.position())
        key.close()
        // After close, requireOpen throws IllegalStateException, again before dest moves.
        assertThrows<IllegalStateException> { AesEcbBlockingOps.decryptBlock(key, buffer("00".repeat(16)), dest) }
        assertEquals(0, dest.position())
    }

    private fun jdkPublicKey(algorithm: String, curve: String?) =
        KeyPairGenerator.getInstance(algorithm).apply { curve?.let { initialize(ECGenParameterSpec(it)) } }.generateKeyPair().public

    @Test
    fun `verify keys export the raw key and SPKI that the JDK reads back`() {
        val cases =
            listOf(
                Triple(VerifyKey::ed25519, "Ed25519", null),
                Triple(VerifyKey::ecdsaP256, "EC", "secp256r1"),
                Triple(VerifyKey::ecdsaP384, "EC", "secp384r1"),
                Triple(VerifyKey::ecdsaP521, "EC", "secp521r1"),
            )
        for ((make, algorithm, curve) in cases) {
            val jdkKey = jdkPublicKey(algorithm, curve)
            // Example: secp384r1 trims to 384, so P-384 gives 97 bytes, an uncompressed point;
            // Ed25519 keys are 32 bytes.
            val rawSize = if (curve == null) 32 else KeyAgreementCurve.entries.first { it.curveName == "P-" + curve.drop(4).dropLast(2) }.publicKeyBytes
            // The raw key ends the X.509 encoding, as the last bytes of its BIT STRING.
            val raw = jdkKey.encoded.takeLast(rawSize).toByteArray()
            val source = BufferFactory.Default.wrap(raw.copyOf())
            val key = make(source)
            // Changing the source after construction must not change the export, so the key has to
            // hold its own copy.
            source[0] = (raw[0] + 1).toByte()
            assertArrayEquals(raw, bytes(key.exportEncoded()))
            val spki = bytes(key.exportSpki())
            assertEquals(jdkKey, KeyFactory.getInstance(algorithm).generatePublic(X509EncodedKeySpec(spki)))
        }
    }

    @Test
    fun `key-agreement public keys check their size and export SPKI that the JDK reads back`() {
        for (curve in KeyAgreementCurve.entries) {
            // EC curve names are built from curveName: P-521 becomes secp521r1.
            val jdkKey = if (curve == KeyAgreementCurve.X25519) jdkPublicKey("X25519", null) else jdkPublicKey("EC", "secp${curve.curveName.drop(2)}r1")
            val raw = jdkKey.encoded.takeLast(curve.publicKeyBytes).toByteArray()
            val key = KeyAgreementPublicKey.of(curve, BufferFactory.Default.wrap(raw))
            assertArrayEquals(raw, bytes(key.encoded))
            val spki = bytes(key.exportSpki())
            assertEquals(jdkKey, KeyFactory.getInstance(jdkKey.algorithm).generatePublic(X509EncodedKeySpec(spki)))
            // One byte short of publicKeyBytes is refused.
            assertThrows<IllegalArgumentException> { KeyAgreementPublicKey.of(curve, BufferFactory.Default.wrap(raw.copyOf(raw.size - 1))) }
        }
    }

    @Test
    fun `the key provider grants software custody and no more`() {
        val provider = CryptoCapabilities.keyProvider()
        val alg = KeyAgreementCurve.P256.toProtectedKeyAlgorithm()
        assertEquals(ProtectedKeyAlgorithm.EcdhP256, alg)
        // requireTier returns the provider itself when the granted tier is enough.
        assertEquals(provider, provider.requireTier(alg, CustodyTier.Software))
        // Hardware ranks above Software, so requiring it fails and the exception names both tiers.
        val refused = assertThrows<InsufficientKeyCustody> { provider.requireTier(alg, CustodyTier.Hardware) }
        assertEquals(CustodyTier.Hardware to CustodyTier.Software, refused.required to refused.granted)
        // On the JVM there is no hardware root, so protected keys report Unavailable.
        assertEquals(ProtectedKeySupport.Unavailable, CryptoCapabilities.protectedKeys)
        val none =
            object : KeyProvider {
                override fun eligible(alg: ProtectedKeyAlgorithm) = false

                override fun custodyFor(alg: ProtectedKeyAlgorithm) = error("not eligible")
            }
        // custodyFor would throw here, so this passes only if eligibility is checked first and
        // raises AlgorithmNotEligible.
        assertThrows<HardwareKeyException.AlgorithmNotEligible> { none.requireTier(alg, CustodyTier.Software) }
    }
}
