package com.elbevel.buffer.crypto

/** [alg] was required at [required] custody, but the provider grants only [granted]. */
@IncubatingBufferCryptoApi
public class InsufficientKeyCustody(
    public val alg: ProtectedKeyAlgorithm,
    public val required: CustodyTier,
    public val granted: CustodyTier,
) : CryptoMisuseException("$alg needs $required custody, but only $granted is granted", null)
