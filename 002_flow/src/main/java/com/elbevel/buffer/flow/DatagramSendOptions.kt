package com.elbevel.buffer.flow

/**
 * Per-send socket overrides. Defaults mean "use the socket's configured value".
 */
@ExperimentalDatagramApi
public class DatagramSendOptions(
    /** Request this stamp on this packet. [EcnPreference.OsDefault] stamps nothing. */
    public val ecn: EcnPreference = EcnPreference.OsDefault,
    /** DSCP codepoint to request for this packet, or `-1` to use the socket's configured value. */
    public val dscp: Int = -1,
    /** Set the "don't fragment" flag for this packet. */
    public val dontFragment: Boolean = false,
    /** Per-packet hop-limit (TTL) override, or `-1` for the socket's configured value. */
    public val hopLimit: Int = -1,
    /**
     * Force the local source address for this packet. `null` means no override.
     */
    public val fromLocal: SocketAddress? = null,
) {
    /**
     * Default is one shared instance. The class holds only vals, so reusing it for every send
     * cannot carry one packet's overrides into another.
     */
    public companion object {
        /** Use the socket's defaults for every option. */
        @ExperimentalDatagramApi
        public val Default: DatagramSendOptions = DatagramSendOptions()
    }
}
