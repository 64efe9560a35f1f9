/*
 * Keeps its own position and limit in fields and reaches the ByteBuffer only through absolute,
 * index-based calls, so the ByteBuffer's own position never moves and never matters. The byte
 * order is set on that ByteBuffer once, and every multi-byte get and set follows it.
 */
package com.elbevel.buffer

import java.nio.ByteBuffer

/**
 * A [PlatformBuffer] on the heap. Its bytes are reached through [bytes]' indexed calls, so like
 * [UnsafePlatformBufferSlice] only capacity bounds an access, and an access past it throws
 * IndexOutOfBoundsException without moving the position.
 */
internal class HeapPlatformBuffer(
    buffer: ByteBuffer,
    override val byteOrder: ByteOrder,
) : PlatformBuffer {
    /**
     * order() changes the given ByteBuffer itself and returns it.
     */
    private val bytes: ByteBuffer =
        buffer.order(if (byteOrder == ByteOrder.BIG_ENDIAN) java.nio.ByteOrder.BIG_ENDIAN else java.nio.ByteOrder.LITTLE_ENDIAN)
    override val capacity: Int get() = bytes.capacity()
    private var positionValue = 0
    /**
     * This must come after bytes is set: capacity reads bytes, so placing it earlier would read an
     * unset field.
     */
    private var limitValue = capacity

    override fun position(): Int = positionValue

    /**
     * Nothing is checked here; a bad position shows up only when the next access throws.
     */
    override fun position(newPosition: Int) {
        positionValue = newPosition
    }

    override fun limit(): Int = limitValue

    override fun setLimit(limit: Int) {
        limitValue = limit
    }

    /**
     * After writing 5 bytes into a buffer of 16, this makes the limit 5 and the position 0, so
     * exactly those 5 bytes can be read.
     */
    override fun resetForRead() {
        limitValue = positionValue
        positionValue = 0
    }

    override fun resetForWrite() {
        positionValue = 0
        limitValue = capacity
    }

    /**
     * The byte is read before the position moves, so a read past capacity throws and leaves the
     * position where it was.
     */
    override fun readByte(): Byte = bytes.get(positionValue).also { positionValue++ }

    override fun get(index: Int): Byte = bytes.get(index)

    override fun getShort(index: Int): Short = bytes.getShort(index)

    override fun getInt(index: Int): Int = bytes.getInt(index)

    override fun getLong(index: Int): Long = bytes.getLong(index)

    override fun writeByte(b: Byte): WriteBuffer = apply { bytes.put(positionValue, b).also { positionValue++ } }

    override fun set(
        index: Int,
        b: Byte,
    ): WriteBuffer = apply { bytes.put(index, b) }

    override fun set(
        index: Int,
        s: Short,
    ): WriteBuffer = apply { bytes.putShort(index, s) }

    override fun set(
        index: Int,
        i: Int,
    ): WriteBuffer = apply { bytes.putInt(index, i) }

    override fun set(
        index: Int,
        l: Long,
    ): WriteBuffer = apply { bytes.putLong(index, l) }

    override fun readByteArray(size: Int): ByteArray {
        // A negative size would otherwise fail in the array constructor with a different
        // exception.
        if (size < 0) throw IndexOutOfBoundsException("size=$size")
        return ByteArray(size).also {
            // The absolute bulk get copies without touching the ByteBuffer's position and throws
            // before positionValue moves when too few bytes remain.
            bytes.get(positionValue, it)
            positionValue += size
        }
    }

    override fun writeBytes(
        bytes: ByteArray,
        offset: Int,
        length: Int,
    ): WriteBuffer =
        apply {
            this.bytes.put(positionValue, bytes, offset, length)
            positionValue += length
        }

    /**
     * Copies through a temporary array and consumes every remaining byte of the source.
     */
    override fun write(buffer: ReadBuffer) {
        writeBytes(buffer.readByteArray(buffer.remaining()))
    }

    /** Shares the array, so the slice keeps it alive for as long as it is read. */
    override fun slice(): ReadBuffer = HeapPlatformBuffer(bytes.slice(positionValue, remaining()), byteOrder)

    override fun readString(
        length: Int,
        charset: Charset,
    ): String = String(readByteArray(length), charset.toJavaCharset())

    /**
     * The byte count depends on the charset: "hi" in UTF16 takes 6 bytes, because the JVM encoder
     * writes a byte-order mark first.
     */
    override fun writeString(
        text: CharSequence,
        charset: Charset,
    ): WriteBuffer = writeBytes(text.toString().toByteArray(charset.toJavaCharset()))
}
