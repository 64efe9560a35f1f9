package com.elbevel.buffer.flow

import com.elbevel.buffer.ReadBuffer

/**
 * Write all of [buffer]'s remaining bytes to this sink using the provided overall [deadline].
 *
 * Loops partial writes until the buffer is empty. Throws [ByteSinkStalledException]
 * when a write makes no progress.
 */
public suspend fun ByteSink.writeFully(
    buffer: ReadBuffer,
    deadline: ByteSinkDeadline,
) {
    while (buffer.remaining() > 0) {
        val expectedPosition = buffer.position()
        val written = write(buffer, deadline).value
        // A count of zero or less means no progress. Throwing here keeps the loop from spinning
        // forever.
        if (written <= 0) {
            throw ByteSinkStalledException(written, buffer.remaining())
        }
        // Keep the position in step with what was written, whatever the sink did to it.
        val newPosition = expectedPosition + written
        // Places the buffer just after the written bytes, so remaining() drops by exactly written
        // on each pass.
        if (buffer.position() != newPosition) buffer.position(newPosition)
    }
}

/** Write all of [buffer] using the sink's configured [WritePolicy]. */
public suspend fun ByteSink.writeFully(buffer: ReadBuffer) {
    // One deadline from the policy covers the whole loop, not each write.
    writeFully(buffer, writePolicy.toDeadline())
}
