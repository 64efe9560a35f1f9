package com.elbevel.buffer.flow

import com.elbevel.buffer.ReadBuffer

/**
 * One datagram to send: its payload, destination and per-send options.
 */
@ExperimentalDatagramApi
public class OutboundDatagram(
    /**
     * A single datagram's payload.
     */
    public val payload: ReadBuffer,

    /**
     * The peer to send to.
     */
    public val to: SocketAddress,

    /** Per-send socket overrides; defaults to [DatagramSendOptions.Default]. */
    public val options: DatagramSendOptions = DatagramSendOptions.Default,
)
