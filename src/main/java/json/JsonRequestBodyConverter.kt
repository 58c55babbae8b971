package json

import a1.e_2
import a1.g_2
import a1.i_2
import a1.m_2
import c5.B_2
import c5.w_2
import d5.d_2
import java.io.IOException
import l1.x_2
import x7.f_2

class JsonRequestBodyConverter<T>(val writer: x_2) : f_2 {
    @Throws(IOException::class)
    override fun a(value: Any?): Any {
        // Serializes value to UTF-8 JSON bytes. m_2 passes through unchanged; other IOExceptions
        // are wrapped.
        val factory: g_2 = writer.f
        val bytes = try {
            val buffer = k1.c_2(factory.m())
            val generator: i_2 = factory.r(buffer, e_2.UTF8)
            writer.a(generator)
            writer.c(generator, value)
            val result = buffer.R()
            buffer.C()
            // Return the buffer's block to the recycler for reuse
            val recycler = buffer.c
            if (recycler != null) {
                val block = buffer.f
                if (block != null) {
                    recycler.a.set(2, block)
                    // Clearing the reference stops this buffer from reaching a block the recycler
                    // now holds.
                    buffer.f = null
                }
            }
            result
        } catch (e: m_2) {
            throw e
        } catch (e: IOException) {
            throw l1.m_2.g(e)
        }

        val length = bytes.size
        d_2.c(bytes.size, 0, length)
        // The body spans the whole array from offset 0.
        return B_2(mediaType, bytes, length, 0)
    }

    companion object {

        @JvmField
        val mediaType = w_2.a_2.a("application/json; charset=UTF-8")
    }
}
