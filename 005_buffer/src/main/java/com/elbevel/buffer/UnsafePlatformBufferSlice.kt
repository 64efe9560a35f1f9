/*
 * Implements a read-write buffer over a fixed native address range by calling UnsafeMemory for
 * every byte, primitive and bulk copy, after checking each access against capacity. A position and
 * limit pair tracks relative operations. Relative reads and writes start at the position and
 * advance it, while absolute get and set leave it alone. resetForRead and resetForWrite switch the
 * buffer between draining and filling. Multi-byte values go through UnsafeMemory in the platform's
 * native order and are byte-swapped when byteOrder differs; the other typed, search, bulk and
 * deprecated members are forwarded to ReadWriteBuffer's default bodies.
 */
package com.elbevel.buffer

/**
 * A view of a region of off-heap memory accessed directly through [UnsafeMemory], with every access checked against [capacity].
 */
internal class UnsafePlatformBufferSlice(
    override val nativeAddress: Long,
    override val capacity: Int,
    override val byteOrder: ByteOrder,
) : ReadWriteBuffer, NativeMemoryAccess {
    /**
     * Equals capacity widened to Long, since this view's size is always an Int.
     */
    override val nativeSize: Long get() = capacity.toLong()

    /**
     * Offset of the next relative read or write, measured from nativeAddress; it starts at 0 and
     * is advanced by readByte, writeByte, readByteArray and writeBytes.
     */
    private var positionValue = 0
    /**
     * Starts at capacity so a new view is writable across its whole region; the bounds checks
     * below compare against capacity, not against this value.
     */
    private var limitValue = capacity
    /**
     * Computed once from the immutable byteOrder so each multi-byte access only has to compare it
     * with the platform's native order.
     */
    private val littleEndian = byteOrder == ByteOrder.LITTLE_ENDIAN

    /**
     * Guards every native access in this class, so an out-of-range index throws before any memory
     * outside the region is touched.
     */
    private fun checkBounds(
        index: Int,
        size: Int,
    ) {
        // Written as index > capacity - size rather than index + size > capacity so a large index
        // cannot overflow Int. With capacity 16, a 4-byte access at 13 gives 13 > 12 and throws,
        // while at 12 it passes and covers bytes 12 to 15; a zero size at index == capacity
        // passes.
        if (index < 0 || size < 0 || index > capacity - size) {
            throw IndexOutOfBoundsException("index=$index size=$size capacity=$capacity")
        }
    }

    private fun checkArrayRange(
        array: ByteArray,
        offset: Int,
        length: Int,
    ) {
        // Same overflow-free form as checkBounds, applied to the caller's array: offset 2 and
        // length 5 on a 6-byte array gives 2 > 1 and throws.
        if (offset < 0 || length < 0 || offset > array.size - length) {
            throw IndexOutOfBoundsException("offset=$offset length=$length arraySize=${array.size}")
        }
    }

    override fun position(): Int = positionValue

    /**
     * Stores the value unchecked; a negative or too-large position only fails at the next relative
     * access, when checkBounds sees it.
     */
    override fun position(newPosition: Int) {
        positionValue = newPosition
    }

    override fun limit(): Int = limitValue

    override fun setLimit(limit: Int) {
        limitValue = limit
    }

    /**
     * Turns written data into readable data: after writing 10 bytes, position 10 becomes limit 10
     * and position returns to 0.
     */
    override fun resetForRead() {
        limitValue = positionValue
        positionValue = 0
    }

    /**
     * Makes the whole region writable again without clearing its contents.
     */
    override fun resetForWrite() {
        positionValue = 0
        limitValue = capacity
    }

    override fun readByte(): Byte {
        // The check runs before the post-increment, so a failed read leaves the position
        // unchanged; the address uses the old position, and the position then moves by one.
        checkBounds(positionValue, 1)
        return UnsafeMemory.getByte(nativeAddress + positionValue++)
    }

    /**
     * Absolute read: the index is relative to nativeAddress and the position does not move.
     */
    override operator fun get(index: Int): Byte {
        checkBounds(index, 1)
        return UnsafeMemory.getByte(nativeAddress + index)
    }

    override fun getShort(index: Int): Short {
        checkBounds(index, 2)
        val raw = UnsafeMemory.getShort(nativeAddress + index)
        // UnsafeMemory returns the value in native order, so it is swapped only when byteOrder
        // differs from that order. On a little-endian host with BIG_ENDIAN bytes 0x12 0x34, raw is
        // 0x3412 and reverseBytes yields 0x1234.
        return if (java.nio.ByteOrder.nativeOrder() == java.nio.ByteOrder.LITTLE_ENDIAN) {
            if (littleEndian) raw else raw.reverseBytes()
        } else {
            if (littleEndian) raw.reverseBytes() else raw
        }
    }

    override fun getInt(index: Int): Int {
        checkBounds(index, 4)
        val raw = UnsafeMemory.getInt(nativeAddress + index)
        // Same native-order test as getShort, applied to 4 bytes.
        return if (java.nio.ByteOrder.nativeOrder() == java.nio.ByteOrder.LITTLE_ENDIAN) {
            if (littleEndian) raw else raw.reverseBytes()
        } else {
            if (littleEndian) raw.reverseBytes() else raw
        }
    }

    override fun getLong(index: Int): Long {
        checkBounds(index, 8)
        val raw = UnsafeMemory.getLong(nativeAddress + index)
        // Same native-order test as getShort, applied to 8 bytes.
        return if (java.nio.ByteOrder.nativeOrder() == java.nio.ByteOrder.LITTLE_ENDIAN) {
            if (littleEndian) raw else raw.reverseBytes()
        } else {
            if (littleEndian) raw.reverseBytes() else raw
        }
    }

    override fun writeByte(b: Byte): WriteBuffer {
        // As in readByte, the check precedes the increment, so a rejected write neither stores the
        // byte nor moves the position.
        checkBounds(positionValue, 1)
        UnsafeMemory.putByte(nativeAddress + positionValue++, b)
        return this
    }

    override operator fun set(
        index: Int,
        b: Byte,
    ): WriteBuffer {
        // Absolute write; the position is untouched.
        checkBounds(index, 1)
        UnsafeMemory.putByte(nativeAddress + index, b)
        return this
    }

    override operator fun set(
        index: Int,
        s: Short,
    ): WriteBuffer {
        checkBounds(index, 2)
        // Mirror of getShort: the value is swapped into the target order before UnsafeMemory
        // stores it natively. A BIG_ENDIAN 0x1234 on a little-endian host becomes 0x3412 and lands
        // in memory as 0x12 then 0x34.
        val value =
            if (java.nio.ByteOrder.nativeOrder() == java.nio.ByteOrder.LITTLE_ENDIAN) {
                if (littleEndian) s else s.reverseBytes()
            } else {
                if (littleEndian) s.reverseBytes() else s
            }
        UnsafeMemory.putShort(nativeAddress + index, value)
        return this
    }

    override operator fun set(
        index: Int,
        i: Int,
    ): WriteBuffer {
        checkBounds(index, 4)
        // Same swap rule as the Short setter, over 4 bytes.
        val value =
            if (java.nio.ByteOrder.nativeOrder() == java.nio.ByteOrder.LITTLE_ENDIAN) {
                if (littleEndian) i else i.reverseBytes()
            } else {
                if (littleEndian) i.reverseBytes() else i
            }
        UnsafeMemory.putInt(nativeAddress + index, value)
        return this
    }

    override operator fun set(
        index: Int,
        l: Long,
    ): WriteBuffer {
        checkBounds(index, 8)
        // Same swap rule as the Short setter, over 8 bytes.
        val value =
            if (java.nio.ByteOrder.nativeOrder() == java.nio.ByteOrder.LITTLE_ENDIAN) {
                if (littleEndian) l else l.reverseBytes()
            } else {
                if (littleEndian) l.reverseBytes() else l
            }
        UnsafeMemory.putLong(nativeAddress + index, value)
        return this
    }

    override fun readByteArray(size: Int): ByteArray {
        // A negative size is rejected here before the array is allocated, and size 0 returns an
        // empty array without moving the position. The position advances only after the copy has
        // finished.
        checkBounds(positionValue, size)
        val arr = ByteArray(size)
        UnsafeMemory.copyMemoryToArray(nativeAddress + positionValue, arr, 0, size)
        positionValue += size
        return arr
    }

    override fun writeBytes(
        bytes: ByteArray,
        offset: Int,
        length: Int,
    ): WriteBuffer {
        // Both ranges are checked before copying, so a bad offset or an overlong length writes
        // nothing and leaves the position unchanged.
        checkArrayRange(bytes, offset, length)
        checkBounds(positionValue, length)
        UnsafeMemory.copyMemoryFromArray(bytes, offset, nativeAddress + positionValue, length)
        positionValue += length
        return this
    }

    override fun write(buffer: ReadBuffer) {
        // Drains the source. readByteArray advances the source's position by its whole remaining
        // count before this buffer's bounds are checked in writeBytes, and the bytes pass through
        // a temporary heap array.
        writeBytes(buffer.readByteArray(buffer.remaining()))
    }

    /**
     * The new view shares this memory from the current position onward, with capacity equal to
     * remaining(). It has its own position starting at 0 and its own limit, this buffer's position
     * does not move, and writes through either view show up in the other.
     */
    override fun slice(): ReadBuffer = UnsafePlatformBufferSlice(nativeAddress + positionValue, remaining(), byteOrder)

    override fun readString(
        length: Int,
        charset: Charset,
    ): String {
        // Consumes exactly length bytes whatever the charset, so length is a byte count, not a
        // character count.
        return readByteArray(length).toString(charset.toJavaCharset())
    }

    override fun writeString(
        text: CharSequence,
        charset: Charset,
    ): WriteBuffer {
        // Encodes the whole text first, so the number of bytes written depends on the charset and
        // not on text.length.
        writeBytes(text.toString().toByteArray(charset.toJavaCharset()))
        return this
    }

    /**
     * From here on, each override hands the call to ReadWriteBuffer's default body through the
     * super<ReadWriteBuffer> qualifier, which names that interface's implementation explicitly;
     * this class adds no logic to these members.
     */
    override fun xorMask(
        mask: Int,
        maskOffset: Int,
    ) = super<ReadWriteBuffer>.xorMask(mask, maskOffset)

    override fun xorMaskCopy(
        source: ReadBuffer,
        mask: Int,
        maskOffset: Int,
    ) = super<ReadWriteBuffer>.xorMaskCopy(source, mask, maskOffset)

    override fun readBytes(size: Int): ReadBuffer = super<ReadWriteBuffer>.readBytes(size)

    override fun readUnsignedByte(): UByte = super<ReadWriteBuffer>.readUnsignedByte()

    override fun getUnsignedByte(index: Int): UByte = super<ReadWriteBuffer>.getUnsignedByte(index)

    override fun readShort(): Short = super<ReadWriteBuffer>.readShort()

    override fun readUnsignedShort(): UShort = super<ReadWriteBuffer>.readUnsignedShort()

    override fun getUnsignedShort(index: Int): UShort = super<ReadWriteBuffer>.getUnsignedShort(index)

    override fun readInt(): Int = super<ReadWriteBuffer>.readInt()

    override fun readUnsignedInt(): UInt = super<ReadWriteBuffer>.readUnsignedInt()

    override fun getUnsignedInt(index: Int): UInt = super<ReadWriteBuffer>.getUnsignedInt(index)

    override fun readFloat(): Float = super<ReadWriteBuffer>.readFloat()

    override fun getFloat(index: Int): Float = super<ReadWriteBuffer>.getFloat(index)

    override fun readLong(): Long = super<ReadWriteBuffer>.readLong()

    override fun readUnsignedLong(): ULong = super<ReadWriteBuffer>.readUnsignedLong()

    override fun getUnsignedLong(index: Int): ULong = super<ReadWriteBuffer>.getUnsignedLong(index)

    override fun readDouble(): Double = super<ReadWriteBuffer>.readDouble()

    override fun getDouble(index: Int): Double = super<ReadWriteBuffer>.getDouble(index)

    @Deprecated(
        "Use readString instead",
        ReplaceWith("readString(bytes, Charset.UTF8)", "com.elbevel.buffer.Charset"),
    )
    override fun readUtf8(bytes: UInt): CharSequence = super<ReadWriteBuffer>.readUtf8(bytes)

    @Deprecated(
        "Use readString instead",
        ReplaceWith("readString(bytes, Charset.UTF8)", "com.elbevel.buffer.Charset"),
    )
    override fun readUtf8(bytes: Int): CharSequence = super<ReadWriteBuffer>.readUtf8(bytes)

    override fun readLine(): CharSequence = super<ReadWriteBuffer>.readLine()

    @Deprecated("Use readLine instead", ReplaceWith("readLine()"))
    override fun readUtf8Line(): CharSequence = super<ReadWriteBuffer>.readUtf8Line()

    /**
     * The width is passed straight through; no range check on numberOfBytes happens in this class.
     */
    override fun readNumberWithByteSize(numberOfBytes: Int): Long = super<ReadWriteBuffer>.readNumberWithByteSize(numberOfBytes)

    override fun getNumberWithStartIndexAndByteSize(
        startIndex: Int,
        numberOfBytes: Int,
    ): Long = super<ReadWriteBuffer>.getNumberWithStartIndexAndByteSize(startIndex, numberOfBytes)

    /**
     * Comparison and search run entirely in the interface defaults; this class does not replace
     * them with direct native memory comparison.
     */
    override fun contentEquals(other: ReadBuffer): Boolean = super<ReadWriteBuffer>.contentEquals(other)

    override fun mismatch(other: ReadBuffer): Int = super<ReadWriteBuffer>.mismatch(other)

    override fun indexOf(needle: ReadBuffer): Int = super<ReadWriteBuffer>.indexOf(needle)

    override fun indexOf(b: Byte): Int = super<ReadWriteBuffer>.indexOf(b)

    override fun indexOf(
        value: Short,
        aligned: Boolean,
    ): Int = super<ReadWriteBuffer>.indexOf(value, aligned)

    override fun indexOf(
        value: Int,
        aligned: Boolean,
    ): Int = super<ReadWriteBuffer>.indexOf(value, aligned)

    override fun indexOf(
        value: Long,
        aligned: Boolean,
    ): Int = super<ReadWriteBuffer>.indexOf(value, aligned)

    override fun indexOf(
        text: CharSequence,
        charset: Charset,
    ): Int = super<ReadWriteBuffer>.indexOf(text, charset)

    /**
     * Typed array reads are delegated as well, and the dest, offset and length arguments reach the
     * interface default unchanged.
     */
    override fun readShorts(count: Int): ShortArray = super<ReadWriteBuffer>.readShorts(count)

    override fun readShorts(
        dest: ShortArray,
        offset: Int,
        length: Int,
    ) = super<ReadWriteBuffer>.readShorts(dest, offset, length)

    override fun readInts(count: Int): IntArray = super<ReadWriteBuffer>.readInts(count)

    override fun readInts(
        dest: IntArray,
        offset: Int,
        length: Int,
    ) = super<ReadWriteBuffer>.readInts(dest, offset, length)

    override fun readLongs(count: Int): LongArray = super<ReadWriteBuffer>.readLongs(count)

    override fun readLongs(
        dest: LongArray,
        offset: Int,
        length: Int,
    ) = super<ReadWriteBuffer>.readLongs(dest, offset, length)

    override fun readFloats(count: Int): FloatArray = super<ReadWriteBuffer>.readFloats(count)

    override fun readFloats(
        dest: FloatArray,
        offset: Int,
        length: Int,
    ) = super<ReadWriteBuffer>.readFloats(dest, offset, length)

    override fun readDoubles(count: Int): DoubleArray = super<ReadWriteBuffer>.readDoubles(count)

    override fun readDoubles(
        dest: DoubleArray,
        offset: Int,
        length: Int,
    ) = super<ReadWriteBuffer>.readDoubles(dest, offset, length)

    /**
     * The defaults can see positionValue and limitValue only through position() and limit(),
     * because both fields are private.
     */
    override fun remaining(): Int = super<ReadWriteBuffer>.remaining()

    override fun hasRemaining(): Boolean = super<ReadWriteBuffer>.hasRemaining()

    /**
     * Unsigned and floating-point absolute setters are delegated; in this class only the Byte,
     * Short, Int and Long setters above call UnsafeMemory directly.
     */
    override fun set(
        index: Int,
        uByte: UByte,
    ): WriteBuffer = super<ReadWriteBuffer>.set(index, uByte)

    override fun set(
        index: Int,
        uShort: UShort,
    ): WriteBuffer = super<ReadWriteBuffer>.set(index, uShort)

    override fun set(
        index: Int,
        uInt: UInt,
    ): WriteBuffer = super<ReadWriteBuffer>.set(index, uInt)

    override fun set(
        index: Int,
        uLong: ULong,
    ): WriteBuffer = super<ReadWriteBuffer>.set(index, uLong)

    override fun set(
        index: Int,
        f: Float,
    ): WriteBuffer = super<ReadWriteBuffer>.set(index, f)

    override fun set(
        index: Int,
        d: Double,
    ): WriteBuffer = super<ReadWriteBuffer>.set(index, d)

    /**
     * The deprecated write overloads remain as delegating members, and their ReplaceWith hints
     * point to the explicit write methods further down.
     */
    @Deprecated(
        "Use writeByte for explicitness. This will be removed in the next release",
        ReplaceWith("writeByte(byte)"),
    )
    override fun write(b: Byte): WriteBuffer = super<ReadWriteBuffer>.write(b)

    @Deprecated(
        "Use writeBytes for explicitness. This will be removed in the next release",
        ReplaceWith("writeBytes(bytes)"),
    )
    override fun write(bytes: ByteArray): WriteBuffer = super<ReadWriteBuffer>.write(bytes)

    @Deprecated(
        "Use writeBytes for explicitness. This will be removed in the next release",
        ReplaceWith("writeBytes(bytes, offset, length)"),
    )
    override fun write(
        bytes: ByteArray,
        offset: Int,
        length: Int,
    ): WriteBuffer = super<ReadWriteBuffer>.write(bytes, offset, length)

    @Deprecated(
        "Use writeUByte for explicitness. This will be removed in the next release",
        ReplaceWith("writeUByte(uByte)"),
    )
    override fun write(uByte: UByte): WriteBuffer = super<ReadWriteBuffer>.write(uByte)

    @Deprecated(
        "Use writeShort for explicitness. This will be removed in the next release",
        ReplaceWith("writeShort(short)"),
    )
    override fun write(s: Short): WriteBuffer = super<ReadWriteBuffer>.write(s)

    @Deprecated(
        "Use writeUShort for explicitness. This will be removed in the next release",
        ReplaceWith("writeUShort(uShort)"),
    )
    override fun write(uShort: UShort): WriteBuffer = super<ReadWriteBuffer>.write(uShort)

    @Deprecated(
        "Use writeInt for explicitness. This will be removed in the next release",
        ReplaceWith("writeInt(int)"),
    )
    override fun write(i: Int): WriteBuffer = super<ReadWriteBuffer>.write(i)

    @Deprecated(
        "Use writeUInt for explicitness. This will be removed in the next release",
        ReplaceWith("writeUInt(uInt)"),
    )
    override fun write(uInt: UInt): WriteBuffer = super<ReadWriteBuffer>.write(uInt)

    @Deprecated(
        "Use writeLong for explicitness. This will be removed in the next release",
        ReplaceWith("writeLong(long)"),
    )
    override fun write(l: Long): WriteBuffer = super<ReadWriteBuffer>.write(l)

    @Deprecated(
        "Use writeULong for explicitness. This will be removed in the next release",
        ReplaceWith("writeULong(uLong)"),
    )
    override fun write(uLong: ULong): WriteBuffer = super<ReadWriteBuffer>.write(uLong)

    @Deprecated(
        "Use writeFloat for explicitness. This will be removed in the next release",
        ReplaceWith("writeFloat(float)"),
    )
    override fun write(f: Float): WriteBuffer = super<ReadWriteBuffer>.write(f)

    @Deprecated(
        "Use writeDouble for explicitness. This will be removed in the next release",
        ReplaceWith("writeDouble(double)"),
    )
    override fun write(d: Double): WriteBuffer = super<ReadWriteBuffer>.write(d)

    /**
     * The single-argument writeBytes goes to the interface default rather than to the
     * three-argument override above, and writeString relies on it.
     */
    override fun writeBytes(bytes: ByteArray): WriteBuffer = super<ReadWriteBuffer>.writeBytes(bytes)

    override fun writeUByte(uByte: UByte): WriteBuffer = super<ReadWriteBuffer>.writeUByte(uByte)

    override fun writeShort(s: Short): WriteBuffer = super<ReadWriteBuffer>.writeShort(s)

    override fun writeUShort(uShort: UShort): WriteBuffer = super<ReadWriteBuffer>.writeUShort(uShort)

    override fun writeInt(i: Int): WriteBuffer = super<ReadWriteBuffer>.writeInt(i)

    override fun writeUInt(uInt: UInt): WriteBuffer = super<ReadWriteBuffer>.writeUInt(uInt)

    override fun writeLong(l: Long): WriteBuffer = super<ReadWriteBuffer>.writeLong(l)

    /**
     * Arbitrary-width number writes, both relative and absolute, are decided by the interface
     * defaults.
     */
    override fun writeNumberOfByteSize(
        number: Long,
        byteSize: Int,
    ): WriteBuffer = super<ReadWriteBuffer>.writeNumberOfByteSize(number, byteSize)

    override fun setIndexNumberAndByteSize(
        index: Int,
        number: Long,
        byteSize: Int,
    ): WriteBuffer = super<ReadWriteBuffer>.setIndexNumberAndByteSize(index, number, byteSize)

    override fun writeULong(uLong: ULong): WriteBuffer = super<ReadWriteBuffer>.writeULong(uLong)

    override fun writeFloat(f: Float): WriteBuffer = super<ReadWriteBuffer>.writeFloat(f)

    override fun writeDouble(d: Double): WriteBuffer = super<ReadWriteBuffer>.writeDouble(d)

    @Deprecated(
        "Use writeString(txt, Charset.UTF8) instead",
        ReplaceWith("writeString(text, Charset.UTF8)", "com.elbevel.buffer.Charset"),
    )
    override fun writeUtf8(text: CharSequence): WriteBuffer = super<ReadWriteBuffer>.writeUtf8(text)

    /**
     * Whether fill stops at limit or at capacity is decided by the interface default, not here.
     */
    override fun fill(value: Byte): WriteBuffer = super<ReadWriteBuffer>.fill(value)

    override fun fill(value: Short): WriteBuffer = super<ReadWriteBuffer>.fill(value)

    override fun fill(value: Int): WriteBuffer = super<ReadWriteBuffer>.fill(value)

    override fun fill(value: Long): WriteBuffer = super<ReadWriteBuffer>.fill(value)

    /**
     * Typed array writes are delegated, and their offset and length pairs are not checked in this
     * class.
     */
    override fun writeShorts(shorts: ShortArray): WriteBuffer = super<ReadWriteBuffer>.writeShorts(shorts)

    override fun writeShorts(
        shorts: ShortArray,
        offset: Int,
        length: Int,
    ): WriteBuffer = super<ReadWriteBuffer>.writeShorts(shorts, offset, length)

    override fun writeInts(ints: IntArray): WriteBuffer = super<ReadWriteBuffer>.writeInts(ints)

    override fun writeInts(
        ints: IntArray,
        offset: Int,
        length: Int,
    ): WriteBuffer = super<ReadWriteBuffer>.writeInts(ints, offset, length)

    override fun writeLongs(longs: LongArray): WriteBuffer = super<ReadWriteBuffer>.writeLongs(longs)

    override fun writeLongs(
        longs: LongArray,
        offset: Int,
        length: Int,
    ): WriteBuffer = super<ReadWriteBuffer>.writeLongs(longs, offset, length)

    override fun writeFloats(floats: FloatArray): WriteBuffer = super<ReadWriteBuffer>.writeFloats(floats)

    override fun writeFloats(
        floats: FloatArray,
        offset: Int,
        length: Int,
    ): WriteBuffer = super<ReadWriteBuffer>.writeFloats(floats, offset, length)

    override fun writeDoubles(doubles: DoubleArray): WriteBuffer = super<ReadWriteBuffer>.writeDoubles(doubles)

    override fun writeDoubles(
        doubles: DoubleArray,
        offset: Int,
        length: Int,
    ): WriteBuffer = super<ReadWriteBuffer>.writeDoubles(doubles, offset, length)
}
