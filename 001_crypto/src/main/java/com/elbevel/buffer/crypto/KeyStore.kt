package com.elbevel.buffer.crypto

/**
 * A durable key store: [KeyProvider] plus get-or-generate (generate once, load later); [loadSigning] and the other
 * `load` calls fetch a key you expect to exist.
 */
@IncubatingBufferCryptoApi
public interface KeyStore :
    KeyProvider,
    AutoCloseable {
    /**
     * Returns the key under [alias] when present; otherwise generates one with [scheme] and [spec]
     * and stores it.
     */
    public suspend fun getOrGenerateSigning(
        alias: String,
        scheme: SignatureScheme,
        spec: ProtectedKeySpec = ProtectedKeySpec(),
    ): SigningKey

    /**
     * Same get-or-generate rule as [getOrGenerateSigning], for an AES-GCM key.
     */
    public suspend fun getOrGenerateAesGcm(
        alias: String,
        spec: ProtectedKeySpec = ProtectedKeySpec(),
    ): AesGcmKey

    /**
     * Same get-or-generate rule, with [curve] used when generating a new pair.
     */
    public suspend fun getOrGenerateKeyAgreement(
        alias: String,
        curve: KeyAgreementCurve,
        spec: ProtectedKeySpec = ProtectedKeySpec(),
    ): KeyAgreementKeyPair

    /** The signing key stored under [alias] (its scheme read from the stored blob); throws if absent. */
    public suspend fun loadSigning(alias: String): SigningKey

    /** The AES-GCM key stored under [alias]; throws if absent. */
    public suspend fun loadAesGcm(alias: String): AesGcmKey

    /** The key-agreement pair stored under [alias] (its curve read from the stored blob); throws if absent. */
    public suspend fun loadKeyAgreement(alias: String): KeyAgreementKeyPair

    /**
     * True when [alias] holds any stored key, whatever its algorithm.
     */
    public suspend fun contains(alias: String): Boolean

    public suspend fun aliases(): Set<String>

    /**
     * Delete [alias]; true if it existed.
     */
    public suspend fun delete(alias: String): Boolean
}
