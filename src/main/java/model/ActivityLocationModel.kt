package model

import java.io.Serializable

/**
 * Every field is nullable with a null default, so a partly filled location still builds.
 */
data class ActivityLocationModel(
    /** ID здания. */
    val buildingId: String? = null,
    /** Номер аудитории. */
    val roomNumber: String? = null,
    /** ID аудитории. */
    val roomId: String? = null,
    /** Местоположение активности. */
    val name: LocalizedText? = null,
    /** Координаты места проведения занятий. */
    val location: LocationModel? = null,
): Serializable
