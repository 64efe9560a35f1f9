package com.elbevel.buffer.crypto

/** The platform's protected-key provider, or [ProtectedKeySupport.Unavailable] when there is none. */
@OptIn(IncubatingBufferCryptoApi::class)
public val CryptoCapabilities.protectedKeys: ProtectedKeySupport
    get() = platformProtectedKeyProvider()?.let { ProtectedKeySupport.Available(it) } ?: ProtectedKeySupport.Unavailable

/** Keeps keys for the algorithms it is [eligible] for, each at the custody [custodyFor] gives. */
@IncubatingBufferCryptoApi
public interface KeyProvider {
    public fun eligible(alg: ProtectedKeyAlgorithm): Boolean

    public fun custodyFor(alg: ProtectedKeyAlgorithm): KeyCustody
}
