/*
 * Loads the model for one test node: it fetches the node with its point or grade details for all
 * students, and also fetches the full grade type when the node references one.
 */
package pl.edu.velvaro.mobilny.welranor

import android.os.Bundle

import pl.edu.velvaro.mobilny.base.UsosViewModel
import pl.edu.velvaro.mobilny.usosapi.getGradeType
import pl.edu.velvaro.mobilny.usosapi.getTestsNode2

import soldenia.SoldeNiaModel

class SoldeNiaViewModel(arguments: Bundle) : UsosViewModel<SoldeNiaModel>(arguments) {

    /**
     * The node id is required; a missing argument throws as soon as the view model is built.
     */
    private val nodeId = arguments.getString("TEST_NODE_CURRENT")!!

    override suspend fun loadRemoteModel(): SoldeNiaModel {
        // The field selector asks for the points and grade details of all students, including
        // whether each entry is editable. A null result throws.
        val node = getTestsNode2(
            nodeId = nodeId,
            fields = listOf(
                "id",
                "name",
                "type",
                "description",
                "parent_id",
                "visible_for_students",
                "task_node_details[points_min|points_max|points_precision|all_students_points[points|automatic_points|comment|grader|student|last_changed|is_editable]]",
                "grade_node_details[grade_type|algorithm_description|all_students_grades[grade_value|automatic_grade_value|comment|private_comment|grader|last_changed|student|is_editable]]"
            )
        )!!
        // The full grade type is fetched only for grade nodes that reference one
        val gradeType = node.gradeNodeDetails?.gradeType?.id?.let {
            // The grade type is fetched in a separate request, after the node has loaded.
            getGradeType(it)
        }
        return SoldeNiaModel(node, gradeType)
    }

    /**
     * Caching is turned off for this model.
     */
    override fun isCachingEnabled() = false
}
