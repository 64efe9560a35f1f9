package com.elbevel.buffer

/** Allocates and wraps [PlatformBuffer]s. A new buffer's position is 0 and its limit its capacity. */
public interface BufferFactory {
    /** A zeroed buffer of [size] bytes. */
    public fun allocate(
        size: Int,
        byteOrder: ByteOrder = ByteOrder.BIG_ENDIAN,
    ): PlatformBuffer

    /** A buffer holding [array]'s bytes. */
    public fun wrap(
        array: ByteArray,
        byteOrder: ByteOrder = ByteOrder.BIG_ENDIAN,
    ): PlatformBuffer

    public companion object {
        /** Buffers in off-heap memory that is zeroed and freed when the buffer is closed. */
        public fun deterministicSecure(): BufferFactory = OffHeapBufferFactory
    }
}

/** Buffers on the JVM heap; [wrap] shares the caller's array. */
public val BufferFactory.Companion.Default: BufferFactory get() = HeapBufferFactory
