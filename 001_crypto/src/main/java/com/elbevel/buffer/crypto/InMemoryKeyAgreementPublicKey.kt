package com.elbevel.buffer.crypto

import com.elbevel.buffer.BufferFactory
import com.elbevel.buffer.ReadBuffer

/** A [KeyAgreementPublicKey] over a [window] onto its raw public key; [encoded] gives a fresh view of it each time. */
internal class InMemoryKeyAgreementPublicKey(
    override val curve: KeyAgreementCurve,
    private val window: ReadBuffer,
) : KeyAgreementPublicKey {
    override val provenance: KeyProvenance = KeyProvenance.Imported
    override val encoded: ReadBuffer get() = window.slice()

    override fun exportSpki(factory: BufferFactory): ReadBuffer = spki(curve.spkiAlgorithm, window, factory)
}
