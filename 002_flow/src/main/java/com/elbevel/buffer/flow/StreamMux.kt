package com.elbevel.buffer.flow

/**
 * A multiplexer over one transport that opens and accepts independent logical channels, each a
 * [Connection], [Sender] or [Receiver] over payloads of type [T].
 */
public interface StreamMux<T> {
    /** Opens a new bidirectional channel. */
    public suspend fun openBidirectional(): Connection<T>

    /** Opens a new (send-only) unidirectional channel. */
    public suspend fun openUnidirectional(): Sender<T>

    /** Accepts the next remote-initiated bidirectional channel; suspends until one arrives. */
    public suspend fun acceptBidirectional(): Connection<T>

    /** Accepts the next remote-initiated (receive-only) unidirectional channel. */
    public suspend fun acceptUnidirectional(): Receiver<T>
}
