/*
 * Jackson fills every field from the response; whatever the response leaves out stays null.
 */
package pl.edu.velvaro.mobilny.entities.theses

import java.io.Serializable
import pl.edu.velvaro.mobilny.entities.LangDict

/**
 * A diploma exam report and the theses it covers.
 */
data class DiplomaExamReport(
    var id: String? = null,
    var name: LangDict? = null,
    var status: DiplomaExamReportStatus? = null,
    var theses: List<Thesis>? = null,
) : Serializable {

    /**
     * Holds only the thesis titles per language.
     */
    data class Thesis(
        var titles: LangDict? = null,
    ) : Serializable
}
