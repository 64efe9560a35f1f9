package com.elbevel.buffer

/** A buffer whose bytes lie in native (off-heap) memory at [nativeAddress], [nativeSize] bytes long. */
public interface NativeMemoryAccess {
    public val nativeAddress: Long
    public val nativeSize: Long
}
