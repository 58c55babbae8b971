package utils

/** The bytes as lower-case hex, two digits each. */
fun ByteArray.formatToHexString(): String = joinToString("") { "%02x".format(it) }
