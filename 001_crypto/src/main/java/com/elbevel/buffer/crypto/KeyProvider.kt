package com.elbevel.buffer.crypto

/** The platform's protected-key provider, or [ProtectedKeySupport.Unavailable] when there is none. */
@OptIn(IncubatingBufferCryptoApi::class)
public val CryptoCapabilities.protectedKeys: ProtectedKeySupport
    get() = platformProtectedKeyProvider()?.let { ProtectedKeySupport.Available(it) } ?: ProtectedKeySupport.Unavailable
