/*
 * Parses the four header bytes of a command APDU, reading class, instruction, P1 and P2 in that
 * order. Bytes after the fourth are not read.
 */
package apdu

import util.readUnsignedByte
import java.nio.ByteBuffer

class CommandApdu(commandApdu: ByteArray) {
    val cls: Int?
    val ins: Instruction?
    val p1: Int?
    val p2: Int?
    init {
        // Input shorter than four bytes is rejected before any field is set.
        if (commandApdu.size < 4) {
            throw IllegalArgumentException("Argument is too short to be a proper apdu command")
        }
        val apduBuffer = ByteBuffer.wrap(commandApdu)
        cls = apduBuffer.readUnsignedByte()
        // An instruction code with no matching Instruction leaves ins null instead of failing.
        ins = apduBuffer.readUnsignedByte().let { intByte ->
            Instruction.values().find { it.code == intByte }
        }
        p1 = apduBuffer.readUnsignedByte()
        p2 = apduBuffer.readUnsignedByte()
    }

    /**
     * Lc and Le always print as null and data prints empty, since the constructor does not parse
     * them.
     */
    override fun toString(): String = "CLS: $cls\n" +
                                      "INS: $ins\n" +
                                      "P1: $p1\n" +
                                      "P2: $p2\n" +
                                      "Lc: null\n" +
                                      "Le: null\n" +
                                      "data: "
}
