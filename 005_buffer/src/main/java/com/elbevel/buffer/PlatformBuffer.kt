package com.elbevel.buffer

/** A [ReadWriteBuffer] handed out by a [BufferFactory]. [close] releases its memory; a heap buffer has none to release. */
public interface PlatformBuffer :
    ReadWriteBuffer,
    AutoCloseable {
    override fun close() {}
}
