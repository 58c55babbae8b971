/*
 * Identifies a class group by course unit id and group number; it is Serializable and equal when
 * both match.
 */
package app.attendance.ui

import java.io.Serializable

data class GroupId(val courseUnitId: String, val groupNumber: String): Serializable
