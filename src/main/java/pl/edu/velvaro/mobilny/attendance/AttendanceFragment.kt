/*
 * Drives an attendance-taking screen for one course unit group. bindModel turns an
 * AttendanceListModel into a header, a list summary, one group view per attendance mode holding
 * the students already marked, a panel for the unchecked student with the lowest position, and a
 * RecyclerView of the remaining unchecked students. Clicks on the panel buttons or on group items
 * go to moveUserToMode. That method sends the change to AttendanceViewModel, builds a new
 * immutable model copy, then writes and publishes it. An indefinite "saving" snackbar stays up
 * until onBackgroundResults or the error dialog's retry clears it.
 */
package pl.edu.velvaro.mobilny.attendance

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import androidx.core.os.bundleOf
import androidx.core.view.isGone
import androidx.core.view.isVisible
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.google.android.material.snackbar.Snackbar
import databinding.AttendanceBinding
import app.functional.BoundFunction3Lambda as BoundFunction3
import app.functional.CurryingFunction1
import app.genericlist.GenericListItemContent
import model.UserModel as User
import pl.edu.velvaro.mobilny.R
import pl.edu.velvaro.mobilny.base.UsosFragment
import pl.edu.velvaro.mobilny.entities.LangDict
import pl.edu.velvaro.mobilny.entities.attendance.AttendanceListMode
import pl.edu.velvaro.mobilny.entities.attendance.AttendanceMode
import pl.edu.velvaro.mobilny.entities.courses.CourseUnit
import pl.edu.velvaro.mobilny.usosapi.ApiAuthenticationException
import pl.edu.velvaro.mobilny.usosapi.ApiException
import pl.edu.velvaro.mobilny.usosapi.fragmentNeedLogin
import app.ui.ListModel
import app.calendar.FragmentNavigation
import androidx.lifecycle.lifecycleScope
import app.attendance.ui.ActionClickListener
import app.attendance.ui.AttendanceModeChangeReference
import app.attendance.ui.AttendanceModeLabels
import app.attendance.ui.GroupId
import app.attendance.ui.StudentArgumentLambda
import app.attendance.ui.StudentsAdapter
import app.attendance.ui.saveAttendanceList

class AttendanceFragment : UsosFragment<AttendanceViewModel, AttendanceListModel>(AttendanceViewModel::class) {
    override val titleResId = R.string.attendance_check_title
    override val checkedItemId = R.id.nav_default
    override val swipeEnabled = false

    /**
     * Required argument: if "course_unit" is absent, the non-null cast throws on first access.
     */
    private val courseUnit by lazy { arguments?.getSerializable("course_unit") as CourseUnit }
    /**
     * Optional: the safe cast leaves this null when the argument is missing or of another type.
     */
    private val classTypeName by lazy { arguments?.getSerializable("classtype_name") as? LangDict }
    /**
     * Required like courseUnit, and also read from outside the fragment since it is public.
     */
    val groupId by lazy { arguments?.getSerializable("group_id") as GroupId }

    lateinit var binding: AttendanceBinding
    /**
     * Holds the open saving snackbar so that a later result or a retry can dismiss it; null when
     * nothing is pending.
     */
    var snackbar: Snackbar? = null

    override fun createMainView(
        inflater: LayoutInflater,
        parent: SwipeRefreshLayout,
        savedInstanceState: Bundle?
    ): View {
        binding = AttendanceBinding.inflate(inflater, parent, false).apply {
            recyclerView.layoutManager = LinearLayoutManager(requireContext())
        }
        return binding.root
    }

    @Suppress("UNCHECKED_CAST")
    override fun bindModel(model: AttendanceListModel) {

        binding.listHeader.apply {
            isAddButtonVisible = false
            // Editing is offered only while no mode has any marked student; an empty map also
            // passes, because all() on no elements is true.
            isEditButtonVisible = model.checkedStudents.values.all { it.isEmpty() }
            bindCourseUnit(courseUnit, groupId.groupNumber, classTypeName)
            setOnClickListener(ActionClickListener(0, model, this@AttendanceFragment))
        }

        binding.apply {
            attendanceList.isGotoArrowVisible = false
            val list = model.list
            attendanceList.setData(list)

            listOf(buttonPresent, labelPresent, groupPresent).forEach {
                // Non-hybrid lists use the single "present" control set, and hybrid lists use the
                // intramural/remote pair below, so exactly one of the two sets is shown.
                it.isVisible = list.mode != AttendanceListMode.HYBRID
            }
            listOf(
                buttonIntramural,
                labelIntramural,
                buttonRemote,
                labelRemote,
                groupRemote,
                groupIntramural
            ).forEach {
                it.isVisible = list.mode == AttendanceListMode.HYBRID
            }

            // Mode that the "present" button and group record: a REMOTE list stores presence as
            // REMOTE, and a HYBRID list stores it as PRESENCE.
            val mode = when (list.mode) {
                AttendanceListMode.REMOTE -> AttendanceMode.REMOTE
                AttendanceListMode.INTRAMURAL -> AttendanceMode.INTRAMURAL
                AttendanceListMode.HYBRID -> AttendanceMode.PRESENCE
            }
            // Handler taking the target mode first and then the clicked student
            val changeHandler = CurryingFunction1(BoundFunction3(AttendanceModeChangeReference(this@AttendanceFragment) as (Any?, Any?, Any?) -> Any?, list))
            // Fixing the target mode leaves a one-argument handler, which is cast to a click
            // listener that receives the clicked user.
            groupPresent.setOnItemClickListener(changeHandler(mode) as (User) -> Unit)
            groupPresent.setInitialItems(model.checkedStudents[mode] ?: emptyList())
            groupIntramural.setOnItemClickListener(changeHandler(AttendanceMode.INTRAMURAL) as (User) -> Unit)
            groupIntramural.setInitialItems(model.checkedStudents[AttendanceMode.INTRAMURAL] ?: emptyList())
            groupRemote.setOnItemClickListener(changeHandler(AttendanceMode.REMOTE) as (User) -> Unit)
            groupRemote.setInitialItems(model.checkedStudents[AttendanceMode.REMOTE] ?: emptyList())
            groupJustified.setOnItemClickListener(changeHandler(AttendanceMode.JUSTIFIED_ABSENCE) as (User) -> Unit)
            groupJustified.setInitialItems(model.checkedStudents[AttendanceMode.JUSTIFIED_ABSENCE] ?: emptyList())
            groupAbsent.setOnItemClickListener(changeHandler(AttendanceMode.ABSENCE) as (User) -> Unit)
            groupAbsent.setInitialItems(model.checkedStudents[AttendanceMode.ABSENCE] ?: emptyList())

            // The panel shows the lowest position, e.g. keys {3, 7, 12} show position 3 as "3.",
            // and 7 and 12 go to the RecyclerView below.
            val pos = model.notCheckedStudents.keys.minOrNull()
            if (pos != null) {
                val stud = model.notCheckedStudents.getValue(pos)
                currentPerson.binding.secondText.text = "$pos."
                currentPerson.binding.firstText.text = stud.fullName()
                val labels = AttendanceModeLabels.labelsByModeAndGender
                // Labels come from a mode → gender → string resource table; getValue throws if a
                // mode or gender entry is missing.
                labelAbsent.text = requireContext().getString(labels.getValue(AttendanceMode.ABSENCE).getValue(stud.gender))
                labelJustified.text = requireContext().getString(labels.getValue(AttendanceMode.JUSTIFIED_ABSENCE).getValue(stud.gender))
                labelRemote.text = requireContext().getString(labels.getValue(AttendanceMode.REMOTE).getValue(stud.gender))
                labelIntramural.text = requireContext().getString(labels.getValue(AttendanceMode.INTRAMURAL).getValue(stud.gender))
                labelPresent.text = requireContext().getString(labels.getValue(AttendanceMode.PRESENCE).getValue(stud.gender))
                listOf(
                    buttonPresent to mode,
                    buttonAbsent to AttendanceMode.ABSENCE,
                    buttonJustified to AttendanceMode.JUSTIFIED_ABSENCE,
                    buttonIntramural to AttendanceMode.INTRAMURAL,
                    buttonRemote to AttendanceMode.REMOTE
                ).forEach { (button, buttonMode) ->
                    button.setOnClickListener {
                        // prevMode is null because this student comes from the unchecked set, so
                        // moveUserToMode removes them from notCheckedStudents.
                        moveUserToMode(stud, buttonMode, null)
                    }
                }
                currentPerson.isVisible = true
            } else {
                // With every student checked, the panel and all mode buttons and labels are
                // hidden, leaving only the groups.
                listOf(
                    currentPerson,
                    labelPresent,
                    labelRemote,
                    labelIntramural,
                    labelAbsent,
                    labelJustified,
                    buttonRemote,
                    buttonAbsent,
                    buttonIntramural,
                    buttonJustified,
                    buttonPresent
                ).forEach { it.isGone = true }
            }

            // Rebuilt on each bind; drop(1) skips the student already shown in the panel, and each
            // row carries its position and student in the item's arguments bundle.
            recyclerView.adapter = StudentsAdapter(
                model.notCheckedStudents.keys.sorted()
                    .drop(1)
                    .map {
                        GenericListItemContent(
                            "",
                            "",
                            arguments = bundleOf(
                                "position" to it,
                                "student" to model.notCheckedStudents[it]
                            )
                        )
                    },
                StudentArgumentLambda(this@AttendanceFragment, list)
            )
        }
    }

    /**
     * Authentication failures send the user to login. Other API failures show a dialog whose
     * callback clears any saving snackbar and reloads. Anything else is left to the caller by
     * returning false.
     */
    override fun isExceptionHandled(ex: Exception): Boolean {
        if (ex is ApiAuthenticationException) {
            fragmentNeedLogin(requireContext())
            return true
        }
        if (ex is ApiException) {
            FragmentNavigation.showMessageDialog(requireContext(), requireContext().getString(R.string.attendance_check_load_error)) { _, _ ->
                snackbar?.dismiss()
                snackbar = null
                reload()
            }
            return true
        }
        return false
    }

    /**
     * Any completed background result ends the pending save indication, whatever its data.
     */
    override fun onBackgroundResults(data: Any) {
        snackbar?.dismiss()
        snackbar = null
    }

    /**
     * Moves a student into mode. Pass a null prevMode for a student who is still unchecked, or the
     * group they currently sit in to move them between groups.
     */
    fun moveUserToMode(user: User, mode: AttendanceMode, prevMode: AttendanceMode?) {
        // LENGTH_INDEFINITE keeps the notice up until onBackgroundResults or the error retry
        // dismisses it.
        snackbar = FragmentNavigation.showSnackbar(binding.root, requireContext().getString(R.string.attendance_check_saving, user.fullName()), Snackbar.LENGTH_INDEFINITE)
        val model = viewModel as AttendanceViewModel
        // The view model is told first; if listLiveData has no value yet, only this update happens
        // and the screen model is left as is.
        model.updateUserMode(user, mode)
        model.listLiveData.value?.let { oldModels ->
            oldModels as AttendanceListModel
            val newModels = if (prevMode == null) {
                val notChecked = oldModels.notCheckedStudents.toMutableMap()
                // Only the first position holding this user is removed; if no position matches,
                // notChecked is unchanged.
                notChecked.filterValues { it == user }.keys.firstOrNull()?.let {
                    notChecked.remove(it)
                }
                oldModels.copy(
                    checkedStudents = with(oldModels.checkedStudents.toMutableMap()) {
                        // A mode with no entry yet starts from an empty list, so the first student
                        // marked absent creates the ABSENCE list.
                        val newSet = (this[mode] ?: emptyList()).toMutableList()
                        newSet.add(user)
                        this[mode] = newSet
                        this
                    },
                    notCheckedStudents = notChecked
                )
            } else {
                oldModels.copy(
                    checkedStudents = with(oldModels.checkedStudents.toMutableMap()) {
                        // getValue throws if prevMode has no list, so callers must pass a mode the
                        // user is actually listed under.
                        val prevSet = getValue(prevMode).toMutableList()
                        prevSet.remove(user)
                        this[prevMode] = prevSet
                        val newSet = (this[mode] ?: emptyList()).toMutableList()
                        newSet.add(user)
                        this[mode] = newSet
                        this
                    }
                )
            }
            // Sets the live value and then publishes the same new model, so both paths see the
            // updated groups.
            model.listLiveData.value = newModels
            model.publish(newModels)
        }
    }

    companion object {
        val DEFAULT_INDEX = 0
    }
}
