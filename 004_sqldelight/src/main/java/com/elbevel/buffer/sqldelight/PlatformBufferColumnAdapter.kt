package com.elbevel.buffer.sqldelight

import app.cash.sqldelight.ColumnAdapter
import com.elbevel.buffer.BufferFactory
import com.elbevel.buffer.Default
import com.elbevel.buffer.PlatformBuffer

/**
 * A SQLDelight [ColumnAdapter] that bridges [PlatformBuffer] and `ByteArray` for storage in
 * SQLite `BLOB` columns.
 *
 * This adapter lets `.sq` files declare BLOB columns as `PlatformBuffer`.
 *
 * @param factory the [BufferFactory] used to wrap decoded `ByteArray` payloads back into a
 * [PlatformBuffer]; defaults to [BufferFactory.Default].
 */
class PlatformBufferColumnAdapter(
    private val factory: BufferFactory = BufferFactory.Default,
) : ColumnAdapter<PlatformBuffer, ByteArray> {
    /**
     * The stored bytes become the new buffer's contents, so its position and limit follow from the
     * factory's wrap and not from the encoded buffer.
     */
    override fun decode(databaseValue: ByteArray): PlatformBuffer = factory.wrap(databaseValue)

    override fun encode(value: PlatformBuffer): ByteArray {
        // Restore the position afterwards so encoding leaves the buffer's read state untouched.
        val savedPosition = value.position()
        try {
            // Only the bytes from the current position to the limit are copied, so a buffer that
            // was already partly read stores just its unread tail.
            return value.readByteArray(value.remaining())
        } finally {
            value.position(savedPosition)
        }
    }

    companion object {
        /** Default instance backed by [BufferFactory.Default]. */
        val Default: PlatformBufferColumnAdapter = PlatformBufferColumnAdapter()
    }
}
