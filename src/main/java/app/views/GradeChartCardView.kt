/*
 * Builds an expandable card whose header holds a title, subtitle, value and icon, and whose body
 * holds a grades chart. The constructor inflates the layout and looks up each of these views once;
 * toggleExpanded then switches the body between shown and gone and updates the icon's spoken
 * description to match.
 */
package app.views

import android.content.Context
import android.view.LayoutInflater
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import pl.edu.velvaro.mobilny.R
import pl.edu.velvaro.mobilny.tests.views.GradesChartView

class GradeChartCardView(context: Context) : RelativeLayout(context) {

    val root : RelativeLayout
    val bodyContainer : LinearLayout
    val innerContainer : LinearLayout

    val titleText : TextView
    val subtitleText : TextView
    val valueText : TextView
    val iconImage : ImageView

    val gradesChart : GradesChartView

    /** The title block; a tap on it opens or closes the body. */
    val headerLayout : LinearLayout

    /**
     * The inflate call must come first, because the lookups below search the views it adds to this
     * card.
     */
    init {
        LayoutInflater.from(context).inflate(R.layout.grade_chart_card_view, this)

        root = findViewById(R.id.card_chart_container)
        bodyContainer = findViewById(R.id.body_container)
        // Looked up inside the body rather than across the whole card.
        innerContainer = bodyContainer.findViewById(R.id.stack_view)

        titleText = root.findViewById(R.id.card_title)
        subtitleText = root.findViewById(R.id.card_chart_textSubtitle)
        valueText = root.findViewById(R.id.card_chart_textValue)
        iconImage = root.findViewById(R.id.card_chart_icon)

        gradesChart =  bodyContainer.findViewById(R.id.referenceChartView)
        headerLayout = root.findViewById(R.id.card_chart_header)


        iconImage.contentDescription = context.getString(R.string.grades_category)
    }

    /** Opens the body (statistics and chart) when closed, closes it when open. */
    fun toggleExpanded() {
        // Anything other than VISIBLE counts as closed, so INVISIBLE opens too; for example GONE
        // gives opening = true, the body shows and the icon reads the collapse string.
        val opening = bodyContainer.visibility != VISIBLE
        bodyContainer.visibility = if (opening) VISIBLE else GONE
        iconImage.contentDescription = context.getString(if (opening) R.string.collapse_button_content_desc else R.string.expand_button_content_desc)
    }
}
