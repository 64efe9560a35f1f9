package com.elbevel.buffer.flow

/**
 * The receive half of a datagram socket.
 */
@ExperimentalDatagramApi
public interface DatagramSource {
    /** `true` until the receive half closes. */
    public val isOpen: Boolean

    /** What this socket's platform can do; see [DatagramCapabilities]. */
    public val capabilities: DatagramCapabilities

    /**
     * Suspends until one datagram arrives or the receive half closes, in which
     * case the result is [DatagramReadResult.Closed].
     */
    public suspend fun receive(): DatagramReadResult

    /**
     * Receives up to [max] datagrams, one [receive] at a time. Stops early after
     * a [DatagramReadResult.Closed], which is included as the last element.
     */
    public suspend fun receiveBatch(max: Int): List<DatagramReadResult> {
        // A max of zero or less is rejected up front instead of returning an empty list.
        require(max > 0) { "max must be positive: $max" }
        // Sized for a full batch. An early Closed leaves it partly filled.
        val out = ArrayList<DatagramReadResult>(max)
        repeat(max) {
            val r = receive()
            out.add(r)
            // Closed is kept as the last element, so a batch shorter than max always ends in
            // Closed.
            if (r is DatagramReadResult.Closed) return out
        }
        return out
    }
}
