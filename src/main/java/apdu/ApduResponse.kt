/*
 * Turns a smart-card response into bytes. The hex string payload is decoded into bytes, and the
 * two status bytes are added after it. toBytes is the only conversion; the data class just holds
 * the three values.
 */
package apdu

import java.math.BigInteger

data class ApduResponse (
    val sw1: StatusWord,
    val sw2: Int = 0,
    val data: String? = null) {

    fun toBytes(): ByteArray {
        // Masking with 0xFF keeps the low eight bits, so each status value fits in one signed
        // byte.
        val byteSw1 = sw1.code.and(0xFF).toByte()
        val byteSw2 = sw2.and(0xFF).toByte()

        val dataBytes = data
            ?.let { data ->
                when (data.isEmpty()) {
                    true -> {
                        byteArrayOf()
                    }
                    false -> {
                        // The run block returns the prefix before the first non-'0' character, or
                        // the whole string if every character is '0'. For "00FF" size is 2, giving
                        // 00 00 FF.
                        val size = data.run {
                            forEachIndexed { index, c ->
                                if (c != '0') return@run substring(0, index)
                            }
                            return@run data
                        }
                            .length
                        // One zero byte is added for each leading '0' character, before the value's
                        // bytes without BigInteger's sign byte. Non-hex data
                        // throws NumberFormatException.
                        ByteArray(size) + BigInteger(data, 16).toByteArray().dropWhile { it == 0.toByte() }
                    }
                }
            }
            ?: byteArrayOf()

        // The status bytes always come last, so null or empty data gives just two bytes.
        return dataBytes + byteArrayOf(byteSw1, byteSw2)
    }
}
