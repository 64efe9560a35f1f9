/*
 * Declares the write side of a buffer: abstract members for position, limit, byte order and
 * indexed single-value stores, plus defaults that combine them. Relative writes call the indexed
 * set at position() first and only then move position() by the value's width. If set throws, the
 * position stays where it was. Unsigned and floating-point values are reinterpreted bit for bit
 * and stored through the signed setter of the same width. The array writes and fills loop over the
 * single-value relative writes.
 */
package com.elbevel.buffer

/**
 * Bytes written from [position] up to [limit]. Relative writes advance the position; indexed `set`s
 * leave it alone. Every default here is built on the abstract members, so bounds and byte order
 * come from the implementation.
 */
public interface WriteBuffer {
    /**
     * setIndexNumberAndByteSize reads this to decide which end of the number goes to the lowest
     * index.
     */
    public val byteOrder: ByteOrder

    public fun position(): Int

    public fun position(newPosition: Int)

    public fun limit(): Int

    /**
     * The fill loops compare this with the value's width and stop once it drops below it.
     */
    public fun remaining(): Int

    public fun writeByte(b: Byte): WriteBuffer

    /**
     * Indexed setters take an absolute index and leave position() alone; the tests expect an
     * IndexOutOfBoundsException for an index out of range, such as -1.
     */
    public operator fun set(
        index: Int,
        b: Byte,
    ): WriteBuffer

    public operator fun set(
        index: Int,
        s: Short,
    ): WriteBuffer

    public operator fun set(
        index: Int,
        i: Int,
    ): WriteBuffer

    public operator fun set(
        index: Int,
        l: Long,
    ): WriteBuffer

    public fun writeBytes(
        bytes: ByteArray,
        offset: Int,
        length: Int,
    ): WriteBuffer

    /** Writes [buffer]'s remaining bytes, consuming them. */
    public fun write(buffer: ReadBuffer)

    /** Encodes [text] in [charset]. */
    public fun writeString(
        text: CharSequence,
        charset: Charset,
    ): WriteBuffer

    /**
     * Reinterprets the bits rather than converting the value: 200u is stored as the byte -56
     * (0xC8).
     */
    public operator fun set(
        index: Int,
        uByte: UByte,
    ): WriteBuffer = set(index, uByte.toByte())

    public operator fun set(
        index: Int,
        uShort: UShort,
    ): WriteBuffer = set(index, uShort.toShort())

    public operator fun set(
        index: Int,
        uInt: UInt,
    ): WriteBuffer = set(index, uInt.toInt())

    public operator fun set(
        index: Int,
        uLong: ULong,
    ): WriteBuffer = set(index, uLong.toLong())

    /**
     * Stores the IEEE 754 bit pattern through the Int setter, so 1.5f is laid down as 0x3FC00000
     * in the buffer's byte order.
     */
    public operator fun set(
        index: Int,
        f: Float,
    ): WriteBuffer = set(index, f.toRawBits())

    public operator fun set(
        index: Int,
        d: Double,
    ): WriteBuffer = set(index, d.toRawBits())

    /**
     * The write overloads only choose a writeXxx by argument type, so an implementation that
     * overrides a writeXxx also changes the matching write.
     */
    public fun write(b: Byte): WriteBuffer = writeByte(b)

    public fun write(bytes: ByteArray): WriteBuffer = writeBytes(bytes)

    public fun write(
        bytes: ByteArray,
        offset: Int,
        length: Int,
    ): WriteBuffer = writeBytes(bytes, offset, length)

    public fun write(uByte: UByte): WriteBuffer = writeUByte(uByte)

    public fun write(s: Short): WriteBuffer = writeShort(s)

    public fun write(uShort: UShort): WriteBuffer = writeUShort(uShort)

    public fun write(i: Int): WriteBuffer = writeInt(i)

    public fun write(uInt: UInt): WriteBuffer = writeUInt(uInt)

    public fun write(l: Long): WriteBuffer = writeLong(l)

    public fun write(uLong: ULong): WriteBuffer = writeULong(uLong)

    public fun write(f: Float): WriteBuffer = writeFloat(f)

    public fun write(d: Double): WriteBuffer = writeDouble(d)

    /**
     * Covers the whole array, indices 0 until bytes.size.
     */
    public fun writeBytes(bytes: ByteArray): WriteBuffer = writeBytes(bytes, 0, bytes.size)

    public fun writeUByte(uByte: UByte): WriteBuffer = writeByte(uByte.toByte())

    /**
     * From position 10 the short lands at indices 10 and 11, and position becomes 12. A throwing
     * set skips the also block, so the position does not move.
     */
    public fun writeShort(s: Short): WriteBuffer = set(position(), s).also { position(position() + 2) }

    public fun writeUShort(uShort: UShort): WriteBuffer = writeShort(uShort.toShort())

    public fun writeInt(i: Int): WriteBuffer = set(position(), i).also { position(position() + 4) }

    public fun writeUInt(uInt: UInt): WriteBuffer = writeInt(uInt.toInt())

    public fun writeLong(l: Long): WriteBuffer = set(position(), l).also { position(position() + 8) }

    public fun writeULong(uLong: ULong): WriteBuffer = writeLong(uLong.toLong())

    public fun writeFloat(f: Float): WriteBuffer = writeInt(f.toRawBits())

    public fun writeDouble(d: Double): WriteBuffer = writeLong(d.toRawBits())

    /** Writes the low [byteSize] (1 to 8) bytes of [number] in [byteOrder]. */
    public fun writeNumberOfByteSize(
        number: Long,
        byteSize: Int,
    ): WriteBuffer = setIndexNumberAndByteSize(position(), number, byteSize).also { position(position() + byteSize) }

    /**
     * Stores byteSize bytes starting at index without moving position; bits of number above its
     * low byteSize bytes are dropped.
     */
    public fun setIndexNumberAndByteSize(
        index: Int,
        number: Long,
        byteSize: Int,
    ): WriteBuffer {
        // Checked before the loop, so a byteSize of 0 or 9 throws IllegalArgumentException with
        // nothing written.
        require(byteSize in 1..8) { "byteSize must be 1..8: $byteSize" }
        // The highest index goes first, so a range past the end throws before anything is written.
        for (i in byteSize - 1 downTo 0) {
            // Example: number 0x0708090A with byteSize 3. Big endian gives shifts 16, 8, 0 for i =
            // 0, 1, 2 and stores 08 09 0A. Little endian gives shifts 0, 8, 16 and stores 0A 09
            // 08.
            val shift = if (byteOrder == ByteOrder.BIG_ENDIAN) 8 * (byteSize - 1 - i) else 8 * i
            set(index + i, (number shr shift).toByte())
        }
        return this
    }

    public fun writeUtf8(text: CharSequence): WriteBuffer = writeString(text, Charset.UTF8)

    /** Fills the remaining bytes with [value]; fewer bytes than one value are left as they are. */
    public fun fill(value: Byte): WriteBuffer = apply { while (remaining() >= 1) writeByte(value) }

    public fun fill(value: Short): WriteBuffer = apply { while (remaining() >= 2) writeShort(value) }

    /**
     * Example: with 7 bytes remaining one Int is written, and the last 3 bytes keep their old
     * values.
     */
    public fun fill(value: Int): WriteBuffer = apply { while (remaining() >= 4) writeInt(value) }

    public fun fill(value: Long): WriteBuffer = apply { while (remaining() >= 8) writeLong(value) }

    public fun writeShorts(shorts: ShortArray): WriteBuffer = writeShorts(shorts, 0, shorts.size)

    /**
     * Elements go through writeShort one at a time, each in byteOrder. If one throws partway, the
     * earlier elements stay written and position stays just past them.
     */
    public fun writeShorts(
        shorts: ShortArray,
        offset: Int,
        length: Int,
    ): WriteBuffer = apply { for (i in offset until offset + length) writeShort(shorts[i]) }

    public fun writeInts(ints: IntArray): WriteBuffer = writeInts(ints, 0, ints.size)

    public fun writeInts(
        ints: IntArray,
        offset: Int,
        length: Int,
    ): WriteBuffer = apply { for (i in offset until offset + length) writeInt(ints[i]) }

    public fun writeLongs(longs: LongArray): WriteBuffer = writeLongs(longs, 0, longs.size)

    public fun writeLongs(
        longs: LongArray,
        offset: Int,
        length: Int,
    ): WriteBuffer = apply { for (i in offset until offset + length) writeLong(longs[i]) }

    public fun writeFloats(floats: FloatArray): WriteBuffer = writeFloats(floats, 0, floats.size)

    public fun writeFloats(
        floats: FloatArray,
        offset: Int,
        length: Int,
    ): WriteBuffer = apply { for (i in offset until offset + length) writeFloat(floats[i]) }

    public fun writeDoubles(doubles: DoubleArray): WriteBuffer = writeDoubles(doubles, 0, doubles.size)

    public fun writeDoubles(
        doubles: DoubleArray,
        offset: Int,
        length: Int,
    ): WriteBuffer = apply { for (i in offset until offset + length) writeDouble(doubles[i]) }
}
