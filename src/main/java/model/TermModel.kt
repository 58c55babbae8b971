package model

import java.io.Serializable

/**
 * orderKey falls back to 0 when absent, so terms without a key sort together at zero.
 */
data class TermModel(
    /** Идентификатор семестра. */
    val id: String? = null,
    /** Название семестра. */
    val name: LocalizedText? = null,
    /** Ключ сортировки семестра. */
    val orderKey: Long = 0,
): Serializable
