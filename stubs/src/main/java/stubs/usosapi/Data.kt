/*
 * STAND-IN: data helpers and shared views of the replacement for the university's REST API server
 * (see UsosStubServer). Each handler reads or changes the in-memory data loaded from stubs/university.json.
 */
package stubs.usosapi

import java.time.LocalDate

@Suppress("UNCHECKED_CAST")
fun Call.list(name: String): MutableList<Obj> = db.getOrPut(name) { mutableListOf<Obj>() } as MutableList<Obj>
fun Call.find(coll: String, id: String?, key: String = "id"): Obj =
    list(coll).firstOrNull { it[key]?.toString() == id } ?: throw ApiError(400, "object_not_found", "No $coll object with $key=$id.")
fun Obj.s(key: String): String? = this[key]?.toString()
@Suppress("UNCHECKED_CAST")
fun Obj.strings(key: String): MutableList<String> = getOrPut(key) { mutableListOf<String>() } as MutableList<String>
@Suppress("UNCHECKED_CAST")
fun Obj.objs(key: String): MutableList<Obj> = getOrPut(key) { mutableListOf<Obj>() } as MutableList<Obj>
@Suppress("UNCHECKED_CAST")
fun Obj.obj(key: String): Obj = getOrPut(key) { linkedMapOf<String, Any?>() } as Obj
fun obj(vararg pairs: Pair<String, Any?>): Obj = linkedMapOf(*pairs)
fun day(s: Any?): LocalDate = LocalDate.parse(s.toString().take(10))

/** One page of items: {"items": [..], "next_page": Boolean}, by the start and num parameters. */
fun Call.page(items: List<Any?>): Obj {
    val start = int("start", 0)
    val num = int("num", 10)
    return obj("items" to items.drop(start).take(num), "next_page" to (start + num < items.size))
}

/** A page whose items (not the page itself) are trimmed to the fields parameter. */
fun Call.itemPage(items: List<Any?>) =
    Trimmed(page(opt("fields")?.let { UsosStubServer.parseFields(it) }?.let { sel -> items.map { UsosStubServer.trim(it, sel) } } ?: items))

/** Whether [from, to] overlaps the range given by two date parameters (either may be absent). */
fun Call.overlaps(from: Any?, to: Any?, startParam: String, endParam: String): Boolean =
    (opt(endParam) == null || day(from) <= day(opt(endParam))) && (opt(startParam) == null || day(to ?: from) >= day(opt(startParam)))

/** A new numeric id for the collection, never one given before (removed objects' ids are not reused). */
fun Call.newId(coll: String): String = maxOf(server.lastIds[coll] ?: 0, list(coll).mapNotNull { it.s("id")?.toIntOrNull() }.maxOrNull() ?: 0)
    .plus(1).also { server.lastIds[coll] = it }.toString()

// ---- views shared by several calls ----

fun Call.user(id: Any?): Obj? = list("users").firstOrNull { it.s("id") == id?.toString() }
fun Call.users(ids: List<Any?>): List<Obj?> = ids.map { user(it) }
fun Call.courseUnit(id: Any?) = find("course_units", id?.toString())
fun Call.course(id: Any?) = find("courses", id?.toString())
fun Call.term(id: Any?) = find("terms", id?.toString())
fun Call.classtypeName(id: Any?) = (list("classtypes").firstOrNull { it.s("id") == id?.toString() })?.get("name")
fun Call.edition(courseId: Any?, termId: Any?): Obj = list("course_editions")
    .firstOrNull { it.s("course_id") == courseId?.toString() && it.s("term_id") == termId?.toString() }
    ?: throw ApiError(400, "object_not_found", "No course edition $courseId $termId.")
fun Call.editionRef(courseId: Any?, termId: Any?) = course(courseId).let { c ->
    obj("course_id" to c["id"], "course_name" to c["name"], "term_id" to termId, "course" to obj("id" to c["id"], "name" to c["name"]), "term" to term(termId))
}
fun Call.group(unitId: Any?, number: Any?): Obj = list("groups")
    .firstOrNull { it.s("course_unit_id") == unitId?.toString() && it.s("group_number") == number?.toString() }
    ?: throw ApiError(400, "object_not_found", "No class group $unitId/$number.")
fun Call.groupsOfEdition(courseId: Any?, termId: Any?) = list("groups").filter {
    courseUnit(it["course_unit_id"]).let { u -> u.s("course_id") == courseId?.toString() && u.s("term_id") == termId?.toString() }
}
fun Call.isLecturerOf(courseId: Any?, termId: Any?) = edition(courseId, termId).let { e ->
    me in e.strings("coordinators") || me in e.strings("lecturers") || groupsOfEdition(courseId, termId).any { me in it.strings("lecturers") }
}
fun Call.groupView(g: Obj): Obj {
    val u = courseUnit(g["course_unit_id"])
    val c = course(u["course_id"])
    return obj("course_unit_id" to u["id"], "group_number" to g["group_number"], "class_type" to classtypeName(u["classtype_id"]),
        "class_type_id" to u["classtype_id"], "course_id" to c["id"], "course_name" to c["name"], "term_id" to u["term_id"],
        "lecturers" to users(g.strings("lecturers")), "participants" to users(g.strings("participants")),
        "group_description" to g["group_description"], "course_is_currently_conducted" to term(u["term_id"])["is_active"])
}
fun Call.roomView(id: Any?): Obj = find("rooms", id?.toString()).let { r ->
    val b = find("buildings", r.s("building_id"))
    LinkedHashMap(r).apply { put("building", obj("id" to b["id"], "name" to b["name"], "location" to b["location"])) }
}

/** Timetable entries of the given class groups' meetings (and the user's other events) in [start, start+days); days is 1 to 7, as the API takes. */
fun Call.timetable(groups: List<Obj>, events: List<Obj> = emptyList(), room: String? = null, range: Boolean = true): List<Obj> {
    val start = day(opt("start") ?: server.date())
    val days = int("days", 7)
    if (range && days !in 1..7) throw ApiError(400, "param_invalid", "Parameter days must be between 1 and 7.")
    val end = start.plusDays(days.toLong())
    fun inRange(t: Any?) = !range || day(t).let { it >= start && it < end }
    fun place(roomId: Any?): Obj {
        val r = list("rooms").firstOrNull { it.s("id") == roomId?.toString() } ?: return obj()
        val b = find("buildings", r.s("building_id"))
        return obj("room_id" to r["id"], "room_number" to r["number"], "building_id" to b["id"], "building_name" to b["name"])
    }
    val classes = groups.flatMap { g ->
        val u = courseUnit(g["course_unit_id"])
        val c = course(u["course_id"])
        g.objs("_dates").filter { inRange(it["start_time"]) && (room == null || it.s("room_id") == room) }.map { m ->
            obj("type" to "classgroup2", "start_time" to m["start_time"], "end_time" to m["end_time"], "name" to c["name"],
                "course_id" to c["id"], "course_name" to c["name"], "classtype_id" to u["classtype_id"],
                "classtype_name" to classtypeName(u["classtype_id"]), "group_number" to g["group_number"], "unit_id" to u["id"],
                "term_id" to u["term_id"], "lecturer_ids" to g["lecturers"], "related_user_ids" to g["lecturers"]) + place(m["room_id"])
        }
    }
    val others = events.filter { inRange(it["start_time"]) && (room == null || it.s("room_id") == room) }
        .map { e -> LinkedHashMap(e).apply { put("related_user_ids", remove("user_ids")); putAll(place(e["room_id"])) } }
    return (classes + others).sortedBy { it["start_time"].toString() }.map { LinkedHashMap(it) }
}

/** Expands each class group's "_weekly" rule into its meeting dates ("_dates"). */
fun expandMeetings(server: UsosStubServer) {
    val c = Call(server, emptyMap(), null)
    for (g in c.list("groups")) {
        val w = g["_weekly"] as? Map<*, *> ?: continue
        val first = (w["first"] as Number).toLong()
        g["_dates"] = (0 until (w["count"] as Number).toInt()).map { k ->
            val d = server.date(first + 7 * k)
            obj("start_time" to "$d ${w["start"]}:00", "end_time" to "$d ${w["end"]}:00", "room_id" to w["room_id"])
        }.toMutableList()
    }
}
