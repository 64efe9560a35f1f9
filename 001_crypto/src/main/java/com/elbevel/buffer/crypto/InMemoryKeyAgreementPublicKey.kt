package com.elbevel.buffer.crypto

import com.elbevel.buffer.BufferFactory
import com.elbevel.buffer.ReadBuffer

/** A [KeyAgreementPublicKey] over a window onto its raw public key. */
internal class InMemoryKeyAgreementPublicKey(
    override val curve: KeyAgreementCurve,
    override val encoded: ReadBuffer,
) : KeyAgreementPublicKey {
    override val provenance: KeyProvenance = KeyProvenance.Imported

    override fun exportSpki(factory: BufferFactory): ReadBuffer =
        factory.wrap(spki(curve.spkiAlgorithm, encoded.slice().readByteArray(encoded.remaining())))
}
