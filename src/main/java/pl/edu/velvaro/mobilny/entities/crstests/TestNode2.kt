package pl.edu.velvaro.mobilny.entities.crstests

import com.fasterxml.jackson.annotation.JsonProperty
import java.io.Serializable
import java.math.BigDecimal
import pl.edu.velvaro.mobilny.entities.LangDict
import pl.edu.velvaro.mobilny.entities.courses.CourseEdition
import pl.edu.velvaro.mobilny.entities.examrep.GradeType

/**
 * A course test node with its whole subtree (subnodesDeep) and the details of its kind: points for
 * task and folder nodes, a grade for grade nodes. stats is filled in later, on demand.
 */
data class TestNode2(
    var id: String? = null,
    var name: LangDict? = null,
    var type: TestNodeType? = null,
    var description: LangDict? = null,

    @JsonProperty("parent_id")
    var parentId: String? = null,

    @JsonProperty("visible_for_students")
    var isVisibleForStudents: Boolean? = null,

    @JsonProperty("subnodes_deep")
    var subnodesDeep: List<TestNode2>? = null,

    @JsonProperty("course_edition")
    var courseEdition: CourseEdition? = null,

    var stats: List<TestNodeStats>? = null,

    @JsonProperty("task_node_details")
    var taskNodeDetails: PointsNodeDetails? = null,

    @JsonProperty("folder_node_details")
    var folderNodeDetails: PointsNodeDetails? = null,

    @JsonProperty("grade_node_details")
    var gradeNodeDetails: GradeNodeDetails? = null,
) : Serializable {

    /**
     * Points range of a task or folder node, the user's own points and, for a grader, every
     * student's points.
     */
    data class PointsNodeDetails(
        @JsonProperty("points_min")
        var pointsMin: BigDecimal? = null,

        @JsonProperty("points_max")
        var pointsMax: BigDecimal? = null,

        @JsonProperty("points_precision")
        var pointsPrecision: Int? = null,

        @JsonProperty("students_points")
        var studentsPoints: StudentTestPoint? = null,

        @JsonProperty("all_students_points")
        var allStudentsPoints: List<StudentTestPoint>? = null,
    ) : Serializable

    /**
     * Grade type of a grade node, the user's own grade and, for a grader, every student's grade.
     */
    data class GradeNodeDetails(
        @JsonProperty("grade_type")
        var gradeType: GradeType? = null,

        @JsonProperty("algorithm_description")
        var algorithmDescription: LangDict? = null,

        @JsonProperty("students_grade")
        var studentsGrade: StudentTestGrade? = null,

        @JsonProperty("all_students_grades")
        var allStudentsGrades: List<StudentTestGrade>? = null,
    ) : Serializable
}
