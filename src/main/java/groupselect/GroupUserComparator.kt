/*
 * Case-insensitive name comparison for sorting groups; for example, "alpha" comes before "Beta".
 */
package groupselect

import groups.GroupUserItem

/** Orders the group list's groups by name, ignoring case. */
class GroupUserComparator : Comparator<GroupUserItem> {
    override fun compare(a: GroupUserItem, b: GroupUserItem) = String.CASE_INSENSITIVE_ORDER.compare(a.name, b.name)
}
