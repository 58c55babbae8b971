/*
 * STAND-IN: the routing table and handlers of the replacement for the university's REST API server
 * (see UsosStubServer). Each handler reads or changes the in-memory data loaded from stubs/university.json.
 */
package stubs.usosapi

import java.math.BigDecimal

object Routes {
    /** Calls that need a token, by path. */
    val table = LinkedHashMap<String, Call.() -> Any?>()
    /** Calls that need none: the news source outside the API (WordPress REST). */
    val public = LinkedHashMap<String, Call.() -> Any?>()

    private fun on(path: String, handler: Call.() -> Any?) { table["services/$path"] = handler }

    fun installation(s: UsosStubServer): Any? = LinkedHashMap(s.db["installation"] as Obj).apply { put("base_url", s.baseUrl) }

    private val PDF = ("%PDF-1.4\n1 0 obj<</Type/Catalog/Pages 2 0 R>>endobj\n2 0 obj<</Type/Pages/Kids[]/Count 0>>endobj\n" +
        "trailer<</Root 1 0 R>>\n%%EOF\n").toByteArray()
    private fun pdf(name: String) = Raw("application/pdf", PDF, headers = mapOf("Content-Disposition" to "attachment; filename=\"$name.pdf\""))

    init {
        users(); timetable(); courses(); places(); grades(); tests(); attendance(); registrations()
        calendarNews(); mailGroups(); paymentsCards(); surveysDocuments()
    }

    private fun users() {
        on("users/user") {
            val u = user(opt("user_id") ?: me) ?: throw ApiError(400, "object_not_found", "No such user.")
            // The course editions the person teaches, as {id, course, term}; the e-mail shown as is when there is one.
            LinkedHashMap(u).apply {
                put("email_access", if (u["has_email"] == true) "plaintext" else "no_email")
                put("course_editions_conducted", list("course_editions").filter { u["id"] in it.strings("lecturers") }.map {
                    obj("id" to "${it["course_id"]}|${it["term_id"]}", "course" to obj("id" to it["course_id"], "name" to course(it["course_id"])["name"]), "term" to term(it["term_id"]))
                })
            }
        }
        on("users/users") { ids("user_ids").associateWith { user(it) } }
        on("users/search2") {
            val q = req("query").lowercase()
            val among = opt("among") ?: "all"
            page(list("users").filter { u ->
                "${u["first_name"]} ${u["last_name"]}".lowercase().contains(q) && when {
                    "student" in among -> (u["student_status"] as Int) > 0
                    "staff" in among || "employee" in among -> (u["staff_status"] as Int) > 0
                    else -> true
                }
            }.map { obj("user" to it, "match" to "${it["first_name"]} ${it["last_name"]}") })
        }
    }

    private fun timetable() {
        on("tt/user") { timetable(list("groups").filter { me in it.strings("participants") || me in it.strings("lecturers") },
            list("tt_events").filter { me in it.strings("user_ids") }) }
        on("tt/staff") { val id = req("user_id"); timetable(list("groups").filter { id in it.strings("lecturers") },
            list("tt_events").filter { id in it.strings("user_ids") }) }
        on("tt/room") { val room = req("room_id"); find("rooms", room); timetable(list("groups"), list("tt_events"), room) }
        on("tt/course_edition") { timetable(groupsOfEdition(req("course_id"), req("term_id").also { edition(req("course_id"), it) })) }
        on("tt/classgroup_dates") { timetable(listOf(group(req("unit_id"), req("group_number"))), range = false) }
    }

    private fun courses() {
        fun Call.myGroups() = list("groups").filter { me in it.strings("participants") }
            .filter { !bool("active_terms_only", false) || term(courseUnit(it["course_unit_id"])["term_id"])["is_active"] == true }
        on("courses/user") {
            val byEdition = myGroups().groupBy { courseUnit(it["course_unit_id"]).let { u -> u.s("course_id") to u.s("term_id") } }
            val editions = byEdition.map { (key, groups) ->
                val e = edition(key.first, key.second)
                editionRef(key.first, key.second).apply {
                    remove("course"); remove("term")
                    put("passing_status", (e["_passing"] as? Map<*, *>)?.get(me) ?: "not_yet_passed")
                    put("user_groups", groups.map { groupView(it) })
                }
            }
            obj("course_editions" to editions.groupBy { it.s("term_id")!! }, "terms" to editions.map { it["term_id"] }.distinct().map { term(it) })
        }
        on("courses/user_ects_points") {
            myGroups().map { courseUnit(it["course_unit_id"]) }.distinctBy { it.s("course_id") to it.s("term_id") }
                .groupBy { it.s("term_id")!! }
                .mapValues { (_, units) -> units.associate { it.s("course_id")!! to edition(it["course_id"], it["term_id"])["ects"] } }
        }
        fun Call.courseView(c: Obj) = LinkedHashMap(c).apply {
            put("terms", list("course_editions").filter { it["course_id"] == c["id"] }.map { term(it["term_id"]) })
        }
        on("courses/course") { courseView(course(req("course_id"))) }
        on("courses/course_edition") {
            val e = edition(req("course_id"), req("term_id"))
            editionRef(e["course_id"], e["term_id"]).apply {
                put("coordinators", users(e.strings("coordinators"))); put("lecturers", users(e.strings("lecturers")))
                put("ects", e["ects"]); put("homepage_url", e["homepage_url"])
                val units = list("course_units").filter { it["course_id"] == e["course_id"] && it["term_id"] == e["term_id"] }
                put("course_units_ids", units.map { it["id"] })
                put("user_groups", groupsOfEdition(e["course_id"], e["term_id"]).filter { me in it.strings("participants") }.map { groupView(it) })
            }
        }
        on("courses/units") {
            ids("unit_ids").associateWith { id ->
                list("course_units").firstOrNull { it.s("id") == id }?.let { u ->
                    LinkedHashMap(u).apply {
                        put("course_name", course(u["course_id"])["name"])
                        put("groups", list("groups").filter { it.s("course_unit_id") == id }.map { it["group_number"] })
                    }
                }
            }
        }
        on("courses/classtypes_index") { list("classtypes").associateBy { it.s("id")!! } }
        on("courses/search") {
            val q = req("name").lowercase()
            itemPage(list("courses").filter { c -> (c["name"] as Map<*, *>).values.any { it.toString().lowercase().contains(q) } }.map { courseView(it) })
        }
        on("groups/user") {
            val groups = list("groups").filter { me in it.strings("participants") || me in it.strings("lecturers") }
                .map { groupView(it) }.filter { !bool("active_terms", false) || term(it["term_id"])["is_active"] == true }
            // The fields parameter selects the groups' fields; term_id is kept to key them by term.
            val sel = opt("fields")?.let { UsosStubServer.parseFields(it) }
            Trimmed(obj("groups" to groups.groupBy { it.s("term_id")!! }.mapValues { (_, gs) -> sel?.let { s -> gs.map { UsosStubServer.trim(it, s) } } ?: gs },
                "terms" to groups.map { it["term_id"] }.distinct().map { term(it) }))
        }
        on("groups/group") { groupView(group(req("course_unit_id"), req("group_number"))) }
        on("groups/is_lecturer") { me in group(req("course_unit_id"), req("group_number")).strings("lecturers") }
    }

    private fun places() {
        on("terms/term") { term(req("term_id")) }
        on("terms/terms") { ids("term_ids").associateWith { id -> list("terms").firstOrNull { it.s("id") == id } } }
        on("terms/search") {
            list("terms").filter { t ->
                (opt("min_finish_date") == null || day(t["finish_date"]) >= day(req("min_finish_date"))) &&
                    (opt("max_start_date") == null || day(t["start_date"]) <= day(req("max_start_date")))
            }
        }
        on("fac/faculty") { find("faculties", req("fac_id")) }
        on("fac/faculties") { ids("fac_ids").associateWith { id -> list("faculties").firstOrNull { it.s("id") == id } } }
        on("fac/search") {
            val q = req("query").lowercase()
            itemPage(list("faculties").filter { f -> (f["name"] as Map<*, *>).values.any { it.toString().lowercase().contains(q) } })
        }
        fun Call.buildingView(b: Obj) = LinkedHashMap(b).apply {
            put("rooms", list("rooms").filter { it["building_id"] == b["id"] }.map { obj("id" to it["id"], "number" to it["number"]) })
            put("related_faculties", b.strings("fac_ids").map { find("faculties", it) })
        }
        on("geo/building2") { buildingView(find("buildings", req("building_id"))) }
        on("geo/buildings2") { ids("building_ids").associateWith { id -> list("buildings").firstOrNull { it.s("id") == id }?.let { buildingView(it) } } }
        on("geo/building_index") {
            val facs = optIds("fac_ids")
            list("buildings").filter { b -> facs.isEmpty() || b.strings("fac_ids").any { it in facs } }.map { buildingView(it) }
        }
        on("geo/room") { roomView(req("room_id")) }
        fun Call.studentProgrammes(userId: String) = list("student_programmes")
            .filter { it.s("user_id") == userId && (!bool("active_only", false) || it["status"] == "active") }
            .map { sp -> LinkedHashMap(sp).apply { remove("user_id"); put("programme", find("programmes", sp.s("programme_id"))) } }
        on("progs/user") { studentProgrammes(me) }
        on("progs/student") { studentProgrammes(req("user_id")) }
        on("progs/programmes") { ids("programme_ids").associateWith { id -> list("programmes").firstOrNull { it.s("id") == id } } }
    }

    private fun grades() {
        fun Call.gradeType(id: Any?) = find("grade_types", id?.toString())
        fun Call.value(typeId: Any?, symbol: Any?) = gradeType(typeId).objs("values").firstOrNull { it["symbol"] == symbol }
        fun Call.report(id: Any?) = find("exam_reports", id?.toString())
        fun Call.session(r: Obj, number: Any?) = r.objs("sessions").firstOrNull { it.s("number") == number?.toString() }
            ?: throw ApiError(400, "object_not_found", "No session $number in exam report ${r["id"]}.")
        fun Call.students(r: Obj): List<String> =
            (list("groups").filter { g -> r["course_unit_id"]?.let { it == g["course_unit_id"] } ?: groupsOfEdition(r["course_id"], r["term_id"]).contains(g) }
                .flatMap { it.strings("participants") } + list("student_grades").filter { it["exam_report_id"] == r["id"] }.map { it.s("student_id")!! }).distinct()
        fun Call.grade(r: Obj, number: Any?, student: String) = list("student_grades").firstOrNull {
            it["exam_report_id"] == r["id"] && it.s("session_number") == number?.toString() && it.s("student_id") == student
        }
        fun Call.whyNot(r: Obj, s: Obj): String? = "missing_write_access".takeIf { !isLecturerOf(r["course_id"], r["term_id"]) || s["_editable"] != true }
        fun Call.sessionView(r: Obj, s: Obj) = LinkedHashMap(s).apply {
            put("examrep_id", r["id"]); put("is_open", s["_editable"] == true); put("is_acquisition_date_required", false)
            put("is_editable", whyNot(r, s) == null)
        }
        fun Call.studentGrade(r: Obj, s: Obj, student: String): Obj {
            val g = grade(r, s["number"], student)
            val why = whyNot(r, s)
            return obj("exam_id" to r["id"], "exam_session_number" to s["number"], "session" to sessionView(r, s),
                "user" to user(student), "grade_value" to g?.let { value(r["grade_type_id"], it["value_symbol"]) },
                "value_symbol" to g?.get("value_symbol"), "passes" to (g?.let { value(r["grade_type_id"], it["value_symbol"])?.get("passes") } ?: false),
                "counts_into_average" to "T", "modification_author" to g?.let { user(it["grader_id"]) },
                "grader" to g?.let { user(it["grader_id"]) }, "comment" to g?.get("comment"), "private_comment" to g?.get("private_comment"),
                "acquisition_date" to g?.get("date_acquisition"), "date_acquisition" to g?.get("date_acquisition"),
                "last_updated" to g?.get("date_modified"), "date_modified" to g?.get("date_modified"),
                "is_editable" to (why == null), "why_cannot_edit" to why)
        }
        fun Call.reportView(r: Obj): Obj = LinkedHashMap(r).apply {
            put("course_edition", editionRef(r["course_id"], r["term_id"]))
            put("course", editionRef(r["course_id"], r["term_id"])["course"])
            put("grade_type", gradeType(r["grade_type_id"]))
            put("course_unit", r["course_unit_id"]?.let { id -> LinkedHashMap(courseUnit(id)).apply { put("course_name", course(this["course_id"])["name"]) } })
            val first = list("student_grades").filter { it["exam_report_id"] == r["id"] && it.s("session_number") == "1" }
            put("grades_distribution", gradeType(r["grade_type_id"]).objs("values").map { v ->
                obj("grade_symbol" to v["symbol"], "percentage" to if (first.isEmpty()) 0 else 100 * first.count { it["value_symbol"] == v["symbol"] } / first.size)
            })
            put("sessions", r.objs("sessions").map { sessionView(r, it) })
        }
        on("grades/grade") {
            val r = report(req("exam_id"))
            studentGrade(r, session(r, req("exam_session_number")), me).apply { put("course_edition", editionRef(r["course_id"], r["term_id"])) }
        }
        on("grades/terms2") {
            ids("term_ids").associateWith { t ->
                list("exam_reports").filter { it["term_id"] == t && me in students(it) }.groupBy { it.s("course_id")!! }.mapValues { (_, reports) ->
                    reports.map { r ->
                        val mine = r.objs("sessions").map { studentGrade(r, it, me) }
                        reportView(r).apply {
                            put("grades", mine.filter { it["value_symbol"] != null })
                            put("sessions", r.objs("sessions").zip(mine).map { (s, g) ->
                                sessionView(r, s).apply { put("grade", g.takeIf { g["value_symbol"] != null }) }
                            })
                        }
                    }
                }
            }
        }
        on("grades/latest") {
            list("student_grades").filter { it.s("student_id") == me }.sortedByDescending { it["date_modified"].toString() }.take(int("num", 10)).map { g ->
                val r = report(g["exam_report_id"])
                studentGrade(r, session(r, g["session_number"]), me).apply {
                    put("exam_report", obj("id" to r["id"], "course" to editionRef(r["course_id"], r["term_id"])["course"], "course_unit_id" to r["course_unit_id"]))
                    put("course_edition", editionRef(r["course_id"], r["term_id"]))
                }
            }
        }
        on("grades/grade_type") { gradeType(req("grade_type_id")) }
        on("examrep/examrep") { reportView(report(req("examrep_id"))) }
        on("examrep/exam") { reportView(report(req("id"))) }
        on("examrep/examinee") { val id = opt("user_id") ?: me; list("exam_reports").filter { id in students(it) }.map { reportView(it) } }
        on("examrep/grader") {
            list("exam_reports").filter { isLecturerOf(it["course_id"], it["term_id"]) }
                .filter { !bool("active_terms_only", false) || term(it["term_id"])["is_active"] == true }
                .filter { r -> !bool("only_writable", false) || r.objs("sessions").any { whyNot(r, it) == null } }
                .map { reportView(it) }
        }
        on("examrep/session") {
            val r = report(req("examrep_id"))
            val s = session(r, req("examrep_session_number"))
            sessionView(r, s).apply { put("exam_report", reportView(r)); put("all_grades", students(r).map { studentGrade(r, s, it) }) }
        }
        on("examrep/student_grade") { val r = report(req("examrep_id")); studentGrade(r, session(r, req("examrep_session_number")), req("student_id")) }
        on("examrep/student_grades") { val r = report(req("examrep_id")); r.objs("sessions").map { studentGrade(r, it, req("student_id")) } }
        on("examrep/update_grade") {
            val r = report(req("examrep_id"))
            val s = session(r, req("examrep_session_number"))
            val student = req("student_id")
            whyNot(r, s)?.let { throw ApiError(403, "access_denied", "The grade cannot be changed: $it.") }
            if (student !in students(r)) throw ApiError(400, "object_not_found", "No student $student in the exam report.")
            val symbol = opt("value_symbol")
            list("student_grades").remove(grade(r, s["number"], student))
            if (symbol != null) {
                value(r["grade_type_id"], symbol) ?: throw ApiError(400, "param_invalid", "No grade value $symbol.")
                list("student_grades").add(obj("exam_report_id" to r["id"], "session_number" to s["number"], "student_id" to student,
                    "value_symbol" to symbol, "comment" to opt("comment"), "private_comment" to opt("private_comment"), "grader_id" to me,
                    "date_acquisition" to (opt("date_acquisition") ?: server.date()), "date_modified" to server.now()))
            }
            "ok"
        }
        on("exams/registrations") { list("exam_registrations").filter { overlaps(it["registration_start"], it["registration_end"], "start_date", "end_date") } }
    }

    private fun tests() {
        fun Call.node(id: Any?) = find("test_nodes", id?.toString())
        fun Call.rootOf(n: Obj): Obj = n["parent_id"]?.let { rootOf(node(it)) } ?: n
        fun Call.lecturer(n: Obj) = rootOf(n).let { isLecturerOf(it["course_id"], it["term_id"]) }
        fun Call.children(n: Obj) = list("test_nodes").filter { it.s("parent_id") == n.s("id") && (it["visible_for_students"] == true || lecturer(n)) }
            .sortedBy { (it["order"] as? Int) ?: 0 }
        fun Call.students(n: Obj) = rootOf(n).let { r -> groupsOfEdition(r["course_id"], r["term_id"]).flatMap { it.strings("participants") }.distinct() }
        fun Call.points(n: Obj, student: String) = list("test_points").firstOrNull { it["node_id"] == n["id"] && it.s("student_id") == student }
        fun Call.grade(n: Obj, student: String) = list("test_grades").firstOrNull { it["node_id"] == n["id"] && it.s("student_id") == student }
        fun Call.gradeValues(n: Obj) = find("grade_types", n.obj("grade_node_details").s("grade_type_id")).objs("values")
        fun Call.gradeValue(n: Obj, g: Obj?) = g?.let { x -> gradeValues(n).firstOrNull { it["symbol"] == x["grade_value"] } }
        fun Call.pointView(n: Obj, student: String) = points(n, student).let { p ->
            obj("node_id" to n["id"], "student" to user(student), "points" to p?.get("points"), "comment" to p?.get("comment"),
                "private_comment" to p?.get("private_comment"), "grader" to p?.let { user(it["grader_id"]) }, "last_changed" to p?.get("last_changed"))
        }
        fun Call.gradeView(n: Obj, student: String) = grade(n, student).let { g ->
            obj("node_id" to n["id"], "student" to user(student), "grade_value" to gradeValue(n, g), "comment" to g?.get("public_comment"),
                "public_comment" to g?.get("public_comment"), "private_comment" to g?.get("private_comment"),
                "grader" to g?.let { user(it["grader_id"]) }, "last_changed" to g?.get("last_changed"))
        }
        /** How many students have each value (points or grade symbol) on the node. */
        fun Call.stats(n: Obj): List<Obj> = (list("test_points").filter { it["node_id"] == n["id"] }.map { it.s("points")!! } +
            list("test_grades").filter { it["node_id"] == n["id"] }.map { it.s("grade_value")!! })
            .groupingBy { it }.eachCount().map { (v, count) -> obj("value" to v, "count" to count) }
        fun Call.nodeView(n: Obj, recursive: Boolean): Obj = LinkedHashMap(n).apply {
            val r = rootOf(n)
            put("root_id", r["id"]); put("course_edition", editionRef(r["course_id"], r["term_id"]))
            if (recursive) put("subnodes", children(n).map { nodeView(it, true) })
        }
        fun Call.courseTest(root: Obj) = obj("course_edition" to editionRef(root["course_id"], root["term_id"]),
            "is_limited_to_groups" to root["is_limited_to_groups"],
            "class_groups" to groupsOfEdition(root["course_id"], root["term_id"])
                .map { obj("course_unit_id" to it["course_unit_id"], "number" to it["group_number"]) },
            "root" to nodeView(root, false))
        fun Call.roots() = list("test_nodes").filter { it["parent_id"] == null }
        fun Call.participates(root: Obj, student: String) = groupsOfEdition(root["course_id"], root["term_id"]).any { student in it.strings("participants") }
        on("crstests/participant") {
            val mine = roots().filter { participates(it, me) && it["visible_for_students"] == true }
            obj("tests" to mine.groupBy { it.s("term_id")!! }.mapValues { (_, rs) -> rs.associate { it.s("id")!! to nodeView(it, false) + courseTest(it) } },
                "terms" to mine.map { it.s("term_id")!! }.distinct().associateWith { term(it) })
        }
        on("crstests/lecturer") {
            roots().filter { lecturer(it) && (bool("active_terms_only", false).not() || term(it["term_id"])["is_active"] == true) }.map { courseTest(it) }
        }
        on("crstests/examinee") { val s = req("student_id"); roots().filter { lecturer(it) && participates(it, s) }.map { courseTest(it) } }
        on("crstests/node") { nodeView(node(req("node_id")), bool("recursive", false)) }
        on("crstests/nodes") { ids("node_ids").associateWith { id -> nodeView(node(id), bool("recursive", false)) } }
        /** A folder's least and most points and their precision, summed from its tasks and folders, as the real server computes them. */
        fun Call.folderPoints(n: Obj): Obj = children(n).mapNotNull { c ->
            if (c["type"] == "fld") folderPoints(c) else if (c["type"] == "pkt") c.obj("task_node_details") else null
        }.let { ds ->
            obj("points_min" to ds.sumOf { it.s("points_min")!!.toBigDecimal() }, "points_max" to ds.sumOf { it.s("points_max")!!.toBigDecimal() },
                "points_precision" to (ds.maxOfOrNull { it["points_precision"] as? Int ?: 0 } ?: 0))
        }
        /** A student's points in a folder: the sum of theirs in its tasks and folders; null when they have none there. */
        fun Call.folderStudentPoints(n: Obj, student: String): BigDecimal? = children(n).mapNotNull { c ->
            if (c["type"] == "fld") folderStudentPoints(c, student) else if (c["type"] == "pkt") points(c, student)?.s("points")?.toBigDecimal() else null
        }.takeIf { it.isNotEmpty() }?.fold(BigDecimal.ZERO, BigDecimal::add)
        fun Call.folderPointView(n: Obj, student: String) = obj("node_id" to n["id"], "student" to user(student), "points" to folderStudentPoints(n, student))
        /** A node with its details and, in subnodes_deep, its subnodes the same way (a tree). */
        fun Call.node2(n: Obj, lect: Boolean): Obj =
            nodeView(n, false).apply {
                put("subnodes_deep", children(n).map { node2(it, lect) })
                put("stats", stats(n))
                if (n["type"] == "fld") put("folder_node_details", folderPoints(n).apply {
                    put("students_points", folderPointView(n, me)); put("all_students_points", if (lect) students(n).map { folderPointView(n, it) } else null)
                })
                if (n["type"] == "pkt") put("task_node_details", LinkedHashMap(n.obj("task_node_details")).apply {
                    put("students_points", pointView(n, me)); put("all_students_points", if (lect) students(n).map { pointView(n, it) } else null)
                })
                if (n["type"] == "oc") put("grade_node_details", LinkedHashMap(n.obj("grade_node_details")).apply {
                    put("grade_type", find("grade_types", n.obj("grade_node_details").s("grade_type_id")))
                    put("students_grade", gradeView(n, me)); put("all_students_grades", if (lect) students(n).map { gradeView(n, it) } else null)
                })
            }
        on("crstests/node2") { val n = node(req("node_id")); node2(n, lecturer(n)) }
        on("crstests/node_stats") { stats(node(req("node_id"))) }
        on("crstests/student_grade") { gradeView(node(req("node_id")), me) }
        on("crstests/student_point") { pointView(node(req("node_id")), me) }
        fun Call.checkLecturer(n: Obj) { if (!lecturer(n)) throw ApiError(403, "access_denied", "Only the course's lecturers may change this test.") }
        /** Replaces each listed student's record on the node with the one [make] builds from its entry (none when null). */
        fun Call.setForStudents(param: String, coll: String, make: (Obj, Map<*, *>) -> Obj?): String {
            val n = node(req("node_id")).also { checkLecturer(it) }
            (json(param) as Map<*, *>).forEach { (sid, v) ->
                val record = make(n, v as Map<*, *>)
                list(coll).removeIf { it["node_id"] == n["id"] && it.s("student_id") == sid.toString() }
                record?.let {
                    list(coll).add(it.apply { put("node_id", n["id"]); put("student_id", sid.toString()); put("grader_id", me); put("last_changed", server.now()) })
                }
            }
            return "ok"
        }
        on("crstests/set_student_grades") {
            setForStudents("new_grades", "test_grades") { n, x ->
                x["order"]?.let { order ->
                    val values = gradeValues(n)
                    val value = values.firstOrNull { it.s("order_key") == order.toString() } ?: values.firstOrNull { it["symbol"] == order.toString() }
                        ?: throw ApiError(400, "param_invalid", "No grade with order $order.")
                    obj("grade_value" to value["symbol"], "public_comment" to x["public_comment"], "private_comment" to x["private_comment"])
                }
            }
        }
        on("crstests/set_student_points") {
            setForStudents("new_points", "test_points") { _, x ->
                x["points"]?.let { obj("points" to it.toString().toDouble(), "comment" to x["comment"], "private_comment" to x["private_comment"]) }
            }
        }
        for (kind in listOf("folder", "root", "grade", "task")) on("crstests/change_${kind}_node_properties") {
            val n = node(req("node_id")).also { checkLecturer(it) }
            for (lang in listOf("pl", "en")) {
                opt("name_$lang")?.let { n.obj("name")[lang] = it }
                opt("description_$lang")?.let { n.obj("description")[lang] = it }
            }
            opt("visible_for_students")?.let { n["visible_for_students"] = it == "true" }
            "ok"
        }
    }

    private fun attendance() {
        fun Call.attList(id: String) = find("attendance_lists", id)
        fun Call.lecturerCheck(l: Obj) = group(l["course_unit_id"], l["group_number"]).also {
            if (me !in it.strings("lecturers")) throw ApiError(403, "access_denied", "Only the group's lecturers may do this.")
        }
        fun Call.view(l: Obj) = LinkedHashMap(l).apply {
            put("course_unit", courseUnit(l["course_unit_id"])); put("owner", user(group(l["course_unit_id"], l["group_number"]).strings("lecturers").firstOrNull()))
        }
        fun Call.add(unit: String, number: String, date: String, mode: String): Obj {
            val l = obj("id" to newId("attendance_lists"), "course_unit_id" to unit, "group_number" to number.toInt(), "date" to date,
                "mode" to mode, "_entries" to linkedMapOf<String, Any?>())
            lecturerCheck(l)
            list("attendance_lists").add(l)
            return l
        }
        on("attendance/search_lists") {
            val g = group(req("course_unit_id"), req("group_number"))
            list("attendance_lists").filter { it["course_unit_id"] == g["course_unit_id"] && it["group_number"] == g["group_number"] }
                .sortedBy { it["date"].toString() }.map { view(it) }
        }
        on("attendance/user_lists") {
            list("attendance_lists").filter { me in group(it["course_unit_id"], it["group_number"]).strings("lecturers") }
                .sortedBy { it["date"].toString() }.map { view(it) }
        }
        on("attendance/attendance") {
            val l = attList(req("list_id"))
            val only = optIds("student_ids")
            group(l["course_unit_id"], l["group_number"]).strings("participants").filter { only.isEmpty() || it in only }.map { s ->
                val e = l.obj("_entries")[s] as? Map<*, *>
                obj("student" to user(s), "attendance_mode" to e?.get("attendance_mode"), "comment" to e?.get("comment"))
            }
        }
        on("attendance/update_attendance") {
            val l = attList(req("list_id"))
            val s = req("student_id")
            if (s !in lecturerCheck(l).strings("participants")) throw ApiError(400, "object_not_found", "No student $s in the group.")
            val mode = opt("attendance_mode")
            if (mode == null) l.obj("_entries").remove(s) else l.obj("_entries")[s] = obj("attendance_mode" to mode, "comment" to opt("comment"))
            "ok"
        }
        on("attendance/create_list") { obj("list_id" to add(req("course_unit_id"), req("group_number"), req("date"), req("mode"))["id"]) }
        on("attendance/create_list_from_tt") {
            val g = group(req("course_unit_id"), req("group_number"))
            val have = list("attendance_lists").filter { it["course_unit_id"] == g["course_unit_id"] && it["group_number"] == g["group_number"] }
                .map { it.s("date")!!.take(10) }
            val made = g.objs("_dates").filter { it.s("start_time")!!.take(10) !in have }
                .map { add(req("course_unit_id"), req("group_number"), it.s("start_time")!!, req("default_mode"))["id"] }
            obj("list_ids" to made)
        }
        on("attendance/delete_list") { val l = attList(req("list_id")); lecturerCheck(l); list("attendance_lists").remove(l); "ok" }
        on("attendance/change_list_mode") { val l = attList(req("list_id")); lecturerCheck(l); l["mode"] = req("mode"); "ok" }
    }

    private fun registrations() {
        fun Call.round(id: Any?) = find("registration_rounds", id?.toString())
        fun Call.registration(id: Any?) = find("registrations", id?.toString())
        fun Call.mine(r: Obj, courseId: Any?, termId: Any?) = list("course_registrations").firstOrNull {
            it["round_id"] == r["id"] && it["course_id"] == courseId && it["term_id"] == termId && it["user_id"] == me
        }
        fun Call.roundView(r: Obj) = LinkedHashMap(r).apply {
            remove("courses"); registration(r["registration_id"]).let { put("registration", obj("id" to it["id"], "description" to it["description"])) }
        }
        // The programme and stage a registration is linked to, from the student programme it was made with.
        fun Call.linksOf(reg: Obj): List<Obj>? {
            val sp = list("student_programmes").firstOrNull { it["id"] == reg["user_programme_id"] } ?: return null
            val p = find("programmes", sp.s("programme_id"))
            return listOf(obj("programme" to obj("id" to p["id"], "name" to p["name"]),
                "stage" to sp.objs("stages").firstOrNull { it["id"] == reg["user_stage_id"] }))
        }
        fun Call.details(r: Obj, rc: Map<*, *>): Obj {
            val c = course(rc["course_id"])
            val count = list("course_registrations").count { it["round_id"] == r["id"] && it["course_id"] == c["id"] && it["term_id"] == rc["term_id"] }
            val m = mine(r, c["id"], rc["term_id"])
            val open = if (r["status"] == "active") "register_and_unregister" else "closed"
            return obj("course" to obj("id" to c["id"], "name" to c["name"], "fac_id" to c["fac_id"]), "term_id" to rc["term_id"],
                "term" to obj("id" to rc["term_id"]), "status" to open, "registration_status" to open, "limits" to rc["limits"],
                "registrations_count" to count, "is_linkage_required" to rc["is_linkage_required"],
                "user_registration_status" to (if (m != null) "accepted" else null),
                "user_choice_number" to m?.get("choice_number"), "choice_number" to m?.get("choice_number"), "is_registration_valid" to true,
                "is_pin_required" to false, "active_registration_round_id" to r["id"], "links" to (m?.let { linksOf(it) } ?: rc["links"]))
        }
        fun Call.rounds(token: Boolean) = list("registration_rounds")
            .filter { (it["_token"] == true) == token && overlaps(it["start_date"], it["end_date"], "start_date", "end_date") }
            .filter { r -> opt("faculty_id") == null || (registration(r["registration_id"])["faculty"] as Map<*, *>)["id"] == opt("faculty_id") }
            .map { roundView(it) }
        on("registrations/user_registrations") {
            list("registrations").map { reg ->
                LinkedHashMap(reg).apply { put("rounds", list("registration_rounds").filter { it["registration_id"] == reg["id"] }.map { roundView(it) }) }
            }.filter { reg -> !bool("active_only", false) || (reg["rounds"] as List<*>).any { (it as Map<*, *>)["status"] == "active" } }
        }
        on("registrations/search_rounds") { rounds(false) }
        on("registrations/token_rounds") { rounds(true) }
        on("registrations/registration_rounds") {
            val id = registration(req("registration_id"))["id"]
            list("registration_rounds").filter { it["registration_id"] == id }.map { roundView(it) }
        }
        on("registrations/round_courses") { val r = round(req("registration_round_id")); r.objs("courses").map { details(r, it) } }
        on("registrations/courses_cart") {
            list("courses_cart").filter { it["user_id"] == me }.map { item ->
                val r = round(item["round_id"])
                details(r, r.objs("courses").first { it["course_id"] == item["course_id"] && it["term_id"] == item["term_id"] })
            }
        }
        on("registrations/register_course") {
            val r = round(req("round_id"))
            if (r["status"] != "active") throw ApiError(400, "registration_closed", "The round is not open.")
            r.objs("courses").firstOrNull { it["course_id"] == req("course_id") && it["term_id"] == req("term_id") }
                ?: throw ApiError(400, "object_not_found", "The course is not in this round.")
            if (mine(r, req("course_id"), req("term_id")) == null) list("course_registrations").add(obj("round_id" to r["id"],
                "course_id" to req("course_id"), "term_id" to req("term_id"), "user_id" to me,
                "user_programme_id" to opt("user_programme_id"), "user_stage_id" to opt("user_stage_id"),
                "choice_number" to list("course_registrations").count { it["round_id"] == r["id"] && it["user_id"] == me } + 1))
            if (list("courses_cart").none { it["user_id"] == me && it["course_id"] == req("course_id") && it["term_id"] == req("term_id") })
                list("courses_cart").add(obj("user_id" to me, "round_id" to r["id"], "course_id" to req("course_id"), "term_id" to req("term_id")))
            obj("status" to "registered")
        }
        on("registrations/unregister_course") {
            val r = round(req("round_id"))
            list("course_registrations").remove(mine(r, req("course_id"), req("term_id")) ?: throw ApiError(400, "object_not_found", "Not registered."))
            list("courses_cart").removeIf { it["user_id"] == me && it["course_id"] == req("course_id") && it["term_id"] == req("term_id") }
            obj("status" to "unregistered")
        }
    }

    private fun calendarNews() {
        on("calendar/search") {
            list("calendar").filter { e -> (e["faculty_id"] == null || opt("faculty_id") == null || e["faculty_id"] == opt("faculty_id")) &&
                overlaps(e["start_date"], e["end_date"], "start_date", "end_date") }
        }
        on("statements/search") { list("statements").filter { overlaps(it["start"], it["end"], "start", "end") } }
        on("news/search") {
            val facs = optIds("facpattern")
            page(list("news").filter { n -> (facs.isEmpty() || (n["faculty"] as Map<*, *>)["id"] in facs) &&
                (opt("from_date") == null || day(n["publication_date"]) >= day(opt("from_date"))) }
                .sortedByDescending { it["publication_date"].toString() }.map { obj("article" to it) })
        }
        on("guide/chapters") { list("guide") }
        on("guide/chapter") { find("guide", req("chapter_id")) }
        // With no posts, any page past the first fails here, unlike WordPress, which fails only
        // when there are posts; per_page is also uncapped, unlike WordPress's 1 to 100.
        public["wp-json/wp/v2/posts"] = {
            val per = int("per_page", 10)
            val pageNo = int("page", 1)
            val posts = list("wordpress_posts").filter { opt("after") == null || it["date"].toString() > req("after") }
                .sortedByDescending { it["date"].toString() }
            if (pageNo > 1 && (pageNo - 1) * per >= posts.size)
                throw ApiError(400, "rest_post_invalid_page_number", "The page number requested is larger than the number of pages available.")
            posts.drop((pageNo - 1) * per).take(per)
        }
        public["wp-json/wp/v2/media"] = {
            val only = opt("include")?.split(',', '|') ?: emptyList()
            list("wordpress_media").filter { only.isEmpty() || it.s("id") in only }
        }
        on("events/register_fcm_token") {
            val token = req("fcm_registration_token")
            list("fcm_tokens").removeIf { it["fcm_registration_token"] == token }
            list("fcm_tokens").add(obj("fcm_registration_token" to token, "instance_name" to opt("instance_name"), "user_id" to me))
            "ok"
        }
        on("events/registered_fcm_tokens") { list("fcm_tokens").filter { it["user_id"] == me } }
        // A real server answers first; the push reaches the device a moment after that.
        on("events/request_test_notification") { server.pushLater(me, req("message")); "ok" }
    }

    private fun mailGroups() {
        on("mailclient/user_messages") {
            val statuses = optIds("status")
            list("messages").filter { it["owner_id"] == me && (statuses.isEmpty() || it["status"] in statuses) }.sortedByDescending { it["date"].toString() }
        }
        on("mailclient/user_message") {
            find("messages", req("message_id")).also { if (it["owner_id"] != me) throw ApiError(403, "access_denied", "Not your message.") }
        }
        on("mailclient/remove_messages") { val ids = ids("message_ids"); list("messages").removeIf { it["owner_id"] == me && it.s("id") in ids }; "ok" }
        on("mailclient/send_message") {
            val id = newId("messages")
            list("messages").add(obj("id" to id, "owner_id" to me, "subject" to req("subject"), "content" to req("content"), "date" to server.now().replace(' ', 'T'),
                "status" to "sent", "send_to_myself" to bool("send_summary", true), "recipients" to obj("user_ids" to optIds("user_ids"),
                    "emails" to optIds("emails"), "primary_group_ids" to optIds("primary_group_ids"), "custom_group_ids" to optIds("custom_group_ids"))))
            obj("message_id" to id)
        }
        on("mailclient/cases_categories") { list("cases_categories") }
        // The mail module's groups of a term: ".Umail()Terms(T)" holds a group per course the user
        // teaches or attends in T, each holding its class groups (Groups(unit id,number)).
        fun Call.umailGroup(id: String): Obj? {
            val termId = Regex("\\.Umail\\(\\)Terms\\(([^()]+)\\)").matchEntire(id)?.groupValues?.get(1) ?: return null
            val mine = list("groups").filter { (me in it.strings("participants") || me in it.strings("lecturers")) && courseUnit(it["course_unit_id"])["term_id"] == termId }
            val courses = mine.groupBy { courseUnit(it["course_unit_id"]).s("course_id")!! }.map { (courseId, groups) ->
                val name = course(courseId)["name"] as Map<*, *>
                obj("id" to "${id}Courses($courseId)", "name" to name, "subgroups_deep" to groups.map { g ->
                    val type = classtypeName(courseUnit(g["course_unit_id"])["classtype_id"]) as Map<*, *>
                    obj("id" to "${id}Courses($courseId)Groups(${g["course_unit_id"]},${g["group_number"]})", "subgroups_deep" to emptyList<Obj>(),
                        "name" to name.mapValues { (lang, text) -> "$text, ${type[lang]}, ${if (lang == "pl") "grupa nr" else "group no."} ${g["group_number"]}" })
                })
            }
            return obj("id" to id, "name" to term(termId)["name"], "subgroups_deep" to courses)
        }
        // A primary group by id: a listed one, or a mail module group at any depth (its term's tree).
        fun Call.primaryGroup(id: String): Obj? {
            list("primary_groups").firstOrNull { it.s("id") == id }?.let { return it }
            fun Obj.deep(): Obj? = if (s("id") == id) this else objs("subgroups_deep").firstNotNullOfOrNull { it.deep() }
            return Regex("^\\.Umail\\(\\)Terms\\([^()]+\\)").find(id)?.value?.let { umailGroup(it) }?.deep()
        }
        on("prgroups/groups") { ids("primary_group_ids").associateWith { id -> list("primary_groups").firstOrNull { it.s("id") == id } ?: umailGroup(id) } }
        fun Call.own(id: String) = find("custom_groups", id).also { if (it["owner_id"] != me) throw ApiError(403, "access_denied", "Not your group.") }
        on("csgroups/user") { list("custom_groups").filter { it["owner_id"] == me } }
        on("csgroups/group") {
            val g = own(req("custom_group_id"))
            LinkedHashMap(g).apply {
                put("users", users(g.strings("user_ids"))); put("emails", g["emails"])
                put("primary_groups", g.strings("primary_group_ids").map { (primaryGroup(it) ?: find("primary_groups", it)).let { p -> obj("id" to p["id"], "name" to p["name"]) } })
                put("custom_groups", g.strings("custom_group_ids").map { find("custom_groups", it).let { c -> obj("id" to c["id"], "name" to c["name"]) } })
            }
        }
        fun Call.fill(g: Obj) = g.apply {
            opt("name")?.let { put("name", it) }
            for (k in listOf("primary_group_ids", "custom_group_ids", "user_ids", "emails")) if (params.containsKey(k)) put(k, optIds(k).toMutableList())
        }
        on("csgroups/create") {
            val id = newId("custom_groups")
            list("custom_groups").add(fill(obj("id" to id, "name" to req("name"), "owner_id" to me)))
            obj("custom_group_id" to id)
        }
        on("csgroups/update") { fill(own(req("custom_group_id"))); "ok" }
        on("csgroups/remove") { ids("custom_group_ids").forEach { list("custom_groups").remove(own(it)) }; "ok" }
    }

    private fun paymentsCards() {
        on("payments/user_payments") { list("payments").filter { it["user_id"] == me } }
        on("payments/user_remittances") { list("remittances").filter { it["user_id"] == me } }
        on("payments/user_accounts") { list("accounts").filter { it["user_id"] == me } }
        on("payments/choose_installment_plan") {
            val p = find("payments", req("payment_id")).also { if (it["user_id"] != me) throw ApiError(403, "access_denied", "Not your payment.") }
            val plan = p.objs("available_installment_plans").firstOrNull { it.s("id") == req("plan_id") }
                ?: throw ApiError(400, "object_not_found", "No plan ${req("plan_id")} for this payment.")
            p["chosen_installment_plan"] = plan; p["date_of_plan_choice"] = server.date(); p["state"] = "installment_plan_chosen"
            "ok"
        }
        on("cards/user") { list("cards").filter { it["user_id"] == me } }
        fun Call.orders() = list("mcard_orders").filter { it["user_id"] == me }
        fun Call.active() = orders().lastOrNull { it["status"] in listOf("pending", "in_progress", "ready") }
        on("mcards/status") {
            obj("orders" to orders(),
                "why_cannot_order" to active()?.let { obj("pl" to "Masz już aktywne zamówienie.", "en" to "You already have an active order.") },
                "why_cannot_revoke" to (if (active() == null) obj("pl" to "Brak aktywnego zamówienia.", "en" to "There is no active order.") else null))
        }
        on("mcards/make_order") {
            if (active() != null) return@on obj("success" to false)
            val id = newId("mcard_orders")
            list("mcard_orders").add(obj("id" to id, "order_id" to id, "user_id" to me, "status" to "pending", "order_date" to server.now(),
                "expiration_date" to server.date(365)))
            obj("success" to true, "order_id" to id)
        }
        on("mcards/revoke_order") {
            val o = find("mcard_orders", req("order_id")).takeIf { it["user_id"] == me } ?: throw ApiError(403, "access_denied", "Not your order.")
            if (o != active()) return@on obj("success" to false)
            o["status"] = "revoked"; o["revoke_date"] = server.now()
            obj("success" to true, "order_id" to o["id"])
        }
    }

    private fun surveysDocuments() {
        fun Call.surveyView(s: Obj) = LinkedHashMap(s).apply {
            put("can_i_fill_out", me in s.strings("_entitled") && me !in s.strings("_filled"))
            put("did_i_fill_out", me in s.strings("_filled"))
            put("entitled_count", s.strings("_entitled").size); put("filled_out_count", s.strings("_filled").size)
            put("can_i_view_results", (s["lecturer"] as? Map<*, *>)?.get("id") == me)
            put("groups_conducted", listOfNotNull(s["group"]))
        }
        on("surveys/survey") { surveyView(find("surveys", req("survey_id"))) }
        on("surveys/surveys") { ids("survey_ids").associateWith { id -> list("surveys").firstOrNull { it.s("id") == id }?.let { surveyView(it) } } }
        on("surveys/surveys_about_me") { list("surveys").filter { (it["lecturer"] as? Map<*, *>)?.get("id") == me }.map { surveyView(it) } }
        on("surveys/surveys_to_fill2") {
            list("surveys").filter { me in it.strings("_entitled") && (bool("include_filled_out", false) || me !in it.strings("_filled")) }.map { surveyView(it) }
        }
        on("surveys/fill_out") {
            val s = find("surveys", req("survey_id"))
            if (me !in s.strings("_entitled") || me in s.strings("_filled")) throw ApiError(400, "cannot_fill_out", "This survey cannot be filled out.")
            val answers = json("answers")
            s.strings("_filled").add(me)
            s.objs("_answers").add(obj("answers" to answers, "comment" to opt("comment")))
            "ok"
        }
        fun Call.reportView(r: Obj) = LinkedHashMap(r).apply {
            put("is_signed", r.strings("_signers").all { it in r.strings("_signed_by") })
            put("can_i_sign", me in r.strings("_signers") && me !in r.strings("_signed_by"))
        }
        on("theses/diploma_exam_report") { reportView(find("diploma_exam_reports", req("report_id"))) }
        on("theses/signable_diploma_exam_reports") {
            list("diploma_exam_reports").filter { me in it.strings("_signers") && me !in it.strings("_signed_by") }.map { reportView(it) }
        }
        on("theses/sign_diploma_exam_report") {
            val r = find("diploma_exam_reports", req("report_id"))
            if (me !in r.strings("_signers") || me in r.strings("_signed_by")) throw ApiError(403, "access_denied", "You cannot sign this report.")
            r.strings("_signed_by").add(me)
            "ok"
        }
        fun Call.doc(id: String) = find("adm_documents", id).also { if (it["user_id"] != me) throw ApiError(403, "access_denied", "Not your document.") }
        on("adm_documents/user_documents") { list("adm_documents").filter { it["user_id"] == me } }
        on("adm_documents/request_access_code") {
            val d = doc(req("id"))
            d["_code_requested"] = server.now()
            obj("email" to user(me)?.get("email"), "date" to d["_code_requested"])
        }
        on("adm_documents/receive_document") {
            val d = doc(req("id"))
            if (d["_code_requested"] == null || req("code") != d["_receive_code"]) return@on obj("status" to "Err",
                "message" to obj("pl" to "Nieprawidłowy kod.", "en" to "The code is not valid."))
            d["status"] = obj("pl" to "odebrany", "en" to "received"); d["delivered_date"] = server.now()
            d["actions"] = mutableListOf("GET_DOCUMENT", "GET_UPO", "GET_UPD")
            obj("status" to "OK", "message" to obj("pl" to "Dokument odebrany.", "en" to "The document has been received."))
        }
        on("blobbox/get") {
            val d = list("adm_documents").firstOrNull { it.s("id_blobbox") == req("blob_id") && it["user_id"] == me }
                ?: throw ApiError(400, "object_not_found", "No such file.")
            if (d["delivered_date"] == null) throw ApiError(403, "access_denied", "The document has not been received yet.")
            pdf("document-${d["id"]}")
        }
        on("adm_documents/get_upo") { doc(req("adm_document_id")); pdf("upo-${req("adm_document_id")}") }
        on("adm_documents/get_upd") { doc(req("adm_document_id")); pdf("upd-${req("adm_document_id")}") }
    }
}
