/*
 * Makes buffers over native memory; wrap copies the array in, so later changes to the array do not
 * reach the buffer.
 */
package com.elbevel.buffer

/** The [BufferFactory.deterministicSecure] factory: [OffHeapPlatformBuffer]s. */
internal object OffHeapBufferFactory : BufferFactory {
    override fun allocate(
        size: Int,
        byteOrder: ByteOrder,
    ): PlatformBuffer {
        // Checked first, so a negative size never reaches the native allocator.
        require(size >= 0) { "size must not be negative: $size" }
        return OffHeapPlatformBuffer(UnsafePlatformBufferSlice(UnsafeMemory.allocate(size.toLong()), size, byteOrder))
    }

    override fun wrap(
        array: ByteArray,
        byteOrder: ByteOrder,
    ): PlatformBuffer = allocate(array.size, byteOrder).apply {
        writeBytes(array)
        // writeBytes leaves the position at the array's size, so moving it back to 0 makes the
        // copied bytes readable.
        position(0)
    }
}
