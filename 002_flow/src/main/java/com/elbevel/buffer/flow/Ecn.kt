package com.elbevel.buffer.flow

/** The two-bit ECN field of an IP packet (RFC 3168), by [codepoint]. */
@ExperimentalDatagramApi
public enum class Ecn(
    public val codepoint: Int,
) {
    NotEct(0b00),
    Ect1(0b01),
    Ect0(0b10),
    Ce(0b11),
}
