/*
 * Tells whether a group or any of its descendants is in the set of selected ids.
 */
package app.dorrolio

import pl.edu.velvaro.mobilny.umail.usergroups.PrimaryGroupModel

fun Set<String>.isGroupOrChildSelected(model: PrimaryGroupModel) : Boolean {
    if (contains(model.id)) {
        return true
    }
    // Recurses depth-first; e.g. with {"b"}, group a whose subgroup is b returns true.
    return model.subgroups.any { isGroupOrChildSelected(it) }
}
