package com.elbevel.buffer.flow

import kotlin.time.Duration
import kotlin.time.TimeSource

/** The one point in time by which a whole write, all its partial writes together, must be done. */
@JvmInline
public value class ByteSinkDeadline(
    private val mark: TimeSource.Monotonic.ValueTimeMark,
) {
    /** The time left: negative once the deadline has passed, [Duration.INFINITE] when there is none. */
    public fun remaining(): Duration = -mark.elapsedNow()
}
