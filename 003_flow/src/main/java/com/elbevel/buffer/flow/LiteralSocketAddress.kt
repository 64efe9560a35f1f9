package com.elbevel.buffer.flow

/** A [SocketAddress] built from an IP literal; [host] is the literal as given. */
@ExperimentalDatagramApi
internal data class LiteralSocketAddress(
    override val host: String,
    override val port: Int,
    override val family: AddressFamily,
) : SocketAddress {
    companion object {
        /** Throws IllegalArgumentException unless [ip] is an IPv4 dotted quad or IPv6 colon-hex and [port] is 0..65535. */
        fun parse(
            ip: String,
            port: Int,
        ): SocketAddress {
            require(port in 0..65535) { "port must be 0..65535: $port" }
            return LiteralSocketAddress(ip, port, familyOf(ip) ?: throw IllegalArgumentException("not an IP literal: '$ip'"))
        }

        /** The family of the IP literal [ip], or null when it is none. */
        fun familyOf(ip: String): AddressFamily? {
            val quad = ip.split('.')
            if (quad.size == 4 && quad.all { it.length in 1..3 && it.all { c -> c in '0'..'9' } && it.toInt() <= 255 }) return AddressFamily.IPv4
            val halves = ip.split("::")
            val groups = halves.flatMap { if (it.isEmpty()) emptyList() else it.split(':') }
            val hex = groups.all { it.length in 1..4 && it.all { c -> c in '0'..'9' || c.lowercaseChar() in 'a'..'f' } }
            val count = if (halves.size == 2) groups.size <= 7 else halves.size == 1 && groups.size == 8
            return if (hex && count) AddressFamily.IPv6 else null
        }
    }
}
