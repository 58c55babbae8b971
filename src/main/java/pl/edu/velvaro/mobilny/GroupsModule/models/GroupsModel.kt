/*
 * Holds groups under string-and-number pair keys, and key checks go straight to the backing map.
 */
package pl.edu.velvaro.mobilny.GroupsModule.models

import pl.edu.velvaro.mobilny.entities.groups.Group

class GroupsModel : PairMap<String, Group>() {
    override fun containsKey(key: Pair<String, Long>) = map.containsKey(key)
}
