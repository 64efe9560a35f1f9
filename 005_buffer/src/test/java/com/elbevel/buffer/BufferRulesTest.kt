/*
 * Runs each rule against both factories. Values must land in the buffer's byte order, and an
 * out-of-range access must throw without moving position or writing. The search, compare, line,
 * mask and fill defaults must work relative to the current position. bytes() reads by absolute
 * index, so checking contents never moves position.
 */
package com.elbevel.buffer

import org.junit.jupiter.api.Assertions.assertArrayEquals
import org.junit.jupiter.api.Assertions.assertEquals
import org.junit.jupiter.api.Assertions.assertFalse
import org.junit.jupiter.api.Assertions.assertTrue
import org.junit.jupiter.api.Test
import org.junit.jupiter.api.assertThrows

class BufferRulesTest {
    private val factories = listOf(BufferFactory.Default, BufferFactory.deterministicSecure())

    private fun bytes(buffer: ReadBuffer, count: Int) = ByteArray(count) { buffer[it] }

    @Test
    fun `numbers are laid out in the buffer's byte order`() {
        for (factory in factories) {
            val big = factory.allocate(16, ByteOrder.BIG_ENDIAN)
            // Big endian: 0x0102 gives 1, 2 and 0x03040506 gives 3 to 6. Only the low three bytes
            // of 0x0708090A are kept, as 8, 9, 10.
            big.writeShort(0x0102).writeInt(0x03040506).writeNumberOfByteSize(0x0708090A, 3)
            assertArrayEquals(byteArrayOf(1, 2, 3, 4, 5, 6, 8, 9, 10), bytes(big, 9))
            assertEquals(0x08090AL, big.getNumberWithStartIndexAndByteSize(6, 3))
            val little = factory.allocate(16, ByteOrder.LITTLE_ENDIAN)
            little.writeShort(0x0102).writeLong(0x0102030405060708).writeNumberOfByteSize(0x0A0B0C, 3)
            // Little endian reverses each value. The short gives 2, 1, the Long gives 8 down to 1,
            // and the three-byte 0x0A0B0C gives 12, 11, 10 at indices 10 to 12.
            assertArrayEquals(byteArrayOf(2, 1, 8, 7, 6, 5, 4, 3, 2, 1, 12, 11, 10), bytes(little, 13))
            assertEquals(0x0A0B0CL, little.getNumberWithStartIndexAndByteSize(10, 3))
            assertEquals(0x0102030405060708, little.getLong(2))
        }
    }

    @Test
    fun `an access out of range throws and changes nothing`() {
        for (factory in factories) {
            val buffer = factory.allocate(4)
            buffer.position(2)
            // Position 2 of 4 leaves two bytes, too few for an Int or for any of the three-byte
            // calls that follow.
            assertThrows<IndexOutOfBoundsException> { buffer.readInt() }
            assertThrows<IndexOutOfBoundsException> { buffer.readByteArray(3) }
            assertThrows<IndexOutOfBoundsException> { buffer.writeBytes(byteArrayOf(1, 2, 3)) }
            assertThrows<IndexOutOfBoundsException> { buffer.readBytes(3) }
            // Int.MAX_VALUE plus 8 overflows Int, and the access must still be rejected.
            assertThrows<IndexOutOfBoundsException> { buffer.getLong(Int.MAX_VALUE) }
            assertThrows<IndexOutOfBoundsException> { buffer[-1] = 1.toByte() }
            // None of the failed calls above moved position or changed the zeroed contents.
            assertEquals(2, buffer.position())
            assertArrayEquals(ByteArray(4), bytes(buffer, 4))
        }
    }

    @Test
    fun `the defaults search, compare, mask and fill from the position`() {
        for (factory in factories) {
            val buffer = factory.wrap("xab\r\ncd\n0".toByteArray())
            buffer.position(1)
            // Results are offsets from position 1, not absolute indices: '\r' sits at absolute
            // index 3 and is reported as 2.
            assertEquals(2, buffer.indexOf('\r'.code.toByte()))
            assertEquals(4, buffer.indexOf("cd", Charset.ASCII))
            // 'b' (0x62) and '\r' (0x0D) sit at relative offsets 1 and 2. The aligned search finds
            // nothing because this match starts at the odd relative offset 1.
            assertEquals(1, buffer.indexOf(0x620D.toShort()))
            assertEquals(-1, buffer.indexOf(0x620D.toShort(), aligned = true))
            assertTrue(buffer.contentEquals(factory.wrap("ab\r\ncd\n0".toByteArray())))
            // "ab" matches, and the third byte differs ('\r' against 'X'), so the first mismatch
            // is at offset 2.
            assertEquals(2, buffer.mismatch(factory.wrap("abX".toByteArray())))
            // readLine drops both \r\n and \n endings, and it returns the last line even without a
            // terminator.
            assertEquals("ab", buffer.readLine())
            assertEquals("cd", buffer.readLine())
            assertEquals("0", buffer.readLine())
            assertFalse(buffer.hasRemaining())

            val masked = factory.allocate(6)
            // Mask bytes 01 02 03 04 are applied starting from the second: 1^02=3, 2^03=1, 3^04=7,
            // 4^01=5, then 5^02=7 and 6^03=5.
            masked.xorMaskCopy(factory.wrap(byteArrayOf(1, 2, 3, 4, 5, 6)), 0x01020304, 1)
            assertArrayEquals(byteArrayOf(3, 1, 7, 5, 7, 5), bytes(masked, 6))
            masked.resetForRead()
            // Applying the same mask from the same starting byte restores the original bytes,
            // because XOR undoes itself.
            masked.xorMask(0x01020304, 1)
            assertArrayEquals(byteArrayOf(1, 2, 3, 4, 5, 6), bytes(masked, 6))

            // readBytes returns a 2-byte view and moves masked past those bytes.
            val view = masked.readBytes(2)
            assertEquals(2, masked.position())
            assertEquals(2, view.remaining())
            // Four bytes remain from position 2, so two shorts 0x0A0B go in as 10, 11 each.
            masked.fill(0x0A0B.toShort())
            assertArrayEquals(byteArrayOf(1, 2, 10, 11, 10, 11), bytes(masked, 6))
        }
    }
}
