/*
 * Builds a SoftwareKeyStore on the configured storage, or on FileKeyStorage from name and
 * location.
 */
package com.elbevel.buffer.crypto

@OptIn(IncubatingBufferCryptoApi::class)
public fun platformKeyStore(config: KeyStoreConfig): KeyStore =
    SoftwareKeyStore(config.storage ?: FileKeyStorage(config.name, config.location))
