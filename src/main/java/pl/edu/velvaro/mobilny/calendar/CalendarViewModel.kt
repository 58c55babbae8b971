/*
 * Loads a user's calendar entries month by month and caches them in the model: faculty entries,
 * exam registrations, and registration and token registration rounds. loadRemoteModel builds or
 * copies the model, and when the model is missing or stale it refetches the faculty list and
 * clears every cached entry list. loadEntries either filters the cached entries for a month it has
 * already loaded, or fetches all three sources, merges them into the model through updateModel and
 * records the month. It returns an empty list until a model exists. The entries it returns depend
 * on properties.offset, which must be assigned before the first call.
 */
package pl.edu.velvaro.mobilny.calendar

import android.os.Bundle
import app.calendar.formatDate
import app.calendar.parseWithFormats
import app.calendar.support.CalendarSettings
import app.calendar.support.CalendarUiModel
import clock.AttendanceClock
import model.UserModel
import kotlinx.coroutines.CompletableDeferred
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Deferred
import kotlinx.coroutines.awaitAll
import java.util.Calendar
import pl.edu.velvaro.mobilny.base.UsosViewModel
import pl.edu.velvaro.mobilny.entities.ApiField
import pl.edu.velvaro.mobilny.entities.calendar.CalendarEntry
import pl.edu.velvaro.mobilny.entities.calendar.CalendarEntryType
import pl.edu.velvaro.mobilny.entities.fac.Unit
import pl.edu.velvaro.mobilny.usosapi.Feature
import pl.edu.velvaro.mobilny.usosapi.FeaturesChecker
import pl.edu.velvaro.mobilny.usosapi.async
import pl.edu.velvaro.mobilny.usosapi.getCalendarEntries
import pl.edu.velvaro.mobilny.usosapi.getExamsRegistrations
import pl.edu.velvaro.mobilny.usosapi.getRegistrationRounds
import pl.edu.velvaro.mobilny.usosapi.getTokenRegistrationRounds
import pl.edu.velvaro.mobilny.usosapi.getUserFaculties

class CalendarViewModel(arguments: Bundle) : UsosViewModel<CalendarUiModel>(arguments) {

    /**
     * Read in loadEntries. Reading it before assignment throws
     * UninitializedPropertyAccessException.
     */
    lateinit var properties: CalendarSettings

    override fun isCachingEnabled() = true

    /**
     * Two hours: 2 × 60 × 60 × 1000 = 7,200,000 ms.
     */
    override fun getCacheTimeoutMs() = 2 * 60 * 60 * 1000L

    override suspend fun loadRemoteModel(): CalendarUiModel {
        val currentModel = modelData.value
        // Without a current model, CalendarUiModel is built through its no-argument constructor by
        // reflection, so that constructor must exist.
        val resultModel = currentModel?.copy(currentModel.userFaculties, currentModel.facultyEntries, currentModel.registrationEntries,
                currentModel.examEntries, currentModel.loadedMonths, currentModel.lastUpdateTimestampMs)
                ?: CalendarUiModel::class.java.getDeclaredConstructor().newInstance()

        // Clearing the lists together with the faculty refetch keeps entries from a stale model
        // out of later merges. Faculties without an id are dropped so the id!! calls in
        // loadUnitEntries cannot throw.
        if (modelData.value == null || isModelStale(modelData.value!!)) {
            val calendarEntries = getUserFaculties(true).filter { it.id != null }

            resultModel.loadedMonths = emptyList()
            resultModel.userFaculties = calendarEntries
            resultModel.registrationEntries = emptyList()
            resultModel.examEntries = emptyList()
            resultModel.facultyEntries = emptyMap()
        }

        return resultModel
    }

    /**
     * from is also the key for loadedMonths. contains uses Calendar.equals, so a month counts as
     * loaded only when from equals the stored value exactly, in both instant and calendar
     * settings.
     */
    suspend fun loadEntries(from: Calendar, to: Calendar): List<CalendarEntry> {
        if (modelData.value == null) {
            return emptyList()
        }

        // Keeps entries whose range overlaps [from, to] and drops entries whose dates fail to
        // parse. For example, with from on March 1 and to on March 31, an entry running from
        // February 25 to March 2 passes both checks and is kept.
        val datePredicate = { entry: CalendarEntry ->
            val entryFrom = entry.startDate.parseWithFormats(CalendarSettings.DATE_PATTERNS)
            val entryTo = entry.endDate.parseWithFormats(CalendarSettings.DATE_PATTERNS)

            entryFrom != null && entryTo != null && entryTo >= from && entryFrom <= to
        }
        // Both branches produce Deferreds so the return step can await them the same way. The
        // cached branch wraps values that are already complete.
        val unitEntriesLoader: Deferred<Map<String, List<CalendarEntry>>>
        val examEntriesLoader: Deferred<List<CalendarEntry>>
        val registrationEntriesLoader: Deferred<List<CalendarEntry>>
        val isMonthLoaded = modelData.value!!.loadedMonths.contains(from)

        when (isMonthLoaded) {
            true -> {
                // facultyEntries builds up over several months, so each faculty list is filtered
                // down to the requested range.
                val unitEntries = modelData.value!!.facultyEntries.mapValues { (_, v) -> v.filter(datePredicate) }
                unitEntriesLoader = CompletableDeferred(unitEntries)
                examEntriesLoader = CompletableDeferred(modelData.value!!.examEntries.filter(datePredicate))
                registrationEntriesLoader = CompletableDeferred(modelData.value!!.registrationEntries.filter(datePredicate))
            }
            false -> {
                unitEntriesLoader = async { loadUnitEntries(from, to) }
                examEntriesLoader = async { loadExamRegistrations(from, to) }
                registrationEntriesLoader = async {
                    // A null unit means the request carries no unit id.
                    loadRegistrationRounds(null, from, to) + loadTokenRegistrationRounds(null, from, to)
                }

                val registrationEntries = registrationEntriesLoader.await()
                val examEntries = examEntriesLoader.await()
                // All three results are awaited before the merged map is built, which keeps the
                // model reads that follow as late as possible.
                val fetchedUnitEntries = unitEntriesLoader.await()
                // Cached entries for each faculty are kept and the newly fetched range is
                // appended, so months build up in facultyEntries instead of replacing each other;
                // read after the last await, so a month loaded meanwhile is not overwritten.
                val unitEntries = modelData.value!!.userFaculties.mapNotNull { it.id }.associateWith {
                    (modelData.value!!.facultyEntries[it] ?: emptyList()) + (fetchedUnitEntries[it] ?: emptyList())
                }

                updateModel({
                    this.facultyEntries = unitEntries
                    // distinct drops duplicates when an overlapping range is fetched again. This
                    // relies on CalendarEntry equality.
                    this.registrationEntries = (this.registrationEntries + registrationEntries).distinct()
                    this.examEntries = (this.examEntries + examEntries).distinct()
                    // A clone is stored so that later changes to the caller's from do not change
                    // the cached key.
                    this.loadedMonths = (this.loadedMonths + listOf(from.clone() as Calendar)).distinct()
                    this.lastUpdateTimestampMs = AttendanceClock.nowMs()
                }, false)
            }
        }

        // An offset of -1 shows only the registration entries
        return when {
            // This returns the model's registrationEntries as they stand, across every loaded
            // month, without applying datePredicate.
            properties.offset == -1 -> modelData.value!!.registrationEntries
            else -> {
                // An offset past the end of userFaculties gives null here, so only exam and
                // registration entries are returned. For example, with 2 faculties and offset 2,
                // no unit entries are included.
                val selectedUnit = modelData.value!!.userFaculties.getOrNull(properties.offset)?.id
                val unitEntries = if (selectedUnit == null) {
                    emptyList()
                } else {
                    // In the fetching branch this deferred holds only the newly fetched range, not
                    // the merged map.
                    unitEntriesLoader.await()[selectedUnit] ?: emptyList()
                }
                val examEntries = examEntriesLoader.await()
                val registrationEntries = registrationEntriesLoader.await()

                unitEntries + examEntries + registrationEntries
            }
        }
    }

    /**
     * Starts three requests per faculty, keyed by id, and awaits them per faculty. An entry whose
     * type appears in MODULE_ELEMENTS is kept only when its feature is enabled; types not listed
     * always pass. If two faculties share an id, associate keeps the last one.
     */
    private suspend fun CoroutineScope.loadUnitEntries(from: Calendar, to: Calendar): Map<String, List<CalendarEntry>> =
        modelData.value!!.userFaculties.associate {
            it.id!! to listOf(
                    async { loadCalendarEntries(it, from, to) },
                    async { loadRegistrationRounds(it, from, to) },
                    async { loadTokenRegistrationRounds(it, from, to) }
            )
        }.mapValues { (_, entries) ->
            entries
                    .awaitAll()
                    .flatten()
                    .filter {
                        !CalendarSettings.MODULE_ELEMENTS.containsKey(it.entryType)
                                || FeaturesChecker.isEnabled(CalendarSettings.MODULE_ELEMENTS.getValue(it.entryType))
                    }
        }

    private suspend fun loadCalendarEntries(unit: Unit, from: Calendar, to: Calendar): List<CalendarEntry> {
        val unitId = unit.id!!
        // A single pair of dates in yyyy-MM-dd form covers the whole range.
        val range = listOf(from.time.formatDate("yyyy-MM-dd") to to.time.formatDate("yyyy-MM-dd"))

        return getCalendarEntries(unitId, range)
                .map {
                    // Only BREAK entries are checked. A null name or an unmatched Polish name
                    // leaves the entry as BREAK.
                    if (it.entryType != CalendarEntryType.BREAK) return@map it

                    // Winter and spring breaks get their own entry types
                    when (it.name?.pl) {
                        "Wakacje zimowe" -> it.copy(entryType = CalendarEntryType.CHRISTMAS)
                        "Wakacje wiosenne" -> it.copy(entryType = CalendarEntryType.EASTER)
                        else -> it
                    }
                }
    }

    private suspend fun loadExamRegistrations(from: Calendar, to: Calendar): List<CalendarEntry> {
        // When the Registration feature is disabled, this returns early and no request is made.
        if (!FeaturesChecker.isEnabled(Feature.ModuleElement.Calendar.Registration, UserModel.current())) {
            return emptyList()
        }

        val range = listOf(from.time.formatDate("yyyy-MM-dd") to to.time.formatDate("yyyy-MM-dd"))
        return getExamsRegistrations(range)
                .map {
                    // Each field is force-unwrapped, so an item missing its id, name, course name
                    // or either registration date throws NullPointerException and fails the
                    // surrounding load.
                    CalendarEntry.create(it.id!!,
                            it.name!!,
                            it.course?.name!!,
                            CalendarEntryType.EXAM_REGISTRATION,
                            it.registrationStart!!,
                            it.registrationEnd!!)
                }
    }

    /**
     * This uses the same feature gate as exam registrations. A null unit sends a null unit id.
     */
    private suspend fun loadRegistrationRounds(unit: Unit?, from: Calendar, to: Calendar): List<CalendarEntry> {
        if (!FeaturesChecker.isEnabled(Feature.ModuleElement.Calendar.Registration, UserModel.current())) {
            return emptyList()
        }

        val unitId = unit?.id
        val range = listOf(from.time.formatDate("yyyy-MM-dd") to to.time.formatDate("yyyy-MM-dd"))
        return getRegistrationRounds(unitId, range)
                .map {
                    // The registration description and the round name fill the second and third
                    // arguments. A missing one throws NullPointerException.
                    CalendarEntry.create(it.id!!,
                            it.registration?.description!!,
                            it.name!!,
                            CalendarEntryType.REGISTRATION,
                            it.startDate!!,
                            it.endDate!!)
                }
    }

    /**
     * Builds the same entries as loadRegistrationRounds, but from token rounds and typed
     * TOKEN_REGISTRATION.
     */
    private suspend fun loadTokenRegistrationRounds(unit: Unit?, from: Calendar, to: Calendar): List<CalendarEntry> {
        if (!FeaturesChecker.isEnabled(Feature.ModuleElement.Calendar.Registration, UserModel.current())) {
            return emptyList()
        }

        val unitId = unit?.id
        val range = listOf(from.time.formatDate("yyyy-MM-dd") to to.time.formatDate("yyyy-MM-dd"))
        return getTokenRegistrationRounds(unitId, range)
                .map {
                    CalendarEntry.create(it.id!!,
                            it.registration?.description!!,
                            it.name!!,
                            CalendarEntryType.TOKEN_REGISTRATION,
                            it.startDate!!,
                            it.endDate!!)
                }
    }
}
