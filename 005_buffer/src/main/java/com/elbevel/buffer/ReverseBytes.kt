package com.elbevel.buffer

/** This value with its two bytes swapped. */
internal fun Short.reverseBytes(): Short = java.lang.Short.reverseBytes(this)

/** This value with its four bytes in reverse order. */
internal fun Int.reverseBytes(): Int = Integer.reverseBytes(this)

/** This value with its eight bytes in reverse order. */
internal fun Long.reverseBytes(): Long = java.lang.Long.reverseBytes(this)
