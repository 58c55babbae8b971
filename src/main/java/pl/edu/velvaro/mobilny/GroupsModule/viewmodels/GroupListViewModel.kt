/*
 * Builds the group list state from the user's groups response. Each term in the response becomes a
 * TermModel key in a map sorted by AppState.TermComparator, mapped to the groups listed under that
 * term's id. The finished map is wrapped with the current AttendanceClock time. Caching is
 * reported as enabled to the base view model.
 */
package pl.edu.velvaro.mobilny.GroupsModule.viewmodels

import android.os.Bundle
import clock.AttendanceClock
import pl.edu.velvaro.mobilny.GroupsModule.models.GroupsFragmentListModel as AppState
import app.model.GroupModel
import model.LocalizedText
import model.TermModel
import pl.edu.velvaro.mobilny.base.UsosViewModel
import pl.edu.velvaro.mobilny.usosapi.getUserGroups
import java.util.TreeMap

class GroupListViewModel(arguments: Bundle) : UsosViewModel<AppState>(arguments) {
    override fun isCachingEnabled() = true

    override suspend fun loadRemoteModel(): AppState {
        val response = getUserGroups()

        val groupsMap = TreeMap<TermModel, List<GroupModel>>(AppState.TermComparator())
        // If either groups or terms is missing, no entries are added and a state with an empty map
        // is still returned.
        if (response.groups != null && response.terms != null) {
            // Null term entries are dropped, and a term without an orderKey gets 0L.
            val terms = response.terms.orEmpty().filterNotNull().map {
                TermModel(it.id,
                        it.name?.let { LocalizedText(pl = it.pl, en = it.en) },
                        it.orderKey?.toLong() ?: 0L)
            }

            for (term in terms) {
                // A term with no entry in groups gets an empty list instead of being skipped, so
                // it still appears as a key. A missing groupNumber or courseId becomes an empty
                // string.
                val groups = response.groups?.get(term.id).orEmpty().map {
                    GroupModel(
                            courseName = LocalizedText(pl = it.courseName?.pl, en = it.courseName?.en),
                            courseUnitId = it.courseUnitId,
                            classType = LocalizedText(pl = it.classType?.pl, en = it.classType?.en),
                            groupNumber = it.groupNumber ?: "",
                            termId = it.termId,
                            courseId = it.courseId ?: "",
                    )
                }

                // TreeMap treats keys as equal when the comparator returns 0, so a later term that
                // compares equal to an earlier one replaces its groups.
                groupsMap[term] = groups
            }
        }
        return AppState(groupsMap, AttendanceClock.nowMs())
    }
}
