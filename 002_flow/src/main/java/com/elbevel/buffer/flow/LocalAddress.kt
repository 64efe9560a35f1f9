package com.elbevel.buffer.flow

/**
 * The local endpoint a datagram was received on, or [Unknown] when the platform
 * did not report it.
 */
@JvmInline
@ExperimentalDatagramApi
public value class LocalAddress private constructor(
    private val ref: SocketAddress?,
) {
    /**
     * True only for addresses built by of. Unknown wraps null.
     */
    public val isKnown: Boolean get() = ref != null

    /**
     * Returns null for Unknown.
     */
    public fun orNull(): SocketAddress? = ref

    public companion object {
        public fun of(address: SocketAddress): LocalAddress = LocalAddress(address)

        public val Unknown: LocalAddress = LocalAddress(null)
    }
}
