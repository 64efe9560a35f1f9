package com.elbevel.buffer.flow

/** Marks datagram and socket-address API whose shape may still change; callers opt in to use it. */
@RequiresOptIn(message = "This datagram API is experimental and may change.")
@Retention(AnnotationRetention.BINARY)
public annotation class ExperimentalDatagramApi
