/*
 * Formats one byte as two lowercase hex digits, e.g. 10 gives "0a".
 */
package app.calendar

object ByteHexFormatter:(Byte)->String{
    override fun invoke(byte: Byte): String {
        return "%02x".format(byte)
    }
}
