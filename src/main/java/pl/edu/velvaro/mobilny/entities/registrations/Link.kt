package pl.edu.velvaro.mobilny.entities.registrations

import java.io.Serializable
import pl.edu.velvaro.mobilny.entities.progs.Programme
import pl.edu.velvaro.mobilny.entities.progs.Stages

/**
 * The programme (and stage, if any) a course in the cart is linked to.
 */
data class Link(
    val programme: Programme? = null,
    val stage: Stages? = null,
) : Serializable
