package com.elbevel.buffer.crypto

/** A crypto call that can't be served as asked. */
public open class CryptoMisuseException(
    message: String,
    cause: Throwable?,
) : RuntimeException(message, cause)
