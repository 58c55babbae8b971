package items

/** A heading row of the profile's timetable list: a time range or a day name. */
data class HeaderItem(val text: String)
