/*
 * Runs single-block AES-ECB encryption and decryption, checking that the input is exactly 16 bytes
 * and the destination has 16 bytes free before handing off to the platform cipher.
 */
package com.elbevel.buffer.crypto

import com.elbevel.buffer.ReadBuffer
import com.elbevel.buffer.WriteBuffer

/** Blocking [AesEcbOps] backed by the platform's single-block AES-ECB primitives. */
public object AesEcbBlockingOps : AesEcbOps {
    override fun encryptBlock(
        key: AesEcbKey,
        block: ReadBuffer,
        dest: WriteBuffer,
    ) {
        // These checks throw IllegalArgumentException before any byte of block is read.
        requireSingleBlock(block)
        requireBlockRoom(dest)
        aesEcbEncryptBlock(key, block, dest)
    }

    override fun decryptBlock(
        key: AesEcbKey,
        block: ReadBuffer,
        dest: WriteBuffer,
    ) {
        requireSingleBlock(block)
        requireBlockRoom(dest)
        aesEcbDecryptBlock(key, block, dest)
    }
}
