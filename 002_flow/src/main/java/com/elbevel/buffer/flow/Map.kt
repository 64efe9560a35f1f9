package com.elbevel.buffer.flow

import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.mapNotNull

/**
 * Maps outgoing messages through [encode] and received ones through [decode];
 * received messages that decode to `null` are skipped.
 */
public fun <In, Out> Connection<In>.mapNotNull(
    encode: suspend (Out) -> In,
    decode: suspend (In) -> Out?,
): Connection<Out> =
    object : Connection<Out> {
        // The mapped connection reports the same id as the one it wraps.
        override val id: Long get() = this@mapNotNull.id

        override suspend fun send(message: Out) {
            this@mapNotNull.send(encode(message))
        }

        // Messages that decode to null are dropped, so a received message may produce nothing
        // downstream.
        override fun receive(): Flow<Out> =
            this@mapNotNull.receive().mapNotNull(decode)

        // Closing the mapped view closes the wrapped connection.
        override suspend fun close() {
            this@mapNotNull.close()
        }
    }
