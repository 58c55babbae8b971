/*
 * Shows calendar entries in a RecyclerView. onCreateViewHolder inflates calendar_entry_item into
 * an EntryViewHolder that keeps the binding, and onBindViewHolder fills it from the entry at that
 * position. Dates are parsed against CalendarSettings.DATE_PATTERNS and shown as dd.MM.yyyy, text
 * goes through getLocalizedText, and icons and labels come from EntryTypeResources. Each row gets
 * a click listener built with action 1, the entry and this adapter.
 */
package app.calendar.support

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import app.attendance.ui.ActionClickListener
import app.calendar.formatDate
import app.calendar.getLocalizedText
import app.calendar.parseWithFormats
import app.ui.binding.CalendarEntryItemBinding
import androidx.fragment.app.Fragment
import pl.edu.velvaro.mobilny.R
import pl.edu.velvaro.mobilny.entities.calendar.CalendarEntry
import pl.edu.velvaro.mobilny.entities.calendar.CalendarEntryType

class EntryAdapter(private val entries: List<CalendarEntry>,
                   private val context: Context,
                   val fragment: Fragment) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
    override fun getItemCount() = entries.size
    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        with (holder as EntryViewHolder) {
            val entry = entries[position]
            // A date that matches none of the patterns gives null and leaves the text empty
            // instead of failing the bind.
            val c = parseWithFormats(entry.startDate, CalendarSettings.DATE_PATTERNS)
            binding.startDateText.text = c?.time?.formatDate("dd.MM.yyyy") ?: ""
            val c2 = parseWithFormats(entry.endDate, CalendarSettings.DATE_PATTERNS)
            binding.endDateText.text = c2?.time?.formatDate("dd.MM.yyyy") ?: ""
            binding.nameText.text = entry.name.getLocalizedText()
            val resources = context.resources
            // Types with no icon resource set the drawable to null, so a recycled row does not
            // keep the previous icon.
            binding.typeIcon.setImageDrawable(EntryTypeResources.getEntryIconRes(entry.entryType)?.let {
                resources.getDrawable(it, context.theme)
            })
            (entry.runCatching { description }.getOrNull()).getLocalizedText()
                    .takeIf { it.isNotEmpty() }?.also {
                        binding.descriptionText.text = it
                        binding.descriptionText.setVisibility(View.VISIBLE)
                    } ?: binding.descriptionText.setVisibility(View.GONE)

            // Registration-type entries hide the type label and the others show it. Both branches
            // set visibility, so recycled rows stay correct.
            if (listOf(CalendarEntryType.REGISTRATION,
                    CalendarEntryType.TOKEN_REGISTRATION,
                    CalendarEntryType.EXAM_REGISTRATION).contains(entry.entryType)) {
                binding.typeText.setVisibility(View.GONE)
            }
            else {
                binding.typeText.text =
                    EntryTypeResources.getEntryLabel(entry.entryType, binding.typeText.context.resources)
                binding.typeText.setVisibility(View.VISIBLE)
            }

            binding.root.setOnClickListener(ActionClickListener(1, entry, this@EntryAdapter))
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        // The row is inflated with attachToRoot false and then given these params, so each row
        // fills the list's width.
        val params = RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
        val inflater = LayoutInflater.from(context)
        val binding = CalendarEntryItemBinding.bind(inflater.inflate(R.layout.calendar_entry_item, parent, false))
        binding.root.layoutParams = params
        return EntryViewHolder(binding)
    }

    class EntryViewHolder(val binding: CalendarEntryItemBinding) : RecyclerView.ViewHolder(binding.root)
}
