package com.elbevel.buffer.crypto

import com.elbevel.buffer.ReadBuffer

/** A signing private key of [scheme] from a [KeyStore]; [pkcs8] is its PKCS#8 DER as the store keeps it. */
@IncubatingBufferCryptoApi
public class SigningKey(
    public val scheme: SignatureScheme,
    public val custody: KeyCustody,
    public val pkcs8: ReadBuffer,
)
