package com.elbevel.buffer.flow

/**
 * The send half of a datagram socket.
 */
@ExperimentalDatagramApi
public interface DatagramSink {
    /** Whether this sink is still open. */
    public val isOpen: Boolean

    /** The largest payload, in bytes, this sink can send in one datagram. */
    public val maxWritableSize: Int

    /** What this socket's platform can do; see [DatagramCapabilities]. */
    public val capabilities: DatagramCapabilities

    /** Releases the send half. Does nothing by default. */
    public fun close() {}
}
