package com.elbevel.buffer.crypto

/**
 * The cause is always null, so callers get only each subclass's own fields.
 */
@IncubatingBufferCryptoApi
public sealed class KeyStoreException(
    message: String,
) : CryptoMisuseException(message, null) {
    /** The alias holds a key of [stored] algorithm but [requested] was asked for. */
    public class AliasMismatch(
        public val alias: String,
        public val stored: ProtectedKeyAlgorithm,
        public val requested: ProtectedKeyAlgorithm,
    ) : KeyStoreException("alias '$alias' holds $stored, not the requested $requested")

    /** The storage backend failed; [retryable] when retrying may succeed. */
    public class StorageFailure(
        public val retryable: Boolean,
    ) : KeyStoreException("key store backend unavailable")

    /** A stored blob is corrupt or unreadable. */
    public class CorruptEntry : KeyStoreException("stored key entry is corrupt or unreadable")
}
