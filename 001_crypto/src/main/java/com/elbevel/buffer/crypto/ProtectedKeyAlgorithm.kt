package com.elbevel.buffer.crypto

/**
 * An algorithm whose keys a [KeyProvider] can keep, with the AlgorithmIdentifier content (hex) that
 * marks its PKCS#8 blobs in a [KeyStore] and the JDK name of its key (or curve). ECDH keys are
 * marked id-ecDH (RFC 5480), so that they are told apart from ECDSA keys on the same curve.
 */
@IncubatingBufferCryptoApi
public enum class ProtectedKeyAlgorithm(
    internal val pkcs8Algorithm: String,
    internal val jdkName: String,
) {
    Ed25519(OID_ED25519, "Ed25519"),
    EcdsaP256(OID_EC_PUBLIC_KEY + OID_P256, "secp256r1"),
    EcdsaP384(OID_EC_PUBLIC_KEY + OID_P384, "secp384r1"),
    EcdsaP521(OID_EC_PUBLIC_KEY + OID_P521, "secp521r1"),
    AesGcm256(OID_AES256_GCM, "AES"),
    X25519(OID_X25519, "X25519"),
    EcdhP256(OID_EC_DH + OID_P256, "secp256r1"),
    EcdhP384(OID_EC_DH + OID_P384, "secp384r1"),
    EcdhP521(OID_EC_DH + OID_P521, "secp521r1"),
}
