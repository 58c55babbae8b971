package pl.edu.velvaro.mobilny.evdatra

import android.view.View
import pl.edu.velvaro.mobilny.R
import pl.edu.velvaro.mobilny.evdatra.views.SeeMoreInfoView

/** The "see more" link of an info box on the mCitizen page (its child with id see_more). */
val View.see_more: SeeMoreInfoView get() = findViewById(R.id.see_more)
