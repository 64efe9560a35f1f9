package com.elbevel.buffer.crypto

import com.elbevel.buffer.BufferFactory
import com.elbevel.buffer.PlatformBuffer
import com.elbevel.buffer.ReadBuffer

/** A buffer from [factory] holding a copy of [source]'s remaining bytes, ready to read; [source] does not move. */
internal fun copyBuffer(
    source: ReadBuffer,
    factory: BufferFactory,
): PlatformBuffer =
    factory.allocate(source.remaining()).apply {
        write(source.slice())
        resetForRead()
    }
