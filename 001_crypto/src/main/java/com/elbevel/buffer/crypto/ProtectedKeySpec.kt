package com.elbevel.buffer.crypto

/** How a [KeyStore] should protect a key it generates; no option is defined yet. */
@IncubatingBufferCryptoApi
public class ProtectedKeySpec
