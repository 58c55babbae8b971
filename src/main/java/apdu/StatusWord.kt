/*
 * Status outcomes a response can carry; code holds the byte value.
 */
package apdu

/** The first status byte (SW1) of a response; each goes out with SW2 = 0 (9000, 6F00, 6E00, 6D00). */
enum class StatusWord(val code: Int) {
    SUCCESS(0x90),
    ERROR(0x6F),
    CLASS_NOT_SUPPORTED(0x6E),
    INSTRUCTION_NOT_SUPPORTED(0x6D),
}
