package com.elbevel.buffer.flow

import com.elbevel.buffer.ReadBuffer

/** One outcome of [DatagramSource.receive]: a [Datagram], or [Closed]. */
@ExperimentalDatagramApi
public sealed interface DatagramReadResult {
    /** A datagram [from] a peer, received on [local], with the hop limit and ECN field it arrived with. */
    public class Datagram(
        public val payload: ReadBuffer,
        public val from: SocketAddress,
        public val local: LocalAddress = LocalAddress.Unknown,
        public val hopLimit: HopLimit = HopLimit.Unknown,
        public val ecn: Ecn = Ecn.NotEct,
    ) : DatagramReadResult

    /** The receive half has closed. */
    public data object Closed : DatagramReadResult
}
