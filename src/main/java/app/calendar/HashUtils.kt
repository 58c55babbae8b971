/*
 * Hashing helpers: SHA-256 text digests and unsigned reads from a ByteBuffer.
 */
package app.calendar

import com.google.common.hash.Hashing
import java.nio.ByteBuffer

object HashUtils {
    fun readUnsignedByte(buffer : ByteBuffer) : Int{
        // get() advances the buffer's position; a stored -1 reads as 255.
        return buffer.get().toUByte().toInt()
    }
    fun hashString(input: String): String{
        return Hashing.sha256().hashString(input, Charsets.UTF_8).toString()
    }
}
