package com.elbevel.buffer.crypto

/** The hardware key root of this platform: the JVM has none. */
@IncubatingBufferCryptoApi
internal fun platformProtectedKeyProvider(): KeyProvider? = null
