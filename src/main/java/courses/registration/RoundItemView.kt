/*
 * Shows one registration round in a list: setItemViewData fills the name, status icon and text,
 * dates, mode and alert icon, and click listeners attach to the inner layout.
 */
package courses.registration

import android.annotation.SuppressLint
import android.content.Context
import android.view.LayoutInflater
import android.widget.FrameLayout
import app.ui.binding.RoundItemBinding
import pl.edu.velvaro.mobilny.R
import pl.edu.velvaro.mobilny.entities.registrations.RegistrationMode
import pl.edu.velvaro.mobilny.entities.registrations.RegistrationRound
import pl.edu.velvaro.mobilny.entities.registrations.RegistrationRoundStatus
import app.calendar.getLocalizedText
import app.calendar.setSelectableBackground

class RoundItemView @JvmOverloads constructor(
    context: Context
) : FrameLayout(context, null, 0) {

    val binding = RoundItemBinding.bind(
        (context.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater)
            .inflate(R.layout.round_item, this, false).also { addView(it) }
    )

    @SuppressLint("SetTextI18n")
    fun setItemViewData(data: RegistrationRound) = binding.run {
        val roundName = data.name.getLocalizedText()
        nameText.text = roundName
        // The round name doubles as the accessibility description.
        this@RoundItemView.contentDescription = roundName
        // Each status maps to an icon; with a null status the icon is left as it was.
        when (data.status) {
            RegistrationRoundStatus.PREPARING -> R.drawable.ic_event_note_black_24dp
            RegistrationRoundStatus.ACTIVE -> R.drawable.ic_event_available_black_24dp
            RegistrationRoundStatus.CLOSED -> R.drawable.ic_event_busy_black_24dp
            null -> null
        }?.let { statusIcon.setImageResource(it) }
        statusText.text = data.status?.value.getLocalizedText()
        // Keeps the first 16 characters of each date string, so both dates must be at least that
        // long.
        datesText.text = "${data.startDate?.substring(0, 16)} - ${data.endDate?.substring(0, 16)}"
        modeText.text = data.registrationMode?.let { context.getString(RegistrationMode.getCodeName(it)) }
        // The alert shows for every mode except courses, matching the modes for which a tap only
        // shows help.
        alertIcon.visibility = if (data.registrationMode == RegistrationMode.COURSES) GONE else VISIBLE
        // Only active rounds get a pressable background, since only they react to taps.
        if (data.status == RegistrationRoundStatus.ACTIVE) {
            roundLayout.setSelectableBackground(context, true)
        }
    }

    override fun setOnClickListener(l: OnClickListener?) {
        binding.roundLayout.setOnClickListener(l)
    }
}
