package com.elbevel.buffer.flow

/**
 * Platform-agnostic value object identifying a UDP peer (host:port). [install][installResolver] a
 * resolver to allow hostname resolution (the call is async). Literal IPs parse synchronously via
 * [ofLiteral].
 */
@ExperimentalDatagramApi
interface SocketAddress {
    /**
     * The host given to ofLiteral or resolve.
     */
    val host: String
    val port: Int
    val family: AddressFamily

    companion object {
        /**
         * Synchronously build an address from an IP **literal** (no DNS). Parsing lives in common
         * code, so no per-platform resolver ([installResolver]) is needed for the literal case.
         */
        fun ofLiteral(
            ip: String,
            port: Int,
        ): SocketAddress = LiteralSocketAddress.parse(ip, port)

        /**
         * Resolve [host] to an address through the [installResolver]-selected [SocketAddressResolver].
         */
        suspend fun resolve(
            host: String,
            port: Int,
        ): SocketAddress = resolver.resolve(host, port)

        /** Install the platform [SocketAddressResolver] used by [resolve]. */
        fun installResolver(resolver: SocketAddressResolver) {
            // Replaces the previous resolver outright; the last install wins, and calls to resolve
            // already suspended keep the resolver they read.
            this.resolver = resolver
        }

        /**
         * Defaults to LiteralOnlyResolver, so resolve works before any installResolver call but
         * only with what that resolver accepts. Process-wide state shared by every caller.
         */
        internal var resolver: SocketAddressResolver = LiteralOnlyResolver
    }
}
