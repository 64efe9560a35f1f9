package com.elbevel.buffer.flow

/**
 * Resolves a host/port to a [SocketAddress]. Resolve failure surfaces as an exception from the
 * `suspend` call.
 */
@ExperimentalDatagramApi
interface SocketAddressResolver {
    /**
     * Failure is thrown from this call, not returned as a value.
     */
    suspend fun resolve(
        host: String,
        port: Int,
    ): SocketAddress
}
