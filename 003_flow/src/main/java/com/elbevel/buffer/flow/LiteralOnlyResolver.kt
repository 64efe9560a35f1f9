/*
 * Resolves IP literals only; any other host is refused with a message pointing to
 * SocketAddress.installResolver.
 */
package com.elbevel.buffer.flow

/** The default [SocketAddressResolver]: it resolves IP literals alone. */
@ExperimentalDatagramApi
internal object LiteralOnlyResolver : SocketAddressResolver {
    override suspend fun resolve(
        host: String,
        port: Int,
    ): SocketAddress {
        // The family check runs before parse, so a host name gets this hint instead of parse's
        // generic error.
        requireNotNull(LiteralSocketAddress.familyOf(host)) {
            "cannot resolve '$host': only IP literals resolve until SocketAddress.installResolver installs a resolver"
        }
        return LiteralSocketAddress.parse(host, port)
    }
}
