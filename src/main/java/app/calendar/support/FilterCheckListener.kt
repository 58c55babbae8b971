/*
 * Applies a faculty filter chosen in CalendarFragment's radio group. Each button's tag holds an
 * index into userFaculties, or -1 for the user's own events. A new valid choice is stored in
 * properties.offset and updates the shown name. It then drops cached events, clears the calendar
 * and the entries list, refreshes the calendar and clicks the faculty selector.
 */
package app.calendar.support

import android.widget.RadioButton
import android.widget.RadioGroup
import app.calendar.getLocalizedText
import pl.edu.velvaro.mobilny.R
import pl.edu.velvaro.mobilny.calendar.CalendarFragment
import pl.edu.velvaro.mobilny.calendar.CalendarViewModel

class FilterCheckListener(private val fragment: CalendarFragment) : RadioGroup.OnCheckedChangeListener {
    override fun onCheckedChanged(group: RadioGroup?, checkedId: Int) {
        val viewModel = fragment.viewModel as CalendarViewModel
        val faculties = viewModel.modelData.value
        val btn = fragment.binding.facultiesRadioGroup.findViewById<RadioButton>(checkedId)
        val filterIndex = btn.tag as? Int
        with (fragment) {
            // Without loaded data or an Int tag, the listener checks the first button and shows
            // the first faculty's name, without reloading anything.
            if (faculties == null || filterIndex == null) {
                if (binding.facultiesRadioGroup.childCount > 0) {
                    binding.facultiesRadioGroup.check(binding.facultiesRadioGroup.getChildAt(0).id)
                }
                binding.selectedFacultyName
                        .text = viewModel.modelData.value?.userFaculties?.get(0)?.name.getLocalizedText()
                return
            }
            else {
                // Example: with three faculties and offset 0, tag 2 selects the third faculty,
                // while tag 5 or reselecting 0 returns with no change.
                if (filterIndex != properties.offset &&
                        (0 until faculties.userFaculties.size).contains(filterIndex)) {
                    val faculty = faculties.userFaculties[filterIndex]
                    properties.offset = filterIndex
                    binding.selectedFacultyName
                            .text = faculty.name.getLocalizedText()
                }
                else if (filterIndex != properties.offset && filterIndex == -1) {
                    properties.offset = -1
                    binding.selectedFacultyName
                            .text = requireContext().getString(R.string.my_events)
                } else {
                    return
                }
            }
            properties.cache.clear()
            binding.calendarView.clearEvents()
            binding.calendarView.refresh(true)
            binding.entriesList.adapter = null
            binding.facultySelector.performClick()
        }
    }
}
