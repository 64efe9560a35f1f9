/*
 * Tests the flow package against in-memory fakes: parsing and resolving socket addresses, a mapped
 * connection over a fake byte connection, writeFully against a sink that takes a fixed number of
 * bytes per call, and a batch receive over a queue of datagram results, with the rules of the
 * datagram value types. Each test wraps its suspending calls in runBlocking. The resolver test
 * swaps a process-wide resolver and puts LiteralOnlyResolver back in a finally block, so later
 * tests see the default.
 */
package com.elbevel.buffer.flow

import com.elbevel.buffer.BufferFactory
import com.elbevel.buffer.Default
import com.elbevel.buffer.ReadBuffer
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.flowOf
import kotlinx.coroutines.flow.toList
import kotlinx.coroutines.runBlocking
import org.junit.jupiter.api.Assertions.assertEquals
import org.junit.jupiter.api.Assertions.assertSame
import org.junit.jupiter.api.Assertions.assertTrue
import org.junit.jupiter.api.Test
import org.junit.jupiter.api.assertThrows
import kotlin.time.Duration
import kotlin.time.Duration.Companion.seconds

@OptIn(ExperimentalDatagramApi::class)
class FlowTest {
    @Test
    fun `socket addresses parse literals and resolve through the installed resolver`() =
        runBlocking {
            assertEquals(AddressFamily.IPv4, SocketAddress.ofLiteral("127.0.0.1", 53).family)
            val v6 = SocketAddress.ofLiteral("::1", 443)
            assertEquals(AddressFamily.IPv6 to 443, v6.family to v6.port)
            assertEquals(AddressFamily.IPv6, SocketAddress.ofLiteral("fe80:0:0:0:0:0:0:1a", 0).family)
            // Each case breaks one rule: an octet over 255, two "::" runs, seven groups with no
            // "::", only three dotted parts, and a port past 65535.
            for ((ip, port) in listOf("256.1.1.1" to 1, "1::2::3" to 1, "1:2:3:4:5:6:7" to 1, "1.2.3" to 1, "::1" to 70000)) {
                assertThrows<IllegalArgumentException> { SocketAddress.ofLiteral(ip, port) }
            }
            assertEquals(v6, SocketAddress.resolve("::1", 443))
            // assertThrows takes a plain lambda, so the suspending resolve needs its own
            // runBlocking; before any resolver is installed a host name is refused with a message
            // that names installResolver.
            val refused = assertThrows<IllegalArgumentException> { runBlocking { SocketAddress.resolve("localhost", 80) } }
            assertTrue("installResolver" in refused.message!!)
            val answer = SocketAddress.ofLiteral("10.0.0.1", 80)
            // The installed resolver answers the same object for any host, so the assertSame below
            // shows resolve hands back the resolver's answer itself.
            SocketAddress.installResolver(
                object : SocketAddressResolver {
                    override suspend fun resolve(host: String, port: Int) = answer
                },
            )
            try {
                assertSame(answer, SocketAddress.resolve("localhost", 80))
            } finally {
                // Runs even when the assertion fails, so the replaced resolver never leaks into
                // other tests.
                SocketAddress.installResolver(LiteralOnlyResolver)
            }
        }

    @Test
    fun `a mapped connection encodes, decodes, skips nulls and passes id and close on`() =
        runBlocking {
            val sent = ArrayList<ByteArray>()
            var closed = false
            val bytes =
                object : Connection<ByteArray> {
                    override val id = 7L

                    override suspend fun send(message: ByteArray) {
                        sent += message
                    }

                    override fun receive(): Flow<ByteArray> = flowOf("a".toByteArray(), byteArrayOf(), "b".toByteArray())

                    override suspend fun close() {
                        closed = true
                    }
                }
            // The encoder goes first and the decoder second; the decoder maps an empty array to
            // null, which is how the middle message is dropped.
            val text = bytes.mapNotNull<ByteArray, String>({ it.toByteArray() }, { if (it.isEmpty()) null else String(it) })
            text.send("hi")
            assertEquals(listOf("hi"), sent.map { String(it) })
            // receive yields "a", an empty array and "b"; the empty one decodes to null and is
            // skipped, leaving two strings.
            assertEquals(listOf("a", "b"), text.receive().toList())
            assertEquals(7L, text.id)
            text.close()
            assertTrue(closed)
        }

    /**
     * A fake sink that takes at most perCall bytes per write and records every byte and every
     * deadline it is handed; perCall 0 makes each write answer no progress.
     */
    private class Sink(
        private val perCall: Int,
        override val writePolicy: WritePolicy = WritePolicy(5.seconds),
    ) : ByteSink {
        val taken = ArrayList<Byte>()
        val deadlines = ArrayList<ByteSinkDeadline>()

        override suspend fun write(buffer: ReadBuffer, deadline: ByteSinkDeadline): BytesWritten {
            deadlines += deadline
            // Taking the smaller value lets the last call take only what is left: 8 bytes at 3 per
            // call go as 3, 3 and 2.
            val n = minOf(perCall, buffer.remaining())
            repeat(n) { taken += buffer.readByte() }
            return BytesWritten(n)
        }
    }

    @Test
    fun `writeFully loops partial writes under one deadline and throws when a write stalls`() =
        runBlocking {
            val sink = Sink(3)
            sink.writeFully(BufferFactory.Default.wrap(ByteArray(8) { it.toByte() }))
            assertEquals((0 until 8).map { it.toByte() }, sink.taken)
            // Three calls but one distinct deadline, so every partial write shares the deadline
            // made once from the 5-second policy.
            assertEquals(1, sink.deadlines.toSet().size)
            assertTrue(sink.deadlines[0].remaining() in 1.seconds..5.seconds)
            // A sink that takes nothing must end in ByteSinkStalledException rather than loop
            // forever; it reports 0 written with all 4 bytes left.
            val stalled = assertThrows<ByteSinkStalledException> { runBlocking { Sink(0).writeFully(BufferFactory.Default.wrap(ByteArray(4)), WritePolicy().toDeadline()) } }
            assertEquals(0 to 4, stalled.written to stalled.remaining)
            // An infinite timeout gives a mark infinitely far ahead, so the time remaining stays
            // infinite.
            assertEquals(Duration.INFINITE, WritePolicy().toDeadline().remaining())
        }

    @Test
    fun `receiveBatch stops after Closed and datagram values keep their rules`() =
        runBlocking {
            val from = SocketAddress.ofLiteral("127.0.0.1", 9000)
            // Two datagrams and then Closed; receive removes the head each time, so a fourth
            // receive would throw on the empty deque.
            val results =
                ArrayDeque(
                    listOf(
                        DatagramReadResult.Datagram(BufferFactory.Default.allocate(1), from, LocalAddress.of(from), HopLimit.of(64), Ecn.Ect0),
                        DatagramReadResult.Datagram(BufferFactory.Default.allocate(2), from),
                        DatagramReadResult.Closed,
                    ),
                )
            val source =
                object : DatagramSource {
                    override val isOpen = true
                    override val capabilities = DatagramCapabilities()

                    override suspend fun receive() = results.removeFirst()
                }
            // Asking for 5 gets 3, with Closed last, which shows the batch stops at Closed instead
            // of calling receive again.
            val batch = source.receiveBatch(5)
            assertEquals(3, batch.size)
            assertEquals(DatagramReadResult.Closed, batch.last())
            assertThrows<IllegalArgumentException> { runBlocking { source.receiveBatch(0) } }

            // Value rules: a preference with no codepoint, a hop limit over 255 and an unknown hop
            // limit's value all throw, and default send options are one shared instance.
            assertEquals(3, EcnPreference.Ce.codepoint)
            assertThrows<IllegalStateException> { EcnPreference.OsDefault.codepoint }
            assertThrows<IllegalArgumentException> { HopLimit.of(256) }
            assertThrows<IllegalStateException> { HopLimit.Unknown.value }
            assertEquals(null, LocalAddress.Unknown.orNull())
            val datagram = OutboundDatagram(BufferFactory.Default.allocate(1), from, DatagramSendOptions(ecn = EcnPreference.Ect1, hopLimit = 3))
            assertEquals(1, datagram.options.ecn.codepoint)
            assertSame(DatagramSendOptions.Default, OutboundDatagram(BufferFactory.Default.allocate(1), from).options)
            assertEquals(Duration.INFINITE, ReadPolicy.UntilClosed.toDeadline())
            assertEquals(2.seconds, ReadPolicy.Bounded(2.seconds).toDeadline())
        }
}
