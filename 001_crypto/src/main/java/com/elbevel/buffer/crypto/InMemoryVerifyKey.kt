package com.elbevel.buffer.crypto

import com.elbevel.buffer.BufferFactory
import com.elbevel.buffer.ReadBuffer

/** A [VerifyKey] over its own copy of the raw public key, [encoded]. */
internal class InMemoryVerifyKey(
    override val scheme: SignatureScheme,
    private val encoded: ReadBuffer,
) : VerifyKey {
    override val provenance: KeyProvenance = KeyProvenance.Imported

    override fun exportEncoded(factory: BufferFactory): ReadBuffer = copyBuffer(encoded, factory)

    override fun exportSpki(factory: BufferFactory): ReadBuffer = spki(scheme.spkiAlgorithm, encoded, factory)
}
