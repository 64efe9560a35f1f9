package com.elbevel.buffer.crypto

import com.elbevel.buffer.BufferFactory
import com.elbevel.buffer.Default
import com.elbevel.buffer.ReadBuffer

/**
 * A (possibly remote) Diffie–Hellman peer's public key.
 *
 * [encoded] is the raw public encoding; [exportSpki] gives the SubjectPublicKeyInfo DER.
 */
public interface KeyAgreementPublicKey {
    /**
     * Raw [encoded] length and [exportSpki] format both follow from this curve.
     */
    public val curve: KeyAgreementCurve

    /** Where the public key came from. */
    public val provenance: KeyProvenance

    /** Raw public encoding of [KeyAgreementCurve.publicKeyBytes] bytes. */
    public val encoded: ReadBuffer

    /** SubjectPublicKeyInfo DER of this public key. */
    public fun exportSpki(factory: BufferFactory = BufferFactory.Default): ReadBuffer

    public companion object {
        public fun of(
            curve: KeyAgreementCurve,
            encoded: ReadBuffer,
        ): KeyAgreementPublicKey {
            // Checks the readable bytes from the current position, not capacity, so a larger
            // buffer positioned at the key passes.
            require(encoded.remaining() == curve.publicKeyBytes) {
                "${curve.curveName} public key must be ${curve.publicKeyBytes} bytes, was ${encoded.remaining()}"
            }
            // The key keeps a slice rather than the caller's buffer, so later position changes
            // there don't move its window.
            return InMemoryKeyAgreementPublicKey(curve, encoded.slice())
        }
    }
}
