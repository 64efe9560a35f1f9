/*
 * Passes each read, write, copy, zero, allocate and free straight through to one shared Unsafe
 * instance, which is obtained by reflection when the object first initialises. The array copies
 * turn a ByteArray index into an Unsafe offset by adding the array's base offset, while native
 * memory is addressed absolutely.
 */
package com.elbevel.buffer

import sun.misc.Unsafe

/**
 * Raw off-heap memory through sun.misc.Unsafe. Addresses are absolute and unchecked: callers check
 * bounds first, and never touch memory after [free].
 */
internal object UnsafeMemory {
    /**
     * theUnsafe is a private static field, so it is made accessible and read with a null receiver;
     * this lookup runs once, when the object initialises.
     */
    private val unsafe: Unsafe =
        Unsafe::class.java.getDeclaredField("theUnsafe").let {
            it.isAccessible = true
            it.get(null) as Unsafe
        }
    /**
     * Offset of element 0 inside a ByteArray object; the copy methods add an array index to it, so
     * offset 3 becomes byteArrayBase + 3.
     */
    private val byteArrayBase = unsafe.arrayBaseOffset(ByteArray::class.java).toLong()

    fun getByte(address: Long): Byte = unsafe.getByte(address)

    fun getShort(address: Long): Short = unsafe.getShort(address)

    fun getInt(address: Long): Int = unsafe.getInt(address)

    fun getLong(address: Long): Long = unsafe.getLong(address)

    fun putByte(
        address: Long,
        value: Byte,
    ) = unsafe.putByte(address, value)

    fun putShort(
        address: Long,
        value: Short,
    ) = unsafe.putShort(address, value)

    fun putInt(
        address: Long,
        value: Int,
    ) = unsafe.putInt(address, value)

    fun putLong(
        address: Long,
        value: Long,
    ) = unsafe.putLong(address, value)

    /**
     * A null object makes copyMemory treat the address as absolute native memory, while the array
     * side is addressed as object plus offset.
     */
    fun copyMemoryToArray(
        address: Long,
        dest: ByteArray,
        offset: Int,
        length: Int,
    ) = unsafe.copyMemory(null, address, dest, byteArrayBase + offset, length.toLong())

    fun copyMemoryFromArray(
        src: ByteArray,
        offset: Int,
        address: Long,
        length: Int,
    ) = unsafe.copyMemory(src, byteArrayBase + offset, null, address, length.toLong())

    /** Allocates [size] bytes, zeroed. */
    fun allocate(size: Long): Long = unsafe.allocateMemory(size).also { zero(it, size) }

    /**
     * Writes size bytes of 0 starting at address; allocate calls this because allocateMemory does
     * not clear what it returns.
     */
    fun zero(
        address: Long,
        size: Long,
    ) = unsafe.setMemory(address, size, 0)

    fun free(address: Long) = unsafe.freeMemory(address)
}
