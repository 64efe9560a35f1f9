package com.elbevel.buffer

/**
 * Bytes read from [position] up to [limit]. Relative reads advance the position; indexed `get`s
 * leave it alone. Every default here is built on the abstract members, so bounds and byte order
 * come from the implementation. Search results count from [position].
 */
public interface ReadBuffer {
    public val byteOrder: ByteOrder
    public val capacity: Int

    public fun position(): Int

    public fun position(newPosition: Int)

    public fun limit(): Int

    public fun setLimit(limit: Int)

    public fun remaining(): Int = limit() - position()

    public fun hasRemaining(): Boolean = remaining() > 0

    public fun readByte(): Byte

    public operator fun get(index: Int): Byte

    public fun getShort(index: Int): Short

    public fun getInt(index: Int): Int

    public fun getLong(index: Int): Long

    /** Reads [size] bytes into a new array. */
    public fun readByteArray(size: Int): ByteArray

    /** A view sharing this buffer's memory from [position] over [remaining] bytes. */
    public fun slice(): ReadBuffer

    /** Decodes [length] bytes in [charset]. */
    public fun readString(
        length: Int,
        charset: Charset,
    ): String

    /** A view of the next [size] bytes, sharing this memory; the position moves past them. */
    public fun readBytes(size: Int): ReadBuffer {
        if (size < 0 || size > remaining()) throw IndexOutOfBoundsException("size=$size remaining=${remaining()}")
        val view = slice()
        view.setLimit(size)
        position(position() + size)
        return view
    }

    public fun readUnsignedByte(): UByte = readByte().toUByte()

    public fun getUnsignedByte(index: Int): UByte = get(index).toUByte()

    public fun readShort(): Short = getShort(position()).also { position(position() + 2) }

    public fun readUnsignedShort(): UShort = readShort().toUShort()

    public fun getUnsignedShort(index: Int): UShort = getShort(index).toUShort()

    public fun readInt(): Int = getInt(position()).also { position(position() + 4) }

    public fun readUnsignedInt(): UInt = readInt().toUInt()

    public fun getUnsignedInt(index: Int): UInt = getInt(index).toUInt()

    public fun readFloat(): Float = Float.fromBits(readInt())

    public fun getFloat(index: Int): Float = Float.fromBits(getInt(index))

    public fun readLong(): Long = getLong(position()).also { position(position() + 8) }

    public fun readUnsignedLong(): ULong = readLong().toULong()

    public fun getUnsignedLong(index: Int): ULong = getLong(index).toULong()

    public fun readDouble(): Double = Double.fromBits(readLong())

    public fun getDouble(index: Int): Double = Double.fromBits(getLong(index))

    public fun readUtf8(bytes: UInt): CharSequence = readString(bytes.toInt(), Charset.UTF8)

    public fun readUtf8(bytes: Int): CharSequence = readString(bytes, Charset.UTF8)

    /** UTF-8 text up to the next `\n` (or [limit]); the terminator and a `\r` before it are dropped. */
    public fun readLine(): CharSequence {
        val end = indexOf('\n'.code.toByte())
        if (end < 0) return readString(remaining(), Charset.UTF8)
        val line = readString(end, Charset.UTF8)
        position(position() + 1)
        return line.removeSuffix("\r")
    }

    public fun readUtf8Line(): CharSequence = readLine()

    /** An unsigned number of [numberOfBytes] (1 to 8) bytes in [byteOrder]. */
    public fun readNumberWithByteSize(numberOfBytes: Int): Long =
        getNumberWithStartIndexAndByteSize(position(), numberOfBytes).also { position(position() + numberOfBytes) }

    public fun getNumberWithStartIndexAndByteSize(
        startIndex: Int,
        numberOfBytes: Int,
    ): Long {
        require(numberOfBytes in 1..8) { "numberOfBytes must be 1..8: $numberOfBytes" }
        var number = 0L
        for (i in 0 until numberOfBytes) {
            val index = if (byteOrder == ByteOrder.BIG_ENDIAN) startIndex + i else startIndex + numberOfBytes - 1 - i
            number = (number shl 8) or (get(index).toLong() and 0xFF)
        }
        return number
    }

    /** True when both buffers have the same remaining bytes. */
    public fun contentEquals(other: ReadBuffer): Boolean = mismatch(other) == -1

    /** The first offset at which the remaining bytes differ, or -1 when they are the same. */
    public fun mismatch(other: ReadBuffer): Int {
        val common = minOf(remaining(), other.remaining())
        for (i in 0 until common) {
            if (get(position() + i) != other[other.position() + i]) return i
        }
        return if (remaining() == other.remaining()) -1 else common
    }

    public fun indexOf(needle: ReadBuffer): Int = indexOf(needle.remaining()) { needle[needle.position() + it] }

    public fun indexOf(b: Byte): Int = indexOf(1) { b }

    /** Where [value] stands in [byteOrder]; when [aligned], only at offsets that are a multiple of its size. */
    public fun indexOf(
        value: Short,
        aligned: Boolean = false,
    ): Int = indexOfNumber(value.toLong() and 0xFFFF, 2, aligned)

    public fun indexOf(
        value: Int,
        aligned: Boolean = false,
    ): Int = indexOfNumber(value.toLong() and 0xFFFFFFFF, 4, aligned)

    public fun indexOf(
        value: Long,
        aligned: Boolean = false,
    ): Int = indexOfNumber(value, 8, aligned)

    public fun indexOf(
        text: CharSequence,
        charset: Charset,
    ): Int {
        val bytes = text.toString().toByteArray(charset.toJavaCharset())
        return indexOf(bytes.size) { bytes[it] }
    }

    private fun indexOf(
        size: Int,
        byteAt: (Int) -> Byte,
    ): Int {
        for (offset in 0..remaining() - size) {
            if ((0 until size).all { get(position() + offset + it) == byteAt(it) }) return offset
        }
        return -1
    }

    private fun indexOfNumber(
        value: Long,
        size: Int,
        aligned: Boolean,
    ): Int {
        for (offset in 0..remaining() - size step if (aligned) size else 1) {
            if (getNumberWithStartIndexAndByteSize(position() + offset, size) == value) return offset
        }
        return -1
    }

    public fun readShorts(count: Int): ShortArray = ShortArray(count) { readShort() }

    public fun readShorts(
        dest: ShortArray,
        offset: Int,
        length: Int,
    ) {
        for (i in offset until offset + length) dest[i] = readShort()
    }

    public fun readInts(count: Int): IntArray = IntArray(count) { readInt() }

    public fun readInts(
        dest: IntArray,
        offset: Int,
        length: Int,
    ) {
        for (i in offset until offset + length) dest[i] = readInt()
    }

    public fun readLongs(count: Int): LongArray = LongArray(count) { readLong() }

    public fun readLongs(
        dest: LongArray,
        offset: Int,
        length: Int,
    ) {
        for (i in offset until offset + length) dest[i] = readLong()
    }

    public fun readFloats(count: Int): FloatArray = FloatArray(count) { readFloat() }

    public fun readFloats(
        dest: FloatArray,
        offset: Int,
        length: Int,
    ) {
        for (i in offset until offset + length) dest[i] = readFloat()
    }

    public fun readDoubles(count: Int): DoubleArray = DoubleArray(count) { readDouble() }

    public fun readDoubles(
        dest: DoubleArray,
        offset: Int,
        length: Int,
    ) {
        for (i in offset until offset + length) dest[i] = readDouble()
    }
}
