package com.elbevel.buffer.crypto

/** Whether this platform has a hardware key root, and if so its [KeyProvider]. */
@IncubatingBufferCryptoApi
public sealed interface ProtectedKeySupport {
    public data class Available(
        public val provider: KeyProvider,
    ) : ProtectedKeySupport

    public data object Unavailable : ProtectedKeySupport
}
