package com.elbevel.buffer.flow

/**
 * Address identifier for datagram sockets (UDP): a platform-agnostic value object naming a peer
 * (host:port).
 *
 * [AddressFamily] allows the implementation to pick the correct socket
 * family (AF_INET6 vs AF_INET) without guessing from hostname strings.
 *
 * Construct via [ofLiteral] for the zero-suspend path on already-known IPs,
 * or via suspend [resolve] when the host may be a hostname.
 */
@ExperimentalDatagramApi
public sealed interface SocketAddress {
    /**
     * For addresses built by ofLiteral this is the IP literal itself, not a hostname.
     */
    public val host: String
    public val port: Int
    /**
     * Decides the socket family, so IPv4 and IPv6 sockets are chosen without inspecting the host
     * string.
     */
    public val family: AddressFamily

    /**
     * Resolution goes through a single mutable resolver held here, so callers swap DNS behaviour
     * without changing call sites.
     */
    @ExperimentalDatagramApi
    public companion object {
        /**
         * Construct a [SocketAddress] from a literal IP string. Synchronous
         * and zero-suspend — safe to call from constructors and init blocks.
         * **Does NOT perform DNS** — [ip] must be an IPv4 dotted-quad or IPv6
         * colon-hex.
         */
        public fun ofLiteral(
            ip: String,
            port: Int,
        ): SocketAddress = LiteralSocketAddress.parse(ip, port)

        /**
         * Resolve [host] to a [SocketAddress] using the installed resolver.
         */
        public suspend fun resolve(
            host: String,
            port: Int,
        ): SocketAddress = resolver.resolve(host, port)

        /**
         * Install a custom resolver (e.g. a hostname-capable DNS resolver).
         * Affects later [resolve] calls.
         */
        public fun installResolver(resolver: SocketAddressResolver) {
            // Replaces the resolver for the whole process; later resolve calls from any caller use
            // it, while a resolve call that has already read the old resolver keeps using that
            // one.
            SocketAddress.resolver = resolver
        }

        // Defaults to a resolver that only accepts IP literals, so resolve works before any
        // installResolver call, but only for literals. Process-wide state shared by every caller.
        internal var resolver: SocketAddressResolver = LiteralOnlyResolver
    }
}
