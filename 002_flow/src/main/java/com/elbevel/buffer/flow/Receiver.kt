package com.elbevel.buffer.flow

import kotlinx.coroutines.flow.Flow

/**
 * Receiving side of a message channel. Pairs with [Sender] to form [Connection].
 */
public interface Receiver<out T> {
    /**
     * T is covariant, so a Receiver of a subtype serves as a Receiver of its supertype.
     */
    public fun receive(): Flow<T>
}
