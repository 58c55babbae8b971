/*
 * Turns API surveys into the model the survey screens show. toModels maps each Survey through
 * Factory.create, which converts LangDict texts to LocalizedText. Factory.create also derives
 * kind, type and availability from which survey fields are present. The getters give the
 * constructor values other names, and lastUpdateTimestampMs defaults to the moment of creation.
 */
package app.model

import app.calendar.getLocalizedText
import app.ui.ListModel
import model.LocalizedText
import model.UserModel
import pl.edu.velvaro.mobilny.entities.LangDict
import pl.edu.velvaro.mobilny.entities.surveys.Survey
import java.util.Date

/**
 * A survey as the survey screens show it: its header (course unit or title), lecturer, description
 * and questions. A survey that can no longer be filled out is unavailable.
 */
class ModelHolder(
    val id: String? = null,
    val name: LocalizedText? = null,
    val faculty: LocalizedText? = null,
    val kind: Kind = Kind.GENERAL,
    val type: Type = Type.OTHER,
    val courseUnit: GroupModel? = null,
    val user: UserModel? = null,
    val description: String? = null,
    val questionModels: List<QuestionModel>? = null,
    val hasOtherQuestion: Boolean = false,
    val isUnavailable: Boolean = false,
    override var lastUpdateTimestampMs: Long = Date().time
) : ListModel {
    enum class Kind { COURSE_UNIT, GENERAL }

    enum class Type { LECTURER, OTHER }

    val surveyId: String? get() = id
    val title: LocalizedText? get() = name
    val subtitle: LocalizedText? get() = faculty
    val lecturer: UserModel? get() = user
    /**
     * Never null: a survey without a course unit gets a fresh default GroupModel on each read.
     */
    val courseUnitInfo: GroupModel get() = courseUnit ?: GroupModel()

    object Factory {
        // A null survey is accepted because every field is read through safe calls. It yields a
        // GENERAL, OTHER holder with null texts, no final comment, and an available state.
        fun create(survey: Survey?): ModelHolder {
            val group = survey?.group
            val lecturer = survey?.lecturer
            // Kind is COURSE_UNIT exactly when the survey has a group, and type is LECTURER
            // exactly when it has a lecturer. isUnavailable is true only when canIFillOut is
            // explicitly false, so a missing value counts as fillable.
            return ModelHolder(
                id = survey?.id,
                name = survey?.name.toLocalizedText(),
                faculty = survey?.faculty?.name.toLocalizedText(),
                kind = if (group != null) Kind.COURSE_UNIT else Kind.GENERAL,
                type = if (lecturer != null) Type.LECTURER else Type.OTHER,
                courseUnit = group?.let {
                    GroupModel(it.termId, it.courseId, it.groupNumber, it.classType.toLocalizedText(),
                        it.courseName.toLocalizedText(), it.courseUnitId)
                },
                user = lecturer?.let { UserModel.fromUser(it) },
                description = survey?.headlineHtml?.let { getLocalizedText(it) },
                questionModels = survey?.questions?.map { q ->
                    QuestionModel(q.id, q.displayTextHtml.toLocalizedText(),
                        q.possibleAnswers.orEmpty().map { AnswerModel(it.id, it.displayTextHtml.toLocalizedText()) },
                        q.level, allowComment = q.allowComment, maxCommentLength = q.commentLength)
                },
                hasOtherQuestion = survey?.hasFinalComment ?: false,
                isUnavailable = survey?.canIFillOut == false
            )
        }

        // Keeps the Polish and English strings together; a null dictionary stays null.
        private fun LangDict?.toLocalizedText() = this?.let { LocalizedText(it.pl, it.en) }
    }

    companion object {
        /**
         * A null survey list gives an empty list, never null.
         */
        fun toModels(surveys: List<Survey>?): List<ModelHolder> = surveys.orEmpty().map { Factory.create(it) }
    }
}
