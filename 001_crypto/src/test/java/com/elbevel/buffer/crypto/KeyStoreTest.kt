/*
 * Drives platform key stores over a per-test temporary folder or over a caller's storage. It
 * covers generating once and reloading, and refusing mismatched, corrupt or misplaced entries. It
 * also checks that contains, aliases and delete stay in line with what the storage holds. Each
 * store() call builds a new store over the same folder, so later stores see only what earlier ones
 * wrote.
 */
package com.elbevel.buffer.crypto

import com.elbevel.buffer.ReadBuffer
import kotlinx.coroutines.runBlocking
import org.junit.jupiter.api.Assertions.assertEquals
import org.junit.jupiter.api.Assertions.assertFalse
import org.junit.jupiter.api.Assertions.assertTrue
import org.junit.jupiter.api.Test
import org.junit.jupiter.api.assertThrows
import org.junit.jupiter.api.io.TempDir
import java.io.File
import java.security.KeyFactory
import java.security.interfaces.EdECPrivateKey
import java.security.spec.PKCS8EncodedKeySpec

@OptIn(IncubatingBufferCryptoApi::class)
class KeyStoreTest {
    @TempDir
    lateinit var dir: File

    private fun store() = platformKeyStore(KeyStoreConfig("keys", dir.path))

    private fun bytes(buffer: ReadBuffer) = buffer.slice().readByteArray(buffer.remaining())

    private fun blobs() = File(dir, "keys").listFiles()!!.toList()

    @Test
    fun `keys are generated once and loaded later, also by a new store`() =
        runBlocking<Unit> {
            val signing = store().getOrGenerateSigning("a", SignatureScheme.Ed25519)
            val blob = blobs().single()
            // The stored file is plain PKCS#8 that the JDK reads as an Ed25519 key.
            val jdkKey = KeyFactory.getInstance("Ed25519").generatePrivate(PKCS8EncodedKeySpec(blob.readBytes()))
            assertEquals("Ed25519", (jdkKey as EdECPrivateKey).params.name)
            assertEquals(CustodyTier.Software, signing.custody.tier)
            val again = store()
            // A second store returns the same bytes for the alias instead of generating a new key.
            assertTrue(bytes(signing.pkcs8).contentEquals(bytes(again.getOrGenerateSigning("a", SignatureScheme.Ed25519).pkcs8)))
            assertEquals(SignatureScheme.Ed25519, again.loadSigning("a").scheme)
            // Still one file, at the same path.
            assertEquals(listOf(blob), blobs())

            again.getOrGenerateSigning("p384", SignatureScheme.EcdsaP384)
            again.getOrGenerateAesGcm("gcm")
            again.getOrGenerateKeyAgreement("x", KeyAgreementCurve.X25519)
            again.getOrGenerateKeyAgreement("ecdh", KeyAgreementCurve.P256)
            val third = store()
            assertEquals(SignatureScheme.EcdsaP384, third.loadSigning("p384").scheme)
            assertEquals(256, third.loadAesGcm("gcm").sizeBits)
            assertEquals(KeyAgreementCurve.X25519, third.loadKeyAgreement("x").curve)
            // getOrGenerate on a filled alias returns the stored pair.
            assertEquals(KeyAgreementCurve.P256, third.getOrGenerateKeyAgreement("ecdh", KeyAgreementCurve.P256).curve)
            // Aliases come back from the hex file names.
            assertEquals(setOf("a", "p384", "gcm", "x", "ecdh"), third.aliases())
            assertEquals(5, blobs().size)
        }

    @Test
    fun `an alias holding another algorithm, a corrupt blob and a bad name are refused`() =
        runBlocking<Unit> {
            val store = store()
            store.getOrGenerateSigning("sign", SignatureScheme.Ed25519)
            store.getOrGenerateKeyAgreement("ecdh", KeyAgreementCurve.P256)
            val gcm = assertThrows<KeyStoreException.AliasMismatch> { runBlocking { store.loadAesGcm("sign") } }
            // AES-GCM shares no jdkName with Ed25519, so the first wanted algorithm is named.
            assertEquals(ProtectedKeyAlgorithm.Ed25519 to ProtectedKeyAlgorithm.AesGcm256, gcm.stored to gcm.requested)
            val signing = assertThrows<KeyStoreException.AliasMismatch> { runBlocking { store.loadSigning("ecdh") } }
            // EcdhP256 shares secp256r1 with EcdsaP256, so that one is named as requested.
            assertEquals(ProtectedKeyAlgorithm.EcdhP256 to ProtectedKeyAlgorithm.EcdsaP256, signing.stored to signing.requested)
            // Overwriting every file makes the next parse fail, which surfaces as CorruptEntry
            // rather than a mismatch.
            blobs().forEach { it.writeText("junk") }
            assertThrows<KeyStoreException.CorruptEntry> { runBlocking { store.loadSigning("sign") } }
            assertThrows<IllegalArgumentException> { KeyStoreConfig("../x", dir.path) }
            val notAFolder = File(dir, "file").apply { writeText("") }
            // The location is a regular file, so creating the folder beneath it on put throws an
            // IOException, which is reported as StorageFailure.
            assertThrows<KeyStoreException.StorageFailure> { runBlocking { platformKeyStore(KeyStoreConfig("keys", notAFolder.path)).getOrGenerateAesGcm("a") } }
        }

    @Test
    fun `contains, aliases and delete follow the storage, and a caller's storage replaces the folder`() =
        runBlocking<Unit> {
            val saved = HashMap<String, ReadBuffer>()
            val storage =
                object : KeyStorage {
                    override suspend fun put(alias: String, pkcs8: ReadBuffer) {
                        saved[alias] = pkcs8
                    }

                    override suspend fun get(alias: String) = saved[alias]

                    override suspend fun delete(alias: String) = saved.remove(alias) != null

                    override suspend fun aliases() = saved.keys.toSet()
                }
            // The same checks run against the folder store and against a store over the map.
            for (store in listOf(store(), platformKeyStore(KeyStoreConfig("keys", dir.path, storage)))) {
                // The slash, spaces, colon and non-ASCII letter survive as a file name because the
                // file store hex-encodes the alias.
                store.getOrGenerateAesGcm("key/with spaces:ü")
                assertTrue(store.contains("key/with spaces:ü"))
                assertEquals(setOf("key/with spaces:ü"), store.aliases())
                assertTrue(store.delete("key/with spaces:ü"))
                // A second delete finds nothing and returns false.
                assertFalse(store.delete("key/with spaces:ü"))
                assertFalse(store.contains("key/with spaces:ü"))
            }
            store().getOrGenerateAesGcm("only")
            platformKeyStore(KeyStoreConfig("keys", dir.path, storage)).getOrGenerateAesGcm("mine")
            // With a caller's storage nothing reaches the folder: the map holds only mine, and the
            // folder only the earlier store's file.
            assertEquals(setOf("mine"), saved.keys)
            assertEquals(1, blobs().size)
        }
}
