package com.elbevel.buffer.crypto

import com.elbevel.buffer.BufferFactory
import com.elbevel.buffer.ReadBuffer

/**
 * An AES-ECB key. Close it when it is no longer needed.
 */
public sealed interface AesEcbKey : AutoCloseable {
    public val sizeBits: Int
    public val custody: KeyCustody
    public val provenance: KeyProvenance get() = custody.provenance
    public val sizeBytes: Int get() = sizeBits / 8

    public companion object {
        /**
         * Construct an [AesEcbKey] from [key]. The remaining bytes of [key] are copied into a
         * buffer allocated from [factory]; [key] itself is neither owned nor closed. Requires
         * [key]'s `remaining()` to be exactly 16 or 32 bytes (128/256-bit); throws
         * [IllegalArgumentException] otherwise.
         */
        public fun of(
            key: ReadBuffer,
            factory: BufferFactory = BufferFactory.deterministicSecure(),
        ): AesEcbKey {
            val bytes = key.remaining()
            // Only AES-128 and AES-256 are accepted; a 24-byte (AES-192) key throws here.
            require(bytes == 16 || bytes == 32) { "AES-ECB key must be 16 or 32 bytes, was $bytes" }
            // The copy happens after validation, so a rejected key never allocates from factory.
            val owned = copyBuffer(key, factory)
            // Bits from bytes: 16 gives 128, 32 gives 256, matching sizeBytes = sizeBits / 8.
            return InMemoryAesEcbKey(bytes * 8, owned)
        }
    }
}
