package com.elbevel.buffer.crypto

/** A key provider can't serve a request. */
@IncubatingBufferCryptoApi
public sealed class HardwareKeyException(
    message: String,
) : CryptoMisuseException(message, null) {
    /** The provider does not serve the algorithm asked for. */
    public class AlgorithmNotEligible : HardwareKeyException("the key provider does not serve this algorithm")
}
