package com.elbevel.buffer.flow

/**
 * Sending side of a message channel. Pairs with [Receiver] to form [Connection].
 */
public interface Sender<T> {
    /**
     * Through mapNotNull, each message is encoded before it reaches the wrapped connection's send.
     */
    public suspend fun send(message: T)

    /** Close the outgoing direction. Default is a no-op; override for streaming senders. */
    public suspend fun close() {}

    /**
     * Stable identifier for log correlation across handler events. Default is `0` — callers
     * with a meaningful id (stream id, connection id) override.
     */
    public val id: Long get() = 0L
}
