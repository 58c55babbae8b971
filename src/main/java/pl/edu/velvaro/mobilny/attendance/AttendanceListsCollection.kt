/*
 * Cache collection of attendance-list models keyed by group; its containsKey only delegates to the
 * base class.
 */
package pl.edu.velvaro.mobilny.attendance

import app.attendance.ui.GroupId
import cache.GenericCollection

class AttendanceListsCollection() : GenericCollection<GroupId, AttendanceListsModel>() {
    override fun containsKey(key: GroupId): Boolean {
        return super.containsKey(key)
    }
}
