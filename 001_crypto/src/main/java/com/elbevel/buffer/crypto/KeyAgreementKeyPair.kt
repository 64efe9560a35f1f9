package com.elbevel.buffer.crypto

import com.elbevel.buffer.ReadBuffer

/** A key-agreement pair on [curve] from a [KeyStore]; [pkcs8] is its private key's PKCS#8 DER as the store keeps it. */
@IncubatingBufferCryptoApi
public class KeyAgreementKeyPair(
    public val curve: KeyAgreementCurve,
    public val custody: KeyCustody,
    public val pkcs8: ReadBuffer,
)
