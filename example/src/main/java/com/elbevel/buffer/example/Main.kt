/*
 * Runs a short demonstration of the library. It does a heap buffer round trip, encrypts and
 * decrypts one AES-ECB block with a 16-byte key of bytes 0 to 15, and loads or generates a signing
 * key in a platform key store. It also prints a socket address built from a literal, and stores a
 * buffer as a BLOB in an in-memory SQLite database before reading it back. The file-level opt-in
 * covers the crypto and datagram APIs this code calls.
 */
@file:OptIn(IncubatingBufferCryptoApi::class, ExperimentalDatagramApi::class)

package com.elbevel.buffer.example

import app.cash.sqldelight.db.QueryResult
import app.cash.sqldelight.driver.jdbc.sqlite.JdbcSqliteDriver
import com.elbevel.buffer.BufferFactory
import com.elbevel.buffer.Charset
import com.elbevel.buffer.Default
import com.elbevel.buffer.crypto.AesEcb
import com.elbevel.buffer.crypto.AesEcbKey
import com.elbevel.buffer.crypto.CryptoCapabilities
import com.elbevel.buffer.crypto.IncubatingBufferCryptoApi
import com.elbevel.buffer.crypto.KeyStoreConfig
import com.elbevel.buffer.crypto.SignatureScheme
import com.elbevel.buffer.crypto.platformKeyStore
import com.elbevel.buffer.flow.ExperimentalDatagramApi
import com.elbevel.buffer.flow.SocketAddress
import com.elbevel.buffer.sqldelight.PlatformBufferColumnAdapter
import kotlinx.coroutines.runBlocking
import java.nio.file.Files

/** Uses each part of the library once; the one argument is the key store's folder (a temporary one when absent). */
public fun main(args: Array<String>): Unit =
    runBlocking {
        val buffer = BufferFactory.Default.allocate(64)
        // Writes 4 bytes of Int and then the 5 UTF-8 bytes of "hello"; after readInt, readString
        // takes all that remains.
        buffer.writeInt(42).writeString("hello", Charset.UTF8)
        buffer.resetForRead()
        println("buffer: ${buffer.readInt()} ${buffer.readString(buffer.remaining(), Charset.UTF8)}")

        // Casts to the blocking variant to call its ops directly; any other subtype would make
        // this cast throw ClassCastException.
        val aes = (CryptoCapabilities.aesEcb as AesEcb.Blocking).ops
        // use closes the key when the block ends, including when a call inside it throws.
        AesEcbKey.of(BufferFactory.Default.wrap(ByteArray(16) { it.toByte() })).use { key ->
            val encrypted = BufferFactory.Default.allocate(16)
            aes.encryptBlock(key, BufferFactory.Default.wrap("one AES block!!!".toByteArray()), encrypted)
            encrypted.resetForRead()
            // Reads the hex through a slice so that encrypted keeps its read position for
            // decryptBlock below.
            val hex = encrypted.slice().readByteArray(16).joinToString("") { "%02x".format(it) }
            val decrypted = BufferFactory.Default.allocate(16)
            aes.decryptBlock(key, encrypted, decrypted)
            decrypted.resetForRead()
            println("aes-ecb: $hex -> ${decrypted.readString(16, Charset.ASCII)}")
        }

        // Without an argument a fresh temporary folder is used, so a new key is generated on each
        // run.
        val folder = args.firstOrNull() ?: Files.createTempDirectory("buffer-keys").toString()
        platformKeyStore(KeyStoreConfig("example", folder)).use { store ->
            val existed = store.contains("signing")
            val key = store.getOrGenerateSigning("signing", SignatureScheme.Ed25519)
            println("key store: ${if (existed) "loaded" else "generated"} ${key.scheme} key 'signing' in $folder; aliases ${store.aliases()}")
        }

        println("socket address: ${SocketAddress.ofLiteral("127.0.0.1", 8080)}")

        JdbcSqliteDriver(JdbcSqliteDriver.IN_MEMORY).use { driver ->
            driver.execute(null, "CREATE TABLE payload (data BLOB NOT NULL)", 0)
            val stored = BufferFactory.Default.wrap("stored bytes".toByteArray())
            // Bind index 0 fills the single ? placeholder with the adapter's byte encoding of
            // stored.
            driver.execute(null, "INSERT INTO payload (data) VALUES (?)", 1) { bindBytes(0, PlatformBufferColumnAdapter.Default.encode(stored)) }
            // next() moves to the one inserted row; the column is NOT NULL, so getBytes(0) returns
            // a value here.
            val blob = driver.executeQuery(null, "SELECT data FROM payload", { it.next(); QueryResult.Value(it.getBytes(0)!!) }, 0).value
            val loaded = PlatformBufferColumnAdapter.Default.decode(blob)
            println("sqlite: ${loaded.readString(loaded.remaining(), Charset.UTF8)}")
        }
    }
