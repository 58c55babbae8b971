/*
 * Picks a palette colour by name hash, reports illegal characters, and estimates which of six
 * numbered encoding modes (0..5) is cheapest for the text from a position on. chooseMode seeds a
 * cost per mode and adds a fractional per-character cost for each mode by the character classes
 * defined here. After four characters it compares costs rounded up by fillMinimum, reading on
 * while no rule decides. At the end of the string it breaks ties by a fixed preference instead.
 */
package app.encoding

import android.content.Context
import android.graphics.Color
import app.common.SharedComponent
import pl.edu.velvaro.mobilny.R
import kotlin.math.min

/**
 * Colour and encoding-mode helpers.
 */
object CharsetUtils {

    @JvmField
    var sharedComponent: SharedComponent? = null

    /**
     * Deterministic colour from the channel colour palette, chosen by the hash of [pckName].
     */
    @JvmStatic
    fun pickColor(context: Context, pckName: String?): Int {
        val CHANNEL_COLORS = context.resources.getStringArray(R.array.channel_colours)
        // A null name uses hash 0, hence index 0; a given name maps to the same entry of a given
        // palette on every call.
        val index = (pckName?.hashCode() ?: 0).let { Math.abs(it) } % CHANNEL_COLORS.size
        return Color.parseColor(CHANNEL_COLORS[index])
    }

    @JvmStatic
    fun illegalCharacter(c: Char) {
        val hex = Integer.toHexString(c.code)
        // Pads the hex code to four digits, e.g. 'é' (0xe9) gives "00e9"; the method always
        // throws.
        val padded = "0000".substring(0, 4 - hex.length) + hex
        throw IllegalArgumentException("Illegal character: " + c + " (0x" + padded + ")")
    }

    @JvmStatic
    val Char.isDigit: Boolean
        get() = this in '0'..'9'

    @JvmStatic
    private fun Char.isPrintableAscii(): Boolean = this in '\u0020'..'\u005e'

    private fun Char.isUpperAlnumOrSpace(): Boolean = this == ' ' ||
            this in '0'..'9' || this in 'A'..'Z'

    private fun Char.isLowerAlnumOrSpace(): Boolean = this == ' ' ||
            this in '0'..'9' || this in 'a'..'z'

    private fun Char.isSpecialOrAlnum(): Boolean = this == '\r' || this == '*' || this == '>' || this == ' ' ||
            this in '0'..'9' || this in 'A'..'Z'

    private fun Char.isHighLatin1(): Boolean = this in '\u0080'..'\u00ff'

    // -----------------------------------------------------------------------
    // Encoding mode detection internals
    // -----------------------------------------------------------------------

    /**
     * Rounds every cost up into [ceil], marks in [temp] the modes that share the lowest
     * rounded cost and returns that cost.
     */
    private fun fillMinimum(costs: FloatArray, ceil: IntArray, temp: ByteArray): Int {
        var minimum = Int.MAX_VALUE
        for (i in 0..5) {
            ceil[i] = Math.ceil(costs[i].toDouble()).toInt()
            if (minimum > ceil[i]) {
                // A lower cost clears earlier marks, so temp ends up counting only the modes tied
                // at the final minimum.
                temp.fill(0.toByte())
                minimum = ceil[i]
            }
            if (minimum == ceil[i]) ++temp[i]
        }
        return minimum
    }

    /**
     * Looks ahead from [startPos] and returns which of the six encoding modes (0..5) has the
     * lowest estimated cost, given that [currentMode] is active.
     */
    @JvmStatic
    fun chooseMode(s: String, startPos: Int, currentMode: Int): Int {
        var start = startPos
        if (start >= s.length) {
            return currentMode
        }
        // Staying in the current mode is free; from mode 0 a switch costs 1 (1.25 for mode 5),
        // otherwise 2 (2.25 for mode 5).
        val cost = if (currentMode == 0) floatArrayOf(
            0f,
            1f,
            1f, 1f, 1f, 1.25f
        ) else floatArrayOf(1f, 2f, 2f, 2f, 2f,
            2.25f).apply { this[currentMode] = 0f }
        val temp = ByteArray(6)
        val ceil = IntArray(6)
        var mode = 4
        while (true) {
            // At end of input mode 0 wins if it is among the cheapest, any other tie gives 1, and
            // a single cheapest mode is taken in the order 5, 4, 2, 3, else 1.
            if (start == s.length) {
                temp.fill(0.toByte())
                ceil.fill(0)
                val minimum = fillMinimum(costs = cost, ceil = ceil, temp = temp)
                var minCount = 0
                for (i in 0..5) {
                    minCount += temp[i]
                }
                mode = if (ceil[0] == minimum) 0
                else if (minCount != 1) 1
                else if (temp[5] > 0) 5
                else if (temp[4] > 0) 4
                else if (temp[2] > 0) 2
                else if (temp[3] > 0) 3
                else 1
                break
            }
            val c = s[start++]
            // Mode 0 packs two digits per unit (0.5 each); any other character first rounds the
            // running cost up, then adds 1, or 2 for 0x80..0xFF.
            if (c.isDigit) {
                cost[0] += 0.5f
            } else if (c.isHighLatin1()) {
                cost[0] = Math.ceil(cost[0].toDouble()).toFloat() + 2.0f
            } else {
                cost[0] = Math.ceil(cost[0].toDouble()).toFloat() + 1.0f
            }
            // Modes 1 to 3 charge 2/3 for a character in their own set; outside it modes 1 and 2
            // charge 4/3 (8/3 for 0x80..0xFF) and mode 3 charges 10/3 (13/3).
            if (c.isUpperAlnumOrSpace()) {
                cost[1] += 0.6666667f
            } else if (c.isHighLatin1()) {
                cost[1] += 2.6666667f
            } else {
                cost[1] += 1.3333334f
            }
            if (c.isLowerAlnumOrSpace()) {
                cost[2] += 0.6666667f
            } else if (c.isHighLatin1()) {
                cost[2] += 2.6666667f
            } else {
                cost[2] += 1.3333334f
            }
            if (c.isSpecialOrAlnum()) {
                cost[3] += 0.6666667f
            } else if (c.isHighLatin1()) {
                cost[3] += 4.3333335f
            } else {
                cost[3] += 3.3333333f
            }
            if (c.isPrintableAscii()) {
                cost[4] += 0.75f
            } else if (c.isHighLatin1()) {
                cost[4] += 4.25f
            } else {
                cost[4] += 3.25f
            }
            cost[5] += 1.0f
            val processed = start - startPos
            // Example: "1234" from mode 0 gives cost[0] = 2 against rounded costs of 4 for modes 1
            // to 4 and 6 for mode 5, so mode 0 is chosen.
            if (processed < 4) continue
            temp.fill(0.toByte())
            ceil.fill(0)
            fillMinimum(costs = cost, ceil = ceil, temp = temp)
            // Apart from beating mode 0, modes 1 to 5 must undercut every other mode by more than
            // one unit; a branch ending in continue reads another character.
            mode = if (ceil[0] < min(min(ceil[5],
                    min(ceil[1], min(ceil[2], ceil[3]))), ceil[4])) 0
            else if (ceil[5] < ceil[0] || ceil[5] + 1 < min(ceil[1],
                    min(ceil[2], min(ceil[3], ceil[4])))) 5
            else if (ceil[4] + 1 < min(min(ceil[5], min(ceil[1],
                    min(ceil[2], ceil[3]))), ceil[0])) 4
            else if (ceil[2] + 1 >= min(min(ceil[5], min(ceil[1],
                    min(ceil[4], ceil[3]))), ceil[0])) {
                if (ceil[3] + 1 >= min(min(ceil[5], min(ceil[1],
                        min(ceil[4], ceil[2]))), ceil[0])) {
                    if (ceil[1] + 1 < min(ceil[0], min(ceil[5], min(ceil[4], ceil[2])))) {
                        if (ceil[1] >= ceil[3]) {
                            // Mode 1 must be strictly below mode 3: if mode 3 is cheaper more
                            // input is read, and on an exact tie the lookahead decides.
                            if (ceil[1] != ceil[3]) continue
                            else {
                                // On a tie, a following '\r', '*' or '>' decides for mode 3
                                var p3 = startPos + processed
                                var lookaheadMode = 1
                                while (++p3 < s.length) {
                                    val next = s[p3]
                                    if (next == '\r' || next == '*' || next == '>') {
                                        lookaheadMode = 3
                                        break
                                    }
                                    if (!next.isSpecialOrAlnum()) break
                                }
                                lookaheadMode
                            }
                        } else 1
                    } else continue
                } else 3
            } else 2
            break
        }
        // Keeping mode 3 needs the first three characters in the mode-3 set, and keeping mode 4
        // the first four in the printable range, else 0 is returned; shorter input checks only
        // what is there.
        if (currentMode == 3 && mode == 3) {
            val end = min(startPos + 3, s.length)
            for (i in startPos until end) {
                if (!s[i].isSpecialOrAlnum()) return 0
            }
        } else if (currentMode == 4 && mode == 4) {
            val end = min(startPos + 4, s.length)
            for (i in startPos until end) {
                if (!s[i].isPrintableAscii()) return 0
            }
        }
        return mode
    }
}
