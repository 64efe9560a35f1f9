package com.elbevel.buffer.stream

/**
 * Peeks at the data buffered in a [StreamProcessor] to determine the byte size of
 * the next complete protocol frame without consuming any data.
 */
public fun interface FrameDetector {
    /**
     * Peek at the buffered data to determine the total byte size of the next frame.
     *
     * @param stream The stream processor to peek into
     * @param baseOffset Offset at which to start peeking
     * @return [PeekResult.NeedsMoreData] if more bytes are needed, or [PeekResult.Size] with the
     *         total frame byte count
     */
    public fun peekFrameSize(
        stream: StreamProcessor,
        baseOffset: Int,
    ): PeekResult
}
