/*
 * Base class for DSL scopes that build a CompiledSelector for T.
 */
package pl.edu.velvaro.mobilny.entities

@SelectableDsl
abstract class Selectable<T, ST> {
    /**
     * Runs the lambda with this object, cast unchecked to ST, as its receiver.
     */
    operator fun invoke(fields: ST.() -> CompiledSelector<T>): CompiledSelector<T> = fields(this as ST)
}
