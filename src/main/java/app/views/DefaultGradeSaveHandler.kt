/*
 * Save handler that ignores the edit model; ExpandableSectionFragment uses it until another
 * handler is set.
 */
package app.views

import app.grades.model.GradeSessionEditModel

object DefaultGradeSaveHandler : (GradeSessionEditModel) -> Unit {

    override fun invoke(model: GradeSessionEditModel) {
        // do nothing
    }
}
