package com.elbevel.buffer.crypto

/** Marks crypto API whose shape may still change; callers opt in to use it. */
@RequiresOptIn(message = "This buffer crypto API is incubating and may change.")
@Retention(AnnotationRetention.BINARY)
public annotation class IncubatingBufferCryptoApi
