package com.elbevel.buffer.flow

import java.io.IOException

/** A [ByteSink] write answered [written] (no progress) with [remaining] bytes still to write. */
public class ByteSinkStalledException(
    public val written: Int,
    public val remaining: Int,
) : IOException("byte sink made no progress (wrote $written) with $remaining bytes remaining")
