package com.elbevel.buffer.flow

import com.elbevel.buffer.ReadBuffer

/** A stream of bytes out; [writeFully] loops its partial writes. */
public interface ByteSink {
    /** Gives the deadline of a [writeFully] that names none. */
    public val writePolicy: WritePolicy

    /** Writes some of [buffer]'s remaining bytes by [deadline], moving its position past them, and answers how many. */
    public suspend fun write(
        buffer: ReadBuffer,
        deadline: ByteSinkDeadline,
    ): BytesWritten
}
