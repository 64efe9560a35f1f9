package com.elbevel.buffer.crypto

import com.elbevel.buffer.BufferFactory
import com.elbevel.buffer.Default
import com.elbevel.buffer.ReadBuffer

/**
 * Signature-verification handle. Wrap a raw public key or curve point with the factories.
 */
public interface VerifyKey {
    /**
     * Fixed by the factory that built the key.
     */
    public val scheme: SignatureScheme
    public val provenance: KeyProvenance

    /** Export the encoded public key. */
    public fun exportEncoded(factory: BufferFactory = BufferFactory.Default): ReadBuffer

    /** X.509 SubjectPublicKeyInfo for this key. */
    public fun exportSpki(factory: BufferFactory = BufferFactory.Default): ReadBuffer

    public companion object {
        /** A VerifyKey from an Ed25519 public key. */
        public fun ed25519(publicKey: ReadBuffer): VerifyKey = of(SignatureScheme.Ed25519, publicKey)

        /** A VerifyKey from a P-256 curve point. */
        public fun ecdsaP256(point: ReadBuffer): VerifyKey = of(SignatureScheme.EcdsaP256, point)

        /**
         * A VerifyKey from a P-384 curve point.
         */
        public fun ecdsaP384(point: ReadBuffer): VerifyKey = of(SignatureScheme.EcdsaP384, point)

        /**
         * A VerifyKey from a P-521 curve point.
         */
        public fun ecdsaP521(point: ReadBuffer): VerifyKey = of(SignatureScheme.EcdsaP521, point)

        // Copies the raw key so later changes to the caller's buffer don't affect the key.
        private fun of(
            scheme: SignatureScheme,
            raw: ReadBuffer,
        ): VerifyKey {
            // The copy is taken from the default factory whatever factory the caller built the raw
            // buffer with, so the key's storage never shares memory with the caller's buffer.
            return InMemoryVerifyKey(scheme, copyBuffer(raw, BufferFactory.Default))
        }
    }
}
