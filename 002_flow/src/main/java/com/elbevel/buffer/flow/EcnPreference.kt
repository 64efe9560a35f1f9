package com.elbevel.buffer.flow

/**
 * Request an ECN stamp on a single outbound datagram, or let the OS decide.
 */
@ExperimentalDatagramApi
public enum class EcnPreference {
    /** Inherit the socket's configured stamping (no ECN override). */
    OsDefault,

    /** Request Not-ECT (00). */
    NotEct,

    /** Request ECT(1) (01). */
    Ect1,

    /** Request ECT(0) (10). */
    Ect0,

    /** Request CE (11), "congestion experienced". */
    Ce,

    ;

    /** The wire codepoint for this preference. Only valid when this is not [OsDefault]. */
    public val codepoint: Int
        get() = when (this) {
            // OsDefault has no codepoint, so this throws IllegalStateException. Callers must test
            // for it first.
            OsDefault -> error("OsDefault stamps nothing; check for it before asking")
            // Each stamp maps to the matching Ecn entry, so the two-bit values are defined in one
            // place.
            NotEct -> Ecn.NotEct.codepoint
            Ect1 -> Ecn.Ect1.codepoint
            Ect0 -> Ecn.Ect0.codepoint
            Ce -> Ecn.Ce.codepoint
        }
}
