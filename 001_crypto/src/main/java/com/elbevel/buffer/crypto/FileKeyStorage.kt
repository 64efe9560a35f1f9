/*
 * Stores one PKCS#8 blob per file in a folder made on first write and reads it back on demand. A
 * write goes to a temporary file first, then replaces the alias' file in one atomic move, so
 * readers see either the old blob or the new one, never part of a write.
 */
package com.elbevel.buffer.crypto

import com.elbevel.buffer.BufferFactory
import com.elbevel.buffer.Default
import com.elbevel.buffer.ReadBuffer
import java.io.File
import java.nio.file.Files
import java.nio.file.StandardCopyOption

/**
 * A [KeyStorage] in the folder [name] under [location] (by default `~/.buffer-crypto`): one file
 * per alias, named by the alias' UTF-8 bytes in hex so that any alias round-trips.
 */
internal class FileKeyStorage(
    name: String,
    location: String?,
) : KeyStorage {
    private val folder = File(location ?: File(System.getProperty("user.home"), ".buffer-crypto").path, name)

    private fun file(alias: String) = File(folder, hex(alias.toByteArray()) + ".key")

    override suspend fun put(
        alias: String,
        pkcs8: ReadBuffer,
    ) {
        Files.createDirectories(folder.toPath())
        val temporary = File(folder, "${System.nanoTime()}.tmp")
        temporary.writeBytes(pkcs8.slice().readByteArray(pkcs8.remaining()))
        // The temporary file sits in the target folder because an atomic move can't cross file
        // systems.
        Files.move(temporary.toPath(), file(alias).toPath(), StandardCopyOption.REPLACE_EXISTING, StandardCopyOption.ATOMIC_MOVE)
    }

    override suspend fun get(alias: String): ReadBuffer? = file(alias).takeIf { it.isFile }?.let { BufferFactory.Default.wrap(it.readBytes()) }

    override suspend fun delete(alias: String): Boolean = Files.deleteIfExists(file(alias).toPath())

    override suspend fun aliases(): Set<String> =
        folder.listFiles { file -> file.name.endsWith(".key") }.orEmpty().map { String(hex(it.name.removeSuffix(".key"))) }.toSet()
}
