/*
 * Null names compare as empty strings, so unnamed groups sort before all named ones.
 */
package pl.edu.velvaro.mobilny.umail.usergroups

import pl.edu.velvaro.mobilny.entities.csgroups.CustomGroup

/** Orders custom groups by name, ignoring case. */
class CustomGroupComparator : Comparator<CustomGroup> {
    override fun compare(a: CustomGroup, b: CustomGroup) = String.CASE_INSENSITIVE_ORDER.compare(a.name.orEmpty(), b.name.orEmpty())
}
