/*
 * Save handler with an empty body, for callers that want a save press to do nothing.
 */
package app.views

import app.grades.model.GradeSessionEditModel

object EmptyGradeSaveHandler : (GradeSessionEditModel) -> Unit {
    override fun invoke(
            model: GradeSessionEditModel
    ) {
    }
}
