/*
 * Stores the checked button's String tag as the answer of the ChoiceQuestion held in the group's
 * tag.
 */
package listeners

import android.widget.RadioGroup
import app.survey.ChoiceQuestion

/** Keeps the group's question answer on the checked button's key (null for "no answer"). */
class SurveyCheckedListener : RadioGroup.OnCheckedChangeListener {
    /**
     * When no view matches checkedId, as for a cleared group, the answer becomes null.
     */
    override fun onCheckedChanged(group: RadioGroup, checkedId: Int) {
        (group.tag as ChoiceQuestion).answer = group.findViewById<android.view.View>(checkedId)?.tag as String?
    }
}
