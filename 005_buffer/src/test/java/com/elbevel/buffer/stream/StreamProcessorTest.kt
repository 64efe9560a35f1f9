/*
 * Feeds a StreamProcessor two chunks and checks that a length-prefixed frame is reported only once
 * it is complete. The frame is then taken off the front, leaving the following bytes in place.
 */
package com.elbevel.buffer.stream

import com.elbevel.buffer.BufferFactory
import com.elbevel.buffer.Default
import org.junit.jupiter.api.Assertions.assertArrayEquals
import org.junit.jupiter.api.Assertions.assertEquals
import org.junit.jupiter.api.Test

class StreamProcessorTest {
    /** Frames of a one-byte length followed by that many bytes. */
    private val detector =
        FrameDetector { stream, baseOffset ->
            if (stream.available() <= baseOffset) {
                PeekResult.NeedsMoreData
            } else {
                // A frame is its length byte plus that many bytes, so a length byte of 3 gives
                // size 4.
                val size = 1 + stream.peekByte(baseOffset)
                if (stream.available() - baseOffset < size) PeekResult.NeedsMoreData else PeekResult.Size(size)
            }
        }

    @Test
    fun `a detector sees a frame only once all of it has arrived`() {
        val stream = StreamProcessor()
        stream.append(BufferFactory.Default.wrap(byteArrayOf(3, 10, 11)))
        // Only 3 of the 4 bytes of the first frame have arrived.
        assertEquals(PeekResult.NeedsMoreData, detector.peekFrameSize(stream, 0))
        assertEquals(3, stream.available())
        stream.append(BufferFactory.Default.wrap(byteArrayOf(12, 1)))
        val size = detector.peekFrameSize(stream, 0) as PeekResult.Size
        assertEquals(4, size.bytes)
        // The second frame starts at offset 4 with length byte 1, so it needs 2 bytes, but only 1
        // is there.
        assertEquals(PeekResult.NeedsMoreData, detector.peekFrameSize(stream, 4))
        val frame = stream.readBuffer(size.bytes)
        assertArrayEquals(byteArrayOf(3, 10, 11, 12), frame.readByteArray(frame.remaining()))
        // Taking 4 bytes leaves the byte 1 at the front.
        assertEquals(1, stream.available())
        assertEquals(1.toByte(), stream.peekByte(0))
    }
}
