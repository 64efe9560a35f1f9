package com.elbevel.buffer.stream

/**
 * Result of a [FrameDetector.peekFrameSize] call.
 */
public sealed interface PeekResult {
    /** Not enough data buffered to determine frame size. */
    public data object NeedsMoreData : PeekResult

    /** Frame size determined. */
    @JvmInline
    public value class Size(
        public val bytes: Int,
    ) : PeekResult
}
