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

private val keyStoreName = Regex("[A-Za-z0-9_-][A-Za-z0-9._-]{0,63}")

/** Accepts 1 to 64 of `A-Z a-z 0-9 . _ -`, not starting with a dot, so the name can't leave its folder. */
internal fun requireValidKeyStoreName(name: String) {
    require(keyStoreName.matches(name)) { "invalid key store name '$name'" }
}
