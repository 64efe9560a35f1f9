package com.elbevel.buffer.crypto

/**
 * Serves each algorithm from [hardware] where it is eligible there, else from the JDK's software
 * keys, which serve every [ProtectedKeyAlgorithm] at [CustodyTier.Software].
 */
@IncubatingBufferCryptoApi
internal class ResolvingKeyProvider(
    private val hardware: KeyProvider?,
) : KeyProvider {
    private fun root(alg: ProtectedKeyAlgorithm): KeyProvider? = hardware?.takeIf { it.eligible(alg) }

    override fun eligible(alg: ProtectedKeyAlgorithm): Boolean = true

    override fun custodyFor(alg: ProtectedKeyAlgorithm): KeyCustody =
        root(alg)?.custodyFor(alg) ?: KeyCustody(CustodyTier.Software, KeyProvenance.Generated)
}
