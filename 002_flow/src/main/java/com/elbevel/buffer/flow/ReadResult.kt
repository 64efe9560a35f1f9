package com.elbevel.buffer.flow

import com.elbevel.buffer.ReadBuffer

/**
 * A stream read outcome: a chunk of data, the end of the stream, or a reset.
 */
public sealed interface ReadResult {
    /** A chunk of stream data. */
    @JvmInline
    public value class Data(
        public val buffer: ReadBuffer,
    ) : ReadResult

    /** Peer finished sending (FIN). */
    public data object End : ReadResult

    /** Peer aborted the stream (RESET_STREAM). */
    public data object Reset : ReadResult
}
