/*
 * Inflates the marker layout into a FrameLayout, exposes its binding, and sends taps on the marker
 * background to a RegistrationClickListener built with this view and 1.
 */
package app.ui.building

import android.content.Context
import android.view.LayoutInflater
import android.widget.FrameLayout

import app.genericlist.RegistrationClickListener

import databinding.MarkerLayoutBinding

import pl.edu.velvaro.mobilny.R

class BuildingMarkerView(context: Context) : FrameLayout(context, null, 0) {

    val binding: MarkerLayoutBinding

    init {
        val inflater = LayoutInflater.from(context)
        // With attachToRoot false, inflate returns the layout's own root, which is what bind
        // needs, so it is added here.
        val marker = inflater.inflate(R.layout.marker_layout, this, false)
        addView(marker)

        binding = MarkerLayoutBinding.bind(marker)

        binding.background.setOnClickListener(RegistrationClickListener(this, 1))
    }
}
