package com.elbevel.buffer.stream

import com.elbevel.buffer.BufferFactory
import com.elbevel.buffer.Default
import com.elbevel.buffer.ReadBuffer

/**
 * Gathers incoming chunks of a byte stream so that a [FrameDetector] can peek at them and the caller
 * can take whole frames off the front.
 */
public class StreamProcessor {
    private var pending = ByteArray(0)
    private var start = 0

    /** Takes [chunk]'s remaining bytes, consuming them. */
    public fun append(chunk: ReadBuffer) {
        pending = pending.copyOfRange(start, pending.size) + chunk.readByteArray(chunk.remaining())
        start = 0
    }

    /** How many bytes are held and not yet taken. */
    public fun available(): Int = pending.size - start

    /** The byte [offset] bytes past the front, without consuming it. */
    public fun peekByte(offset: Int): Byte {
        if (offset < 0 || offset >= available()) throw IndexOutOfBoundsException("offset=$offset available=${available()}")
        return pending[start + offset]
    }

    /** Takes the next [size] bytes off the front, as a frame. */
    public fun readBuffer(size: Int): ReadBuffer {
        if (size < 0 || size > available()) throw IndexOutOfBoundsException("size=$size available=${available()}")
        val frame = BufferFactory.Default.wrap(pending.copyOfRange(start, start + size))
        start += size
        return frame
    }
}
