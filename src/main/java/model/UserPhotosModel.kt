package model

import java.io.Serializable

/**
 * Each size is a separate optional link. Any of them may be null independently, so callers choose
 * whichever size is present.
 */
data class UserPhotosModel(
    /** Ссылка на изображение размером 50x50. */
    val photo50x50: String? = null,
    /** Ссылка на изображение размером 100x100. */
    val photo100x100: String? = null,
    /** Ссылка на изображение размером 100x125. */
    val photo100x125: String? = null,
    /** Ссылка на изображение размером 200x200. */
    val photo200x200: String? = null,
    /** Ссылка на изображение размером 200x250. */
    val photo200x250: String? = null,
    /** Ссылка на изображение размером 400x500. */
    val photo400x500: String? = null,
): Serializable {
    /** The largest photo there is. */
    val url: String? get() = photo400x500 ?: photo200x250 ?: photo200x200 ?: photo100x125 ?: photo100x100 ?: photo50x50
}
