package com.elbevel.buffer.flow

import kotlin.time.Duration
import kotlin.time.TimeSource

/** How long one whole write to a [ByteSink] may take; [Duration.INFINITE] for no limit. */
public data class WritePolicy(
    public val timeout: Duration = Duration.INFINITE,
) {
    /** The deadline [timeout] from now. */
    public fun toDeadline(): ByteSinkDeadline = ByteSinkDeadline(TimeSource.Monotonic.markNow() + timeout)
}
