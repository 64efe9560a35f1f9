package com.elbevel.buffer.crypto

/** Where a key came from. */
public enum class KeyProvenance {
    /** Made where it is kept. */
    Generated,

    /** Handed in from raw bytes. */
    Imported,
}
