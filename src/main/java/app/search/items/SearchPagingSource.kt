/*
 * Feeds search results to the Paging library, keyed by result offset. A specific filter runs one
 * API search of loadSize rows from the key's offset. SEARCH_ALL runs four searches of ALL_ROWS
 * rows each and joins them under section headers in a single final page. search converts each API
 * page into result rows and reports whether the API has a next page, which sets the next key.
 */
package app.search.items

import androidx.paging.PagingSource
import androidx.paging.PagingState
import meta.MetaModel
import model.LocalizedText
import model.UserModel
import courses.CourseModel
import pl.edu.velvaro.mobilny.entities.LangDict
import pl.edu.velvaro.mobilny.units.UnitModel
import pl.edu.velvaro.mobilny.usosapi.getApplicationLang
import pl.edu.velvaro.mobilny.usosapi.searchCourses
import pl.edu.velvaro.mobilny.usosapi.searchUnits
import pl.edu.velvaro.mobilny.usosapi.searchUsers
import units.UnitItem

/**
 * The search results for [query] of one [filter], a page at a time (the key is the offset). "All"
 * is one page: a header and the first rows of each kind that has any. A search that finds nothing
 * gives the empty row; a blank query gives no rows.
 */
class SearchPagingSource(private val query: String, private val filter: SearchFilterType) : PagingSource<Int, SearchResult<*>>() {
    /**
     * Null makes every refresh start again from offset 0.
     */
    override fun getRefreshKey(state: PagingState<Int, SearchResult<*>>): Int? = null

    override suspend fun load(params: LoadParams<Int>): LoadResult<Int, SearchResult<*>> {
        // A blank query gives an empty page with no keys, so paging stops without calling the API.
        if (query.isBlank()) return LoadResult.Page(emptyList(), null, null)
        val start = params.key ?: 0
        return try {
            val (rows, more) = if (filter == SearchFilterType.SEARCH_ALL) {
                listOf(SearchFilterType.STUDENTS, SearchFilterType.EMPLOYEES, SearchFilterType.COURSES, SearchFilterType.UNITS)
                    .flatMap { type -> search(type, 0, ALL_ROWS).first.let { if (it.isEmpty()) it else listOf(HeaderSearchResult(type, MetaModel())) + it } } to false
            } else search(filter, start, params.loadSize)
            // On the first page, no rows become the single LoadingItem row, while a later empty
            // page stays empty. For example, start 40, loadSize 20 and 20 rows with more pages
            // gives prevKey 20 and nextKey 60. prevKey never drops below 0.
            LoadResult.Page(
                if (rows.isEmpty() && start == 0) listOf(LoadingItem) else rows,
                if (start == 0) null else maxOf(0, start - params.loadSize),
                if (more) start + rows.size else null,
            )
        } catch (exception: Exception) {
            // Any exception from the searches is returned as a load error instead of propagating
            // out of load.
            LoadResult.Error(exception)
        }
    }

    private suspend fun search(type: SearchFilterType, start: Int, num: Int): Pair<List<SearchResult<*>>, Boolean> {
        val lang = getApplicationLang()
        return when (type) {
            // Courses and units take the count and offset as strings, while the user search takes
            // them as ints.
            SearchFilterType.COURSES -> searchCourses(lang, query, num.toString(), start.toString()).let { page ->
                page.items.orEmpty().map { CoursesSearchResult(CourseModel(it)) } to page.nextPage
            }
            SearchFilterType.UNITS -> searchUnits(lang, query, num.toString(), start.toString(), listOf("logo_urls")).let { page ->
                page.items.orEmpty().map { UnitSearchResult(UnitModel.fromUnit(it)) } to page.nextPage
            }
            else -> searchUsers(lang, query, AMONG.getValue(type), num, start, USER_FIELDS).let { page ->
                page.items.orEmpty().mapNotNull { it.user }.map { user ->
                    val model = UserModel.fromUser(user).copy(
                        staffStatus = user.staffStatus ?: 0,
                        details = user.employmentPositions.orEmpty().map {
                            UnitItem(it.faculty?.id, it.faculty?.name.text(), it.position?.name.text())
                        },
                    )
                    // STUDENTS always gives student rows and EMPLOYEES employee rows. ALL_USERS
                    // decides per person: staffStatus 0, including a missing status defaulted
                    // above, makes a student row, and anything else makes an employee row.
                    if (type == SearchFilterType.STUDENTS || (type == SearchFilterType.ALL_USERS && model.staffStatus == 0)) {
                        StudentSearchResult(model)
                    } else EmployeeSearchResult(model)
                } to page.nextPage
            }
        }
    }

    private fun LangDict?.text() = this?.let { LocalizedText(it.pl, it.en) }

    companion object {
        /** Rows of each kind in the "all" search. */
        private const val ALL_ROWS = 3
        /**
         * getValue throws for a type without an entry, so only these three user filters can reach
         * the user branch of search.
         */
        private val AMONG = mapOf(
            SearchFilterType.STUDENTS to "students",
            SearchFilterType.EMPLOYEES to "staff",
            SearchFilterType.ALL_USERS to "all",
        )
        /**
         * The user fields requested; staff_status and employment_positions supply the model's
         * staff status and its unit details.
         */
        private val USER_FIELDS = listOf("id", "first_name", "last_name", "titles", "sex", "email", "photo_urls",
            "student_status", "staff_status", "employment_positions")
    }
}
