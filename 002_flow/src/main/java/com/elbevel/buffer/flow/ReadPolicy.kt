package com.elbevel.buffer.flow

import kotlin.time.Duration

/**
 * How a `readScoped` body tells the connection when to stop reading.
 *
 * ```
 * conn.readScoped(ReadPolicy.Bounded(2.milliseconds)) { it ... }
 * conn.readScoped(ReadPolicy.UntilClosed) { it ... }
 * ```
 *
 * Sealed so `when` over policies is exhaustive.
 */
public sealed interface ReadPolicy {
    /**
     * Stop reading once [deadline] has elapsed.
     */
    public data class Bounded(
        public val deadline: Duration,
    ) : ReadPolicy

    /**
     * Keep reading until the connection is closed.
     */
    public data object UntilClosed : ReadPolicy

    /** The deadline this policy applies, or [Duration.INFINITE] for [UntilClosed]. */
    public fun toDeadline(): Duration =
        when (this) {
            is Bounded -> deadline
            // UntilClosed maps to an infinite deadline so callers can handle both policies through
            // one Duration value.
            UntilClosed -> Duration.INFINITE
        }
}
