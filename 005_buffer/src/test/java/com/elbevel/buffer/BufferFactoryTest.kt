/*
 * Checks that a factory's buffers write every value kind and read it back unchanged in both byte
 * orders. It also checks that slices, bounds and close behave alike for the default factory and
 * the off-heap one. roundTrip runs the same sequence on a fresh 256-byte buffer for each ByteOrder
 * entry.
 */
package com.elbevel.buffer

import org.junit.jupiter.api.Assertions.assertArrayEquals
import org.junit.jupiter.api.Assertions.assertEquals
import org.junit.jupiter.api.Assertions.assertTrue
import org.junit.jupiter.api.Test
import org.junit.jupiter.api.assertThrows

class BufferFactoryTest {
    private fun roundTrip(factory: BufferFactory) {
        for (order in ByteOrder.entries) {
            val buffer = factory.allocate(256, order)
            buffer.writeByte(-1)
            buffer.writeUByte(200u)
            buffer.writeShort(-2)
            buffer.writeUShort(65000u)
            buffer.writeInt(-3)
            buffer.writeUInt(4_000_000_000u)
            buffer.writeLong(-4)
            buffer.writeULong(ULong.MAX_VALUE)
            buffer.writeFloat(1.5f)
            buffer.writeDouble(-2.25)
            buffer.writeInts(intArrayOf(7, 8))
            buffer.writeDoubles(doubleArrayOf(0.5))
            // "héllo" takes 6 bytes in UTF-8 because é takes two, so the final readString asks for
            // remaining() rather than 5.
            buffer.writeString("héllo", Charset.UTF8)
            // Switches from writing to reading, so the reads below start at the first byte
            // written.
            buffer.resetForRead()
            assertEquals(-1, buffer.readByte())
            assertEquals(200u.toUByte(), buffer.readUnsignedByte())
            assertEquals(-2, buffer.readShort())
            assertEquals(65000u.toUShort(), buffer.readUnsignedShort())
            assertEquals(-3, buffer.readInt())
            assertEquals(4_000_000_000u, buffer.readUnsignedInt())
            assertEquals(-4L, buffer.readLong())
            assertEquals(ULong.MAX_VALUE, buffer.readUnsignedLong())
            assertEquals(1.5f, buffer.readFloat())
            assertEquals(-2.25, buffer.readDouble())
            assertArrayEquals(intArrayOf(7, 8), buffer.readInts(2))
            assertArrayEquals(doubleArrayOf(0.5), buffer.readDoubles(1))
            assertEquals("héllo", buffer.readString(buffer.remaining(), Charset.UTF8))
            for (charset in Charset.entries) {
                // Each charset writes again from the start, so its "Hi!" is written and read back
                // on its own.
                buffer.resetForWrite()
                buffer.writeString("Hi!", charset)
                buffer.resetForRead()
                assertEquals("Hi!", buffer.readString(buffer.remaining(), charset), "$charset")
            }
            buffer.resetForWrite()
            buffer.writeInt(0x01020304)
            buffer.position(1)
            // The slice runs from position 1 to the limit of 256, giving 255 bytes. It shares
            // storage with the buffer, so buffer[2] is slice[1].
            val slice = buffer.slice()
            assertEquals(255, slice.remaining())
            buffer[2] = 9.toByte()
            assertEquals(9.toByte(), slice[1])
            // A Long at 250 would need indices 250 to 257, past the 256-byte capacity.
            assertThrows<IndexOutOfBoundsException> { buffer.getLong(250) }
            buffer.position(256)
            // At position 256 nothing remains, so even a one-byte read throws.
            assertThrows<IndexOutOfBoundsException> { buffer.readByte() }
            buffer.close()
        }
    }

    @Test
    fun `default factory buffers write and read back every kind of value`() {
        roundTrip(BufferFactory.Default)
    }

    @Test
    fun `deterministic secure buffers live off-heap and work through the slice`() {
        val buffer = BufferFactory.deterministicSecure().allocate(8)
        // The off-heap buffer exposes a nonzero native address, and its slice is the Unsafe-backed
        // slice type; the full roundTrip then runs on new buffers.
        assertTrue(buffer is NativeMemoryAccess && buffer.nativeAddress != 0L)
        assertTrue(buffer.slice() is UnsafePlatformBufferSlice)
        buffer.close()
        roundTrip(BufferFactory.deterministicSecure())
    }
}
