/*
 * Names the encodings buffers read and write strings in and maps each to the JDK charset that does
 * the coding; ReadBuffer's text search encodes its needle through this mapping.
 */
package com.elbevel.buffer

/** The text encodings a buffer reads and writes strings in. */
public enum class Charset {
    UTF8,
    /**
     * Maps to the JDK's UTF-16, which writes a big-endian byte order mark when encoding, so a
     * search needle in this charset starts with those two bytes.
     */
    UTF16,
    UTF16BigEndian,
    UTF16LittleEndian,
    ASCII,
    ISOLatin1,
    UTF32,
    UTF32BigEndian,
    UTF32LittleEndian,
}

internal fun Charset.toJavaCharset(): java.nio.charset.Charset =
    when (this) {
        Charset.UTF8 -> Charsets.UTF_8
        Charset.UTF16 -> Charsets.UTF_16
        Charset.UTF16BigEndian -> Charsets.UTF_16BE
        Charset.UTF16LittleEndian -> Charsets.UTF_16LE
        Charset.ASCII -> Charsets.US_ASCII
        Charset.ISOLatin1 -> Charsets.ISO_8859_1
        // The three UTF-32 forms are looked up by name, so they depend on the runtime providing
        // them; forName throws UnsupportedCharsetException where it does not.
        Charset.UTF32 -> java.nio.charset.Charset.forName("UTF-32")
        Charset.UTF32BigEndian -> java.nio.charset.Charset.forName("UTF-32BE")
        Charset.UTF32LittleEndian -> java.nio.charset.Charset.forName("UTF-32LE")
    }
