package util

import java.nio.ByteBuffer

/** The next byte as 0..255. */
fun ByteBuffer.readUnsignedByte(): Int = get().toInt() and 0xFF
