package com.elbevel.buffer

/** The order in which a buffer lays out the bytes of a multi-byte number. */
public enum class ByteOrder {
    BIG_ENDIAN,
    LITTLE_ENDIAN,
}
