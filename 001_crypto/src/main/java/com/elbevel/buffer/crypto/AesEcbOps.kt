package com.elbevel.buffer.crypto

import com.elbevel.buffer.ReadBuffer
import com.elbevel.buffer.WriteBuffer

/** Single-block AES-ECB: each call reads one 16-byte [block] and writes its result to [dest]. */
public interface AesEcbOps {
    public fun encryptBlock(
        key: AesEcbKey,
        block: ReadBuffer,
        dest: WriteBuffer,
    )

    public fun decryptBlock(
        key: AesEcbKey,
        block: ReadBuffer,
        dest: WriteBuffer,
    )
}
