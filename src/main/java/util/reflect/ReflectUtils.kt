package util.reflect

/**
 * Util for reflection.
 */
object ReflectUtils {

  /**
   * Returns `true` if provided [clazz] has Kotlin metadata annotation
   */
  fun hasKotlinMetadata(clazz: Class<*>): Boolean {
    // Compares by name so the check works without referencing the annotation class directly.
    for (annotation in clazz.declaredAnnotations) {
      if (annotation.annotationClass.java.name == "kotlin.Metadata") {
        return true
      }
    }
    return false
  }
}
