/*
 * Builds heap buffers: allocate makes a new zeroed array, while wrap lays a buffer over the
 * caller's array, so writes through it change that array.
 */
package com.elbevel.buffer

import java.nio.ByteBuffer

/** The [BufferFactory.Default] factory: [HeapPlatformBuffer]s over heap arrays. */
internal object HeapBufferFactory : BufferFactory {
    /**
     * A negative size throws IllegalArgumentException from ByteBuffer.allocate.
     */
    override fun allocate(
        size: Int,
        byteOrder: ByteOrder,
    ): PlatformBuffer = HeapPlatformBuffer(ByteBuffer.allocate(size), byteOrder)

    override fun wrap(
        array: ByteArray,
        byteOrder: ByteOrder,
    ): PlatformBuffer = HeapPlatformBuffer(ByteBuffer.wrap(array), byteOrder)
}
