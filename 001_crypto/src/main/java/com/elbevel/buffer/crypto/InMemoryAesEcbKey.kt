package com.elbevel.buffer.crypto

import com.elbevel.buffer.PlatformBuffer

/** An [AesEcbKey] whose [material] lies in a buffer it owns; [close] releases that buffer. */
internal class InMemoryAesEcbKey(
    override val sizeBits: Int,
    private val material: PlatformBuffer,
) : AesEcbKey {
    override val custody: KeyCustody = KeyCustody(CustodyTier.Software, KeyProvenance.Imported)
    private var closed = false

    /** The key material; throws IllegalStateException once the key is closed. */
    fun requireOpen(): PlatformBuffer {
        check(!closed) { "AES-ECB key is closed" }
        return material
    }

    override fun close() {
        if (closed) return
        closed = true
        material.close()
    }
}
