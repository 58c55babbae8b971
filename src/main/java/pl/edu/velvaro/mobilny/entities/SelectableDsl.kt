package pl.edu.velvaro.mobilny.entities

/** Marks the selector DSL, so a nested selector block sees only its own object's fields. */
@DslMarker
@Target(AnnotationTarget.CLASS, AnnotationTarget.TYPE)
annotation class SelectableDsl
