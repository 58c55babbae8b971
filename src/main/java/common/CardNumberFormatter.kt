/*
 * Concatenates the kept zeros and hex digits, e.g. "00" + "1F" gives "001F".
 */
package common

/** The card number as hex for the reader: the decimal number's leading zeros kept before its hex digits. */
object CardNumberFormatter {
    fun format(leadingZeros: String, hex: String): String = leadingZeros + hex
}
