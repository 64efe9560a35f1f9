package com.elbevel.buffer.crypto

import com.elbevel.buffer.ReadBuffer

/**
 * The opaque-blob persistence a [SoftwareKeyStore] sits on: stores, finds and deletes keys by alias. Each value is the
 * key's **PKCS#8** DER bytes; serialization is the [SoftwareKeyStore]'s job, so a storage is just raw bytes.
 */
public interface KeyStorage {
    /** Persist [pkcs8] under [alias], replacing any prior entry. */
    public suspend fun put(
        alias: String,
        pkcs8: ReadBuffer,
    )

    /** The PKCS#8 DER under [alias], or null when absent. */
    public suspend fun get(alias: String): ReadBuffer?

    /** Delete [alias]; true if it existed. */
    public suspend fun delete(alias: String): Boolean

    /** Every stored alias. */
    public suspend fun aliases(): Set<String>
}
