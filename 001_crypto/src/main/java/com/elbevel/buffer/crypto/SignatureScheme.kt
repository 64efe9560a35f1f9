package com.elbevel.buffer.crypto

/** A signature algorithm, with the AlgorithmIdentifier content (hex) of its public keys. */
public enum class SignatureScheme(
    internal val spkiAlgorithm: String,
) {
    Ed25519(OID_ED25519),
    EcdsaP256(OID_EC_PUBLIC_KEY + OID_P256),
    EcdsaP384(OID_EC_PUBLIC_KEY + OID_P384),
    EcdsaP521(OID_EC_PUBLIC_KEY + OID_P521),
}
