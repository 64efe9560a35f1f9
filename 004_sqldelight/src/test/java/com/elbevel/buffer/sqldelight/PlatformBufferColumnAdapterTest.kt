/*
 * Sends a buffer through an in-memory SQLite BLOB column with the JDBC driver and checks that only
 * the unread bytes are stored, that encoding leaves the position alone, and that the bytes decode
 * back unchanged.
 */
package com.elbevel.buffer.sqldelight

import app.cash.sqldelight.db.QueryResult
import app.cash.sqldelight.driver.jdbc.sqlite.JdbcSqliteDriver
import com.elbevel.buffer.BufferFactory
import com.elbevel.buffer.Default
import org.junit.jupiter.api.Assertions.assertArrayEquals
import org.junit.jupiter.api.Assertions.assertEquals
import org.junit.jupiter.api.Test

class PlatformBufferColumnAdapterTest {
    @Test
    fun `a buffer's unread bytes go into a BLOB column and come back`() {
        val driver = JdbcSqliteDriver(JdbcSqliteDriver.IN_MEMORY)
        driver.execute(null, "CREATE TABLE payload (id INTEGER PRIMARY KEY, data BLOB NOT NULL)", 0)
        val buffer = BufferFactory.Default.wrap(byteArrayOf(1, 2, 3, 4, 5))
        // Moves the position to 1, so the unread bytes are 2 through 5.
        buffer.readByte()
        val encoded = PlatformBufferColumnAdapter.Default.encode(buffer)
        // Encoding copies the remaining bytes without consuming them.
        assertEquals(1, buffer.position())
        driver.execute(null, "INSERT INTO payload (id, data) VALUES (1, ?)", 1) { bindBytes(0, encoded) }
        // typeof reports the stored type, showing the value was bound as a BLOB and not as text.
        val type = driver.executeQuery(null, "SELECT typeof(data) FROM payload", { it.next(); QueryResult.Value(it.getString(0)) }, 0).value
        assertEquals("blob", type)
        val stored = driver.executeQuery(null, "SELECT data FROM payload WHERE id = ?", { it.next(); QueryResult.Value(it.getBytes(0)!!) }, 1) { bindLong(0, 1) }.value
        val decoded = PlatformBufferColumnAdapter.Default.decode(stored)
        // Only the four unread bytes come back; the byte read before encoding was never stored.
        assertArrayEquals(byteArrayOf(2, 3, 4, 5), decoded.readByteArray(decoded.remaining()))
        driver.close()
    }
}
