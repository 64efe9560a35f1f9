package com.elbevel.buffer.flow

/**
 * The IP hop limit (TTL) of a datagram, or [Unknown] when the platform did not report one.
 */
@JvmInline
@ExperimentalDatagramApi
public value class HopLimit private constructor(
    private val raw: Int,
) {
    /** `true` when the hop limit was actually reported. */
    public val isKnown: Boolean get() = raw != -1

    /**
     * The hop limit, 0..255. Throws when it is not [isKnown].
     */
    public val value: Int
        get() {
            // -1 marks Unknown. Returning it would give a value outside 0..255.
            check(isKnown) { "hop limit was not reported by the platform" }
            return raw
        }

    public companion object {
        /** No hop limit was reported. */
        public val Unknown: HopLimit = HopLimit(-1)

        /** A known hop limit; [value] must be in 0..255. */
        public fun of(value: Int): HopLimit {
            // The IP hop-limit field is 8 bits wide.
            require(value in 0..255) { "hop limit must be 0..255: $value" }
            // of rejects -1, so a known hop limit can never equal Unknown.
            return HopLimit(value)
        }
    }
}
