package com.elbevel.buffer.flow

/** How many bytes one [ByteSink.write] took; zero or less is no progress. */
@JvmInline
public value class BytesWritten(
    public val value: Int,
)
