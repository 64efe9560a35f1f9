package com.elbevel.buffer.crypto

/**
 * A Diffie–Hellman curve: its [curveName], the size of its raw public key ([publicKeyBytes]; an
 * uncompressed point for the NIST curves) and the AlgorithmIdentifier content (hex) of its public keys.
 */
public enum class KeyAgreementCurve(
    public val curveName: String,
    public val publicKeyBytes: Int,
    internal val spkiAlgorithm: String,
) {
    X25519("X25519", 32, OID_X25519),
    P256("P-256", 65, OID_EC_PUBLIC_KEY + OID_P256),
    P384("P-384", 97, OID_EC_PUBLIC_KEY + OID_P384),
    P521("P-521", 133, OID_EC_PUBLIC_KEY + OID_P521),
}
