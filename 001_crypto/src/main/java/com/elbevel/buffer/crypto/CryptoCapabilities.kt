package com.elbevel.buffer.crypto

import javax.crypto.Cipher

/** What cryptography this host offers. */
public object CryptoCapabilities {
    /** [AesEcb.Blocking] where the JDK offers AES/ECB/NoPadding, else [AesEcb.Unavailable]. */
    public val aesEcb: AesEcb
        get() = if (runCatching { Cipher.getInstance("AES/ECB/NoPadding") }.isSuccess) AesEcb.Blocking(AesEcbBlockingOps) else AesEcb.Unavailable
}
