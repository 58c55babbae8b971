/*
 * A process-wide holder for the application context and a cached nullable flag, plus helpers:
 * Crashlytics lookup, integer clamping, a main-thread check and an ASCII lowercase conversion.
 * parseBigDecimal scans a char buffer once to find the sign, point and exponent marker. It then
 * sends the integer and fraction digit runs to parseDigits. parseDigits halves any run longer than
 * segmentSize so each BigDecimal constructor call sees a bounded run.
 */
package app.util2

import android.content.Context
import android.os.Looper
import com.google.firebase.FirebaseApp
import com.google.firebase.crashlytics.FirebaseCrashlytics
import java.math.BigDecimal
import java.util.Objects

object AppUtils {

    var appContext: Context? = null

    var cachedFlag: Boolean? = null

    /**
     * The component is looked up on every access. FirebaseApp.getInstance needs the default app to
     * be initialised, and requireNonNull throws NullPointerException with the given message when
     * the component is missing.
     */
    val crashReportScope: FirebaseCrashlytics
        get() {
            val component = FirebaseApp.getInstance().get(FirebaseCrashlytics::class.java)
            Objects.requireNonNull(
                component, "FirebaseCrashlytics component is not present."
            )
            return component!!
        }

    // Parses the first len chars of buf as a decimal number with optional sign,
    // decimal point and exponent; digit runs longer than segmentSize are split.
    fun parseBigDecimal(len: Int, segmentSize: Int, buf: CharArray): BigDecimal {
        var end = len
        var point_char = -1
        var eChar = -1
        var scale = 0
        var eGFlag = false
        var iGFlag = false
        var negative = false
        var int_i = 0
        // Any character after the point and before the exponent marker raises scale, so scale ends
        // up as the count of fraction characters. Non-digits are not rejected here; the BigDecimal
        // constructor rejects them later.
        for (i in 0 until len) {
            when (buf[i]) {
                '+' -> if (eChar < 0) {
                    if (iGFlag) {
                        throw NumberFormatException("Multiple signs in number")
                    } else {
                        int_i = i + 1
                        iGFlag = true
                    }
                } else if (eGFlag) {
                    throw NumberFormatException("Multiple signs in exponent")
                } else {
                    eGFlag = true
                }
                '-' -> if (eChar < 0) {
                    if (iGFlag) {
                        throw NumberFormatException("Multiple signs in number")
                    } else {
                        int_i = i + 1
                        iGFlag = true
                        negative = true
                    }
                } else if (eGFlag) {
                    throw NumberFormatException("Multiple signs in exponent")
                } else {
                    eGFlag = true
                }
                '.' -> {
                    if (point_char < 0) {
                        point_char = i
                    } else {
                        throw NumberFormatException("Multiple decimal points")
                    }
                }
                'E', 'e'-> if (eChar < 0) {
                    eChar = i
                } else {
                    throw NumberFormatException("Multiple exponent markers")
                }
                else -> if (point_char >= 0 && eChar == -1) {
                    ++scale
                }
            }
        }
        var exponent = 0
        if (eChar >= 0) {
            // The exponent text runs from just after the marker to len, so an empty exponent such
            // as "1e" makes parseInt throw NumberFormatException.
            exponent = Integer.parseInt(String(buf, eChar + 1, len - eChar - 1))
            // Scale becomes fraction digits minus exponent, computed as a Long so overflow is
            // caught, and end moves to the marker. For "-12.5e2", scale 1 and exponent 2 give
            // scale -1 and end 5.
            val scaleL = scale - exponent.toLong()
            if (scaleL <= 2147483647L && scaleL >= -2147483648L) {
                scale = scaleL.toInt()
                end = eChar
            } else {
                throw NumberFormatException(
                    "Scale out of range: " + scaleL + " while adjusting scale " + scale + " to exponent " + exponent.toLong()
                )
            }
        }
        // For "-12.5e2", the digits 12 get exponent 2, giving 1200, and the fraction digit 5 gets
        // exponent 2-1=1, giving 50. The sum of 1250 is negated on return.
        var value = if (point_char >= 0) {
            val fractionLength = end - point_char - 1
            parseDigits(
                buf, int_i, point_char - int_i, exponent, segmentSize
            ).add(
                parseDigits(buf, point_char + 1, fractionLength, exponent - fractionLength, segmentSize)
            )
        } else {
            parseDigits(
                buf, int_i, end - int_i, exponent, segmentSize
            )
        }
        if (scale != 0) {
            value = value.setScale(scale)
        }
        return if (negative) value.negate() else value
    }

    // Splits digit runs longer than segmentSize in halves and sums the parts.
    fun parseDigits(s: CharArray, pos: Int, len: Int, exponent: Int, segmentSize: Int): BigDecimal {
        // The high half's exponent is raised by the low half's length so the halves line up. With
        // segmentSize 4, "123456" splits into 123 at exponent+3 and 456 at exponent. An empty run,
        // such as the integer part of ".5", gives zero.
        return if (len > segmentSize) {
            val mid = len / 2
            parseDigits(s, pos, mid, exponent + len - mid, segmentSize).add(
                parseDigits(s, pos + mid, len - mid, exponent, segmentSize)
            )
        } else if (len == 0) {
            BigDecimal.ZERO
        } else {
            BigDecimal(s, pos, len).scaleByPowerOfTen(exponent)
        }
    }

    /**
     * Saturates instead of wrapping: 3000000000 becomes Int.MAX_VALUE, while in-range values pass
     * through unchanged.
     */
    fun toClampedInt(b: Long): Int {
        if (b > 2147483647L) {
            return Int.MAX_VALUE
        }
        return if (b < -2147483648L) {
            Int.MIN_VALUE
        } else b.toInt()

    }

    fun checkMainThread() {
        if (Looper.getMainLooper() != Looper.myLooper()) {
            throw IllegalStateException("Must be called from the main thread.")
        }
    }

    /**
     * The string is copied only once the first A–Z is found, and each later A–Z has bit 0x20
     * flipped. A string with no A–Z comes back as the same instance, and non-ASCII letters are
     * left unchanged.
     */
    fun toLowerCaseAscii(original: String): String {
        val length = original.length
        var i = 0
        while (i < length) {
            val c = original[i]
            if (c in 'A'..'Z') {
                val chars = original.toCharArray()
                while (i < length) {
                    val d = chars[i]
                    if (d in 'A'..'Z') {
                        chars[i] = (d.toInt() xor 0x20).toChar()
                    }
                    i++
                }
                return String(chars)
            }
            i++
        }
        return original
    }
}
