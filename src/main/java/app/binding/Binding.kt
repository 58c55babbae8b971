/*
 * Binding keeps the Host it is given and is built through DefaultFactory, whose instances all
 * compare equal.
 */
package app.binding

import environment.Environment

class Binding(val host: Host, environment: Environment) {
    class DefaultFactory : Factory {
        override fun create(host: Host, environment: Environment) = Binding(host, environment)

        override fun equals(other: Any?): Boolean = other is DefaultFactory

        /**
         * The hash comes from the class object, so every DefaultFactory shares one hash code, in
         * line with equals.
         */
        override fun hashCode(): Int = DefaultFactory::class.java.hashCode()
    }
}
