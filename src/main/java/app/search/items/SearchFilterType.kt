package app.search.items

/** What the search looks for; ALL_USERS is the user picker's (students and staff in one list). */
enum class SearchFilterType { SEARCH_ALL, STUDENTS, EMPLOYEES, COURSES, UNITS, ALL_USERS }
