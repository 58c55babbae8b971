/*
 * Collection model holding CourseModule items, adding nothing beyond ModelCollection.
 */
package pl.edu.velvaro.mobilny.course.models

import coursemodule.CourseModule
import pl.edu.velvaro.mobilny.base.ModelCollection

class CourseModuleModel : ModelCollection<CourseModule>()
