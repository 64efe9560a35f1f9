package com.elbevel.buffer.crypto

@OptIn(IncubatingBufferCryptoApi::class)
public fun KeyAgreementCurve.toProtectedKeyAlgorithm(): ProtectedKeyAlgorithm =
    when (this) {
        // This `when` has no else branch, so a new curve fails to compile until it is mapped here.
        KeyAgreementCurve.X25519 -> ProtectedKeyAlgorithm.X25519
        KeyAgreementCurve.P256 -> ProtectedKeyAlgorithm.EcdhP256
        KeyAgreementCurve.P384 -> ProtectedKeyAlgorithm.EcdhP384
        KeyAgreementCurve.P521 -> ProtectedKeyAlgorithm.EcdhP521
    }

/**
 * The most capability this device offers, delivered as **one** [KeyProvider]: the hardware root where present,
 * otherwise the software facade.
 */
@OptIn(IncubatingBufferCryptoApi::class)
public fun CryptoCapabilities.keyProvider(): KeyProvider = ResolvingKeyProvider(platformProtectedKeyProvider())

/**
 * Return this provider if it offers [alg] at ≥ [tier], else throw [InsufficientKeyCustody] reporting the granted tier.
 */
@OptIn(IncubatingBufferCryptoApi::class)
public fun KeyProvider.requireTier(
    alg: ProtectedKeyAlgorithm,
    tier: CustodyTier,
): KeyProvider {
    // Eligibility is checked first, so custodyFor is only asked about algorithms this provider
    // serves.
    if (!eligible(alg)) throw HardwareKeyException.AlgorithmNotEligible()
    val got = custodyFor(alg).tier
    // Uses CustodyTier ordering; an equal tier passes, and only a strictly lower granted tier
    // throws.
    if (got < tier) throw InsufficientKeyCustody(alg, tier, got)
    return this
}
