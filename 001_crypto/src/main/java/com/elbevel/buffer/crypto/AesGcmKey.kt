package com.elbevel.buffer.crypto

import com.elbevel.buffer.ReadBuffer

/** An AES-GCM key of [sizeBits] from a [KeyStore]; [pkcs8] is its PKCS#8 DER as the store keeps it. */
@IncubatingBufferCryptoApi
public class AesGcmKey(
    public val sizeBits: Int,
    public val custody: KeyCustody,
    public val pkcs8: ReadBuffer,
)
