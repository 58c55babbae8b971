package app.dorrolio

/** The tabs of the custom group form. */
enum class GroupTab { USERS, COURSE_GROUPS, EXAM_GROUPS, CUSTOM_GROUPS }
