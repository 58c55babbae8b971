/*
 * Instruction codes handled on the card side, each with its numeric value.
 */
package apdu

/** The instruction byte (INS) of a command the card understands. */
enum class Instruction(val code: Int) {
    SELECT(0xA4),
}
