package com.elbevel.buffer.crypto

/**
 * Single-block AES (AES-128/256 ECB: one block in, one block out). The [Blocking] arm carries
 * the blocking [AesEcbOps]; [Unavailable] means this host offers none.
 */
public sealed interface AesEcb {
    /**
     * Callers check for this arm before use rather than catching errors per call.
     */
    public data object Unavailable : AesEcb

    public data class Blocking(
        public val ops: AesEcbOps,
    ) : AesEcb
}
