package com.elbevel.buffer.crypto

/** How well a key is kept, weakest first, so tiers compare by protection. */
public enum class CustodyTier {
    /** In process memory. */
    Software,

    /** Inside a hardware root that never exposes the key. */
    Hardware,
}
