package com.elbevel.buffer

/** The text encodings a buffer reads and writes strings in. */
public enum class Charset(
    internal val javaName: String,
) {
    UTF8("UTF-8"),
    UTF16("UTF-16"),
    UTF16BigEndian("UTF-16BE"),
    UTF16LittleEndian("UTF-16LE"),
    ASCII("US-ASCII"),
    ISOLatin1("ISO-8859-1"),
    UTF32("UTF-32"),
    UTF32BigEndian("UTF-32BE"),
    UTF32LittleEndian("UTF-32LE"),
}
