package pl.edu.velvaro.mobilny.entities.surveys

/**
 * The user's answer to one survey question: the chosen answer ids, or a comment for a numeric
 * question. Sent as JSON in fillSurvey's answers map.
 */
data class SurveyUserAnswer(
    val answers: List<String> = emptyList(),
    val comment: String? = null,
)
