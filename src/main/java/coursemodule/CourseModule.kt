package coursemodule

/** [data.CourseModel] under the name the course screen's cache collection uses. */
typealias CourseModule = data.CourseModel
