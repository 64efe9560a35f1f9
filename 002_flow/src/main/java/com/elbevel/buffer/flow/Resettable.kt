package com.elbevel.buffer.flow

/**
 * Connections that can terminate a transport stream with an application-defined
 * error code.
 */
public interface Resettable {
    /**
     * Abort the stream with [errorCode].
     */
    public suspend fun reset(errorCode: Long)
}
