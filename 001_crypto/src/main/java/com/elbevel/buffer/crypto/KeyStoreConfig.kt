package com.elbevel.buffer.crypto

/**
 * Where [platformKeyStore] persists. [name] validated to safe chars; [location] is a JVM directory;
 * a custom [storage] backend replaces the file default.
 */
@IncubatingBufferCryptoApi
public class KeyStoreConfig(
    public val name: String = "buffer-crypto",
    public val location: String? = null,
    public val storage: KeyStorage? = null,
) {
    /**
     * Validating here makes a bad name fail at construction, before any storage is touched.
     */
    init {
        requireValidKeyStoreName(name)
    }
}
