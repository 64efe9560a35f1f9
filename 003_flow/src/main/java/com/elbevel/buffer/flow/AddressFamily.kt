package com.elbevel.buffer.flow

/** The IP family of a [SocketAddress]. */
@ExperimentalDatagramApi
public enum class AddressFamily {
    IPv4,
    IPv6,
}
