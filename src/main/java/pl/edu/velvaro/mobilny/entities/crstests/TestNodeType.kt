package pl.edu.velvaro.mobilny.entities.crstests

/**
 * Kind of a course test node. The wire has two spellings for most kinds; TestNodeTypeDeserializer
 * maps them.
 */
enum class TestNodeType {
    ROOT,
    FOLDER,
    TASK,
    GRADE,
}
