package com.elbevel.buffer

/** A buffer that is both read and written, over one position and limit. */
public interface ReadWriteBuffer :
    ReadBuffer,
    WriteBuffer {
    override fun remaining(): Int = super<ReadBuffer>.remaining()

    /** Makes the bytes written so far readable: limit takes the position, and position goes to 0. */
    public fun resetForRead()

    /** Makes the whole capacity writable again. */
    public fun resetForWrite()

    /**
     * XORs the bytes from [position] to [limit] in place with the big-endian 4-byte [mask], starting
     * at mask byte [maskOffset]; the position does not move.
     */
    public fun xorMask(
        mask: Int,
        maskOffset: Int = 0,
    ) {
        for (i in 0 until remaining()) {
            val index = position() + i
            set(index, (get(index).toInt() xor maskByte(mask, maskOffset + i)).toByte())
        }
    }

    /** Writes [source]'s remaining bytes XORed with [mask] as in [xorMask], consuming them. */
    public fun xorMaskCopy(
        source: ReadBuffer,
        mask: Int,
        maskOffset: Int = 0,
    ) {
        var i = 0
        while (source.hasRemaining()) writeByte((source.readByte().toInt() xor maskByte(mask, maskOffset + i++)).toByte())
    }

    private fun maskByte(
        mask: Int,
        offset: Int,
    ): Int = mask shr (8 * (3 - offset % 4)) and 0xFF
}
