/*
 * Turns a value into a Retrofit request body by serializing it with the given Jackson writer and
 * labelling the bytes as UTF-8 JSON.
 */
package json

import com.fasterxml.jackson.databind.ObjectWriter
import java.io.IOException
import okhttp3.MediaType.Companion.toMediaType
import okhttp3.RequestBody
import okhttp3.RequestBody.Companion.toRequestBody
import retrofit2.Converter

class JsonRequestBodyConverter<T>(val writer: ObjectWriter) : Converter<T, RequestBody> {
    @Throws(IOException::class)
    override fun convert(value: T): RequestBody {
        // Serializes value to UTF-8 JSON bytes. JsonProcessingException passes through unchanged;
        // other IOExceptions are wrapped.
        val bytes = writer.writeValueAsBytes(value)

        val length = bytes.size
        // Offset 0 and the full array length make the body span every serialized byte.
        return bytes.toRequestBody(mediaType, 0, length)
    }

    companion object {

        @JvmField
        val mediaType = "application/json; charset=UTF-8".toMediaType()
    }
}
