package com.elbevel.buffer

/**
 * A [PlatformBuffer] that owns the off-heap memory of [memory] and reads and writes through it;
 * [close] zeroes and frees that memory. Neither it nor a slice of it may be used after [close].
 */
internal class OffHeapPlatformBuffer(
    private val memory: UnsafePlatformBufferSlice,
) : PlatformBuffer,
    ReadWriteBuffer by memory,
    NativeMemoryAccess by memory {
    private var closed = false

    override fun close() {
        if (closed) return
        closed = true
        UnsafeMemory.zero(nativeAddress, nativeSize)
        UnsafeMemory.free(nativeAddress)
    }
}
