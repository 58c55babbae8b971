/*
 * Suspends while fetching the user's data and collects the faculty ids of their employment
 * positions. Empty when none.
 */
package app.articles.ui

import pl.edu.velvaro.mobilny.usosapi.getBasicUserData

class FacultyIdsLoader {
    suspend fun loadFacultyIds(): HashSet<String> = getBasicUserData()
            .employmentPositions.orEmpty()
            .mapNotNull { it.faculty?.id }
            .toHashSet()
}
