/*
 * Declares the remote calls as Retrofit suspend functions, one for each service path, grouped by
 * area. Reads are GET requests that send the map as query parameters. Writes are form-encoded
 * POSTs that send the map as body fields. No call has typed arguments, so the caller must supply
 * every key the service expects. Replies are decoded into the imported entity types: into maps
 * when the reply is a JSON object of entries, and into String or Any when the call gives no entity
 * type. Because these are suspend functions they must run in a coroutine, and a non-2xx reply
 * throws HttpException instead of returning a value.
 */
package pl.edu.velvaro.mobilny.entities.services

import pl.edu.velvaro.mobilny.entities.apisrv.Installation
import pl.edu.velvaro.mobilny.entities.users.User
import pl.edu.velvaro.mobilny.entities.users.UsersSearch
import pl.edu.velvaro.mobilny.entities.tt.Timetable
import pl.edu.velvaro.mobilny.entities.tt.TimetableCourseEdition
import pl.edu.velvaro.mobilny.entities.tt.ClassgroupDate
import pl.edu.velvaro.mobilny.entities.courses.UserCourses
import pl.edu.velvaro.mobilny.entities.courses.Course
import pl.edu.velvaro.mobilny.entities.courses.CourseEdition
import pl.edu.velvaro.mobilny.entities.courses.CourseUnit
import pl.edu.velvaro.mobilny.entities.courses.Classtype
import pl.edu.velvaro.mobilny.entities.courses.CoursesSearch
import pl.edu.velvaro.mobilny.entities.groups.GroupsUser
import pl.edu.velvaro.mobilny.entities.groups.Group
import pl.edu.velvaro.mobilny.entities.Term
import pl.edu.velvaro.mobilny.entities.fac.UnitsSearch
import pl.edu.velvaro.mobilny.entities.geo.Building
import pl.edu.velvaro.mobilny.entities.geo.Room
import pl.edu.velvaro.mobilny.entities.progs.StudentProgramme
import pl.edu.velvaro.mobilny.entities.progs.Programme
import pl.edu.velvaro.mobilny.entities.examrep.Grade
import pl.edu.velvaro.mobilny.entities.examrep.ExamReport
import pl.edu.velvaro.mobilny.entities.examrep.GradeType
import pl.edu.velvaro.mobilny.entities.examrep.Session
import pl.edu.velvaro.mobilny.entities.examrep.StudentGrade
import pl.edu.velvaro.mobilny.entities.exams.Exam
import pl.edu.velvaro.mobilny.entities.crstests.UserTests
import pl.edu.velvaro.mobilny.entities.crstests.CourseTest
import pl.edu.velvaro.mobilny.entities.crstests.TestNode
import pl.edu.velvaro.mobilny.entities.crstests.TestNode2
import pl.edu.velvaro.mobilny.entities.crstests.TestNodeStats
import pl.edu.velvaro.mobilny.entities.crstests.StudentTestGrade
import pl.edu.velvaro.mobilny.entities.crstests.StudentTestPoint
import pl.edu.velvaro.mobilny.entities.attendance.AttendanceList
import pl.edu.velvaro.mobilny.entities.attendance.Attendance
import pl.edu.velvaro.mobilny.entities.registrations.RegistrationForCourses
import pl.edu.velvaro.mobilny.entities.registrations.RegistrationRound
import pl.edu.velvaro.mobilny.entities.registrations.TokenRegistrationRound
import pl.edu.velvaro.mobilny.entities.registrations.CourseRegistrationDetails
import pl.edu.velvaro.mobilny.entities.calendar.CalendarEntry
import pl.edu.velvaro.mobilny.entities.events2.EventData
import pl.edu.velvaro.mobilny.entities.events.RegisteredFcmToken
import pl.edu.velvaro.mobilny.entities.news.News
import pl.edu.velvaro.mobilny.entities.guide.Chapter
import pl.edu.velvaro.mobilny.entities.mailclient.UserMessage
import pl.edu.velvaro.mobilny.entities.mailclient.UmailSendMessageResponse
import pl.edu.velvaro.mobilny.entities.mailclient.CaseCategoryEmail
import pl.edu.velvaro.mobilny.entities.prgroups.PrimaryGroup
import pl.edu.velvaro.mobilny.entities.csgroups.CustomGroup
import pl.edu.velvaro.mobilny.entities.csgroups.CustomGroupCreateResponse
import pl.edu.velvaro.mobilny.entities.payments.Payment
import pl.edu.velvaro.mobilny.entities.payments.Remittance
import pl.edu.velvaro.mobilny.entities.payments.Account
import pl.edu.velvaro.mobilny.entities.cards.Card
import pl.edu.velvaro.mobilny.entities.cards.MCard
import pl.edu.velvaro.mobilny.entities.cards.OrderRequestStatus
import pl.edu.velvaro.mobilny.entities.surveys.Survey
import pl.edu.velvaro.mobilny.entities.theses.DiplomaExamReport
import pl.edu.velvaro.mobilny.entities.admdocuments.AdministrativeDocument
import pl.edu.velvaro.mobilny.entities.admdocuments.RequestAccessCodeResponse
import pl.edu.velvaro.mobilny.entities.admdocuments.SignAndReceiveDocumentResponse
import pl.edu.velvaro.mobilny.entities.fac.Unit as FacUnit
import retrofit2.http.FieldMap
import retrofit2.http.FormUrlEncoded
import retrofit2.http.GET
import retrofit2.http.POST
import retrofit2.http.QueryMap

/**
 * The API's calls that the app makes, relative to UsosApi.baseUrl. Each takes its parameters as one
 * map: the query of a GET, the form fields of a POST. runApiCall reads the path from the annotation,
 * and UsosApi.getUsosApiService signs exactly these parameters.
 */
interface UsosApiService {

    // apisrv / oauth
    @GET("services/apisrv/installation")
    suspend fun getUsosApiInfo(@QueryMap params: Map<String, String>): Installation

    /**
     * The token reply is taken as plain text, not JSON, so the caller must split out the token and
     * secret itself, the pair OauthTokens holds. Under OAuth 1.0a this step comes before
     * oauthAccessToken.
     */
    @GET("services/oauth/request_token")
    suspend fun oauthRequestToken(@QueryMap params: Map<String, String>): String

    /**
     * This reply is also plain text. It exchanges the request token, once the user has authorized
     * it, for the access token that signs later calls.
     */
    @GET("services/oauth/access_token")
    suspend fun oauthAccessToken(@QueryMap params: Map<String, String>): String

    /**
     * Unlike the two token calls, this one sends its map as form fields in the request body, not
     * as a query.
     */
    @FormUrlEncoded
    @POST("services/oauth/revoke_token")
    suspend fun revokeCurrentAccessToken(@FieldMap params: Map<String, String>): String

    // users
    @GET("services/users/user")
    suspend fun getUser(@QueryMap params: Map<String, String>): User

    /**
     * Fetches many users in one request. The reply object is decoded into a map, one user for each
     * of its keys.
     */
    @GET("services/users/users")
    suspend fun getUsersInfo(@QueryMap params: Map<String, String>): Map<String, User>

    /**
     * Returns one page of people search, wrapped in UsersSearch rather than a bare list.
     */
    @GET("services/users/search2")
    suspend fun searchUsers(@QueryMap params: Map<String, String>): UsersSearch

    // timetable
    @GET("services/tt/user")
    suspend fun getUserTimetable(@QueryMap params: Map<String, String>): List<Timetable>

    /**
     * Returns the same Timetable items as getUserTimetable and getRoomTimetable, so callers can
     * treat the three lists alike.
     */
    @GET("services/tt/staff")
    suspend fun getTimetableStaff(@QueryMap params: Map<String, String>): List<Timetable>

    @GET("services/tt/room")
    suspend fun getRoomTimetable(@QueryMap params: Map<String, String>): List<Timetable>

    /**
     * Unlike the other timetable calls, this one returns TimetableCourseEdition items, not
     * Timetable.
     */
    @GET("services/tt/course_edition")
    suspend fun getCourseTimetable(@QueryMap params: Map<String, String>): List<TimetableCourseEdition>

    /**
     * Returns the meeting dates of a class group as a list of ClassgroupDate.
     */
    @GET("services/tt/classgroup_dates")
    suspend fun getGroupMeetingDates(@QueryMap params: Map<String, String>): List<ClassgroupDate>

    // courses and groups
    @GET("services/courses/user")
    suspend fun getUserCourses(@QueryMap params: Map<String, String>): UserCourses

    /**
     * Returns nested maps of strings. The values stay as text, so callers must parse any point
     * counts themselves.
     */
    @GET("services/courses/user_ects_points")
    suspend fun getUserEctsPoints(@QueryMap params: Map<String, String>): Map<String, Map<String, String>>

    @GET("services/courses/course")
    suspend fun getCourse(@QueryMap params: Map<String, String>): Course

    @GET("services/courses/course_edition")
    suspend fun getCourseEdition(@QueryMap params: Map<String, String>): CourseEdition

    /**
     * Fetches several course units at once, decoded from one JSON object into a map.
     */
    @GET("services/courses/units")
    suspend fun getCourseUnits(@QueryMap params: Map<String, String>): Map<String, CourseUnit>

    /**
     * The index arrives as one object and is decoded into a map of Classtype by its keys.
     */
    @GET("services/courses/classtypes_index")
    suspend fun getClasstypesIndex(@QueryMap params: Map<String, String>): Map<String, Classtype>

    @GET("services/courses/search")
    suspend fun searchCourses(@QueryMap params: Map<String, String>): CoursesSearch

    /**
     * One call fills both parts of GroupsUser, the groups keyed by term and the list of terms.
     */
    @GET("services/groups/user")
    suspend fun getUserGroups(@QueryMap params: Map<String, String>): GroupsUser

    @GET("services/groups/group")
    suspend fun getGroup(@QueryMap params: Map<String, String>): Group

    /**
     * The reply body decodes straight to a Boolean, with no wrapping object.
     */
    @GET("services/groups/is_lecturer")
    suspend fun isGroupLecturer(@QueryMap params: Map<String, String>): Boolean

    // terms, faculties, geo, programmes
    @GET("services/terms/term")
    suspend fun getTerm(@QueryMap params: Map<String, String>): Term

    /**
     * Returns many terms keyed in one map. searchTerms instead returns a plain list.
     */
    @GET("services/terms/terms")
    suspend fun getTerms(@QueryMap params: Map<String, String>): Map<String, Term>

    @GET("services/terms/search")
    suspend fun searchTerms(@QueryMap params: Map<String, String>): List<Term>

    /**
     * Faculty units use the FacUnit import alias, which keeps the name Unit in this file pointing
     * at Kotlin's Unit.
     */
    @GET("services/fac/faculty")
    suspend fun getFaculty(@QueryMap params: Map<String, String>): FacUnit

    @GET("services/fac/faculties")
    suspend fun getFaculties(@QueryMap params: Map<String, String>): Map<String, FacUnit>

    /**
     * Results come wrapped in UnitsSearch, like searchUsers and searchCourses.
     */
    @GET("services/fac/search")
    suspend fun searchUnits(@QueryMap params: Map<String, String>): UnitsSearch

    @GET("services/geo/building2")
    suspend fun getBuilding(@QueryMap params: Map<String, String>): Building

    /**
     * Uses the same Building shape as building2, but batches many buildings into one map.
     */
    @GET("services/geo/buildings2")
    suspend fun getBuildings(@QueryMap params: Map<String, String>): Map<String, Building>

    /**
     * Returns the index as a plain list rather than a keyed map.
     */
    @GET("services/geo/building_index")
    suspend fun getBuildingsIndex(@QueryMap params: Map<String, String>): List<Building>

    @GET("services/geo/room")
    suspend fun getRoom(@QueryMap params: Map<String, String>): Room

    @GET("services/progs/user")
    suspend fun getUserProgrammes(@QueryMap params: Map<String, String>): List<StudentProgramme>

    /**
     * Yields the same StudentProgramme list as getUserProgrammes, but from the student service
     * path.
     */
    @GET("services/progs/student")
    suspend fun getStudentProgrammes(@QueryMap params: Map<String, String>): List<StudentProgramme>

    /**
     * Returns programmes keyed in one map, each carrying its faculties.
     */
    @GET("services/progs/programmes")
    suspend fun getProgrammes(@QueryMap params: Map<String, String>): Map<String, Programme>

    // grades and exam reports
    @GET("services/grades/grade")
    suspend fun getGrade(@QueryMap params: Map<String, String>): Grade

    /**
     * The reply is three levels deep: two nested maps, each built from a JSON object, whose inner
     * values are lists of ExamReport.
     */
    @GET("services/grades/terms2")
    suspend fun getGrades(@QueryMap params: Map<String, String>): Map<String, Map<String, List<ExamReport>>>

    /**
     * Returns recent grades as a flat list of Grade, unlike the nested maps of getGrades.
     */
    @GET("services/grades/latest")
    suspend fun getLatestGrades(@QueryMap params: Map<String, String>): List<Grade>

    @GET("services/grades/grade_type")
    suspend fun getGradeType(@QueryMap params: Map<String, String>): GradeType

    @GET("services/examrep/examrep")
    suspend fun getExamrep(@QueryMap params: Map<String, String>): ExamReport

    /**
     * Decodes into ExamReport just like getExamrep, only from the exam path.
     */
    @GET("services/examrep/exam")
    suspend fun getExam(@QueryMap params: Map<String, String>): ExamReport

    @GET("services/examrep/examinee")
    suspend fun getExamineeExams(@QueryMap params: Map<String, String>): List<ExamReport>

    /**
     * Both the examinee and the grader paths yield lists of the same ExamReport type.
     */
    @GET("services/examrep/grader")
    suspend fun getGraderExams(@QueryMap params: Map<String, String>): List<ExamReport>

    @GET("services/examrep/session")
    suspend fun getSession(@QueryMap params: Map<String, String>): Session

    @GET("services/examrep/student_grade")
    suspend fun getStudentGrade(@QueryMap params: Map<String, String>): StudentGrade

    /**
     * The plural of getStudentGrade, returning a list of the same StudentGrade type.
     */
    @GET("services/examrep/student_grades")
    suspend fun getStudentGrades(@QueryMap params: Map<String, String>): List<StudentGrade>

    /**
     * Writes a grade as form fields. The reply is returned as plain text.
     */
    @FormUrlEncoded
    @POST("services/examrep/update_grade")
    suspend fun updateStudentGrade(@FieldMap params: Map<String, String>): String

    @GET("services/exams/registrations")
    suspend fun getExamRegistrations(@QueryMap params: Map<String, String>): List<Exam>

    // course tests
    @GET("services/crstests/participant")
    suspend fun getStudentTestsList(@QueryMap params: Map<String, String>): UserTests

    /**
     * This call and getExamineeTestsList return bare CourseTest lists, while getStudentTestsList
     * wraps its reply in UserTests.
     */
    @GET("services/crstests/lecturer")
    suspend fun getLecturerTestsList(@QueryMap params: Map<String, String>): List<CourseTest>

    @GET("services/crstests/examinee")
    suspend fun getExamineeTestsList(@QueryMap params: Map<String, String>): List<CourseTest>

    @GET("services/crstests/node")
    suspend fun getTestsNode(@QueryMap params: Map<String, String>): TestNode

    /**
     * node2 decodes into TestNode2, a different type from the TestNode that node returns, so the
     * two results are not interchangeable.
     */
    @GET("services/crstests/node2")
    suspend fun getTestsNode2(@QueryMap params: Map<String, String>): TestNode2

    /**
     * Returns the root nodes keyed in one map of TestNode.
     */
    @GET("services/crstests/nodes")
    suspend fun getTestsRootNodes(@QueryMap params: Map<String, String>): Map<String, TestNode>

    /**
     * Returns statistics as a list, even when the request names one node.
     */
    @GET("services/crstests/node_stats")
    suspend fun getTestsNodeStats(@QueryMap params: Map<String, String>): List<TestNodeStats>

    @GET("services/crstests/student_grade")
    suspend fun getStudentTestGrade(@QueryMap params: Map<String, String>): StudentTestGrade

    @GET("services/crstests/student_point")
    suspend fun getStudentTestPoint(@QueryMap params: Map<String, String>): StudentTestPoint

    /**
     * The crstests writes all post form fields and return the raw text reply.
     */
    @FormUrlEncoded
    @POST("services/crstests/set_student_grades")
    suspend fun setTestStudentGrades(@FieldMap params: Map<String, String>): String

    @FormUrlEncoded
    @POST("services/crstests/set_student_points")
    suspend fun setTestStudentPoints(@FieldMap params: Map<String, String>): String

    /**
     * There is one change call for each node kind: folder, root, grade and task. Each takes the
     * fields that fit its kind.
     */
    @FormUrlEncoded
    @POST("services/crstests/change_folder_node_properties")
    suspend fun changeTestFolderNodeProperties(@FieldMap params: Map<String, String>): String

    @FormUrlEncoded
    @POST("services/crstests/change_root_node_properties")
    suspend fun changeTestRootNodeProperties(@FieldMap params: Map<String, String>): String

    @FormUrlEncoded
    @POST("services/crstests/change_grade_node_properties")
    suspend fun changeTestGradeNodeProperties(@FieldMap params: Map<String, String>): String

    @FormUrlEncoded
    @POST("services/crstests/change_task_node_properties")
    suspend fun changeTestTaskNodeProperties(@FieldMap params: Map<String, String>): String

    // attendance
    @GET("services/attendance/search_lists")
    suspend fun searchAttendanceLists(@QueryMap params: Map<String, String>): List<AttendanceList>

    /**
     * Returns the same AttendanceList type as searchAttendanceLists.
     */
    @GET("services/attendance/user_lists")
    suspend fun getUserAttendanceLists(@QueryMap params: Map<String, String>): List<AttendanceList>

    /**
     * Returns the attendance entries of one list as a list of Attendance.
     */
    @GET("services/attendance/attendance")
    suspend fun getAttendance(@QueryMap params: Map<String, String>): List<Attendance>

    /**
     * The reply is typed as Any, so the body has no entity shape here.
     */
    @FormUrlEncoded
    @POST("services/attendance/update_attendance")
    suspend fun updateAttendance(@FieldMap params: Map<String, String>): Any

    /**
     * Unlike create_list_from_tt, this reply decodes into a map of strings.
     */
    @FormUrlEncoded
    @POST("services/attendance/create_list")
    suspend fun createAttendanceList(@FieldMap params: Map<String, String>): Map<String, String>

    @FormUrlEncoded
    @POST("services/attendance/create_list_from_tt")
    suspend fun createAttendanceListFromTt(@FieldMap params: Map<String, String>): Any

    @FormUrlEncoded
    @POST("services/attendance/delete_list")
    suspend fun deleteAttendanceList(@FieldMap params: Map<String, String>): Any

    /**
     * Like the other attendance writes except create_list, the reply is untyped.
     */
    @FormUrlEncoded
    @POST("services/attendance/change_list_mode")
    suspend fun changeAttendanceListMode(@FieldMap params: Map<String, String>): Any

    // registrations
    @GET("services/registrations/user_registrations")
    suspend fun getUserCoursesRegistrations(@QueryMap params: Map<String, String>): List<RegistrationForCourses>

    /**
     * Both search_rounds and registration_rounds yield RegistrationRound lists, each from its own
     * path.
     */
    @GET("services/registrations/search_rounds")
    suspend fun getRegistrationRounds(@QueryMap params: Map<String, String>): List<RegistrationRound>

    /**
     * Token rounds decode into TokenRegistrationRound, which has no status, mode or selection
     * limit.
     */
    @GET("services/registrations/token_rounds")
    suspend fun getTokenRegistrationRounds(@QueryMap params: Map<String, String>): List<TokenRegistrationRound>

    @GET("services/registrations/registration_rounds")
    suspend fun getCourseRegistrationRounds(@QueryMap params: Map<String, String>): List<RegistrationRound>

    /**
     * Round courses and the cart both decode into CourseRegistrationDetails. Which status field
     * gets filled depends on the path, as that class notes.
     */
    @GET("services/registrations/round_courses")
    suspend fun getRegistrationRoundCourses(@QueryMap params: Map<String, String>): List<CourseRegistrationDetails>

    @GET("services/registrations/courses_cart")
    suspend fun getCoursesCart(@QueryMap params: Map<String, String>): List<CourseRegistrationDetails>

    /**
     * Registering and unregistering both take form fields and return an untyped body.
     */
    @FormUrlEncoded
    @POST("services/registrations/register_course")
    suspend fun registrationCoursesRegister(@FieldMap params: Map<String, String>): Any

    @FormUrlEncoded
    @POST("services/registrations/unregister_course")
    suspend fun registrationCoursesUnregister(@FieldMap params: Map<String, String>): Any

    // calendar and events
    @GET("services/calendar/search")
    suspend fun getCalendarEntries(@QueryMap params: Map<String, String>): List<CalendarEntry>

    /**
     * Statements decode into EventData from the events2 package.
     */
    @GET("services/statements/search")
    suspend fun searchStatements(@QueryMap params: Map<String, String>): List<EventData>

    @FormUrlEncoded
    @POST("services/events/register_fcm_token")
    suspend fun registerFcmToken(@FieldMap params: Map<String, String>): String

    /**
     * Same path and signature as registerFcmToken. Only the map that callers build tells the two
     * calls apart.
     */
    @FormUrlEncoded
    @POST("services/events/register_fcm_token")
    suspend fun legacyRegisterFcmToken(@FieldMap params: Map<String, String>): String

    /**
     * Returns the tokens registered for the user as a list of RegisteredFcmToken.
     */
    @GET("services/events/registered_fcm_tokens")
    suspend fun getRegisteredFcmTokens(@QueryMap params: Map<String, String>): List<RegisteredFcmToken>

    /**
     * Returns the raw text reply, as the other events writes do.
     */
    @FormUrlEncoded
    @POST("services/events/request_test_notification")
    suspend fun requestTestNotification(@FieldMap params: Map<String, String>): String

    // news and guide
    @GET("services/news/search")
    suspend fun getNewsPage(@QueryMap params: Map<String, String>): News

    /**
     * Returns the guide as a list of chapters. getUniversityGuideChapter fetches a single one.
     */
    @GET("services/guide/chapters")
    suspend fun getUniversityGuide(@QueryMap params: Map<String, String>): List<Chapter>

    @GET("services/guide/chapter")
    suspend fun getUniversityGuideChapter(@QueryMap params: Map<String, String>): Chapter

    // mail and groups
    @GET("services/mailclient/user_messages")
    suspend fun getUserMessages(@QueryMap params: Map<String, String>): List<UserMessage>

    /**
     * Returns a single UserMessage, the same type that the list call yields.
     */
    @GET("services/mailclient/user_message")
    suspend fun getUserMessage(@QueryMap params: Map<String, String>): UserMessage

    /**
     * Removes messages through form fields and returns the text reply.
     */
    @FormUrlEncoded
    @POST("services/mailclient/remove_messages")
    suspend fun removeUserMessages(@FieldMap params: Map<String, String>): String

    /**
     * Unlike the other mail writes, its reply decodes into an object rather than text.
     */
    @FormUrlEncoded
    @POST("services/mailclient/send_message")
    suspend fun sendMessage(@FieldMap params: Map<String, String>): UmailSendMessageResponse

    /**
     * Each CaseCategoryEmail in the list carries its faculty and case category.
     */
    @GET("services/mailclient/cases_categories")
    suspend fun getCasesCategories(@QueryMap params: Map<String, String>): List<CaseCategoryEmail>

    /**
     * Returns primary groups keyed in one map, each with its subgroup tree inside.
     */
    @GET("services/prgroups/groups")
    suspend fun getPrimaryGroups(@QueryMap params: Map<String, String>): Map<String, PrimaryGroup>

    @GET("services/csgroups/user")
    suspend fun getCustomUserGroups(@QueryMap params: Map<String, String>): List<CustomGroup>

    @GET("services/csgroups/group")
    suspend fun getCustomGroup(@QueryMap params: Map<String, String>): CustomGroup

    /**
     * The custom group writes differ in their replies: create returns CustomGroupCreateResponse,
     * update an untyped body, and remove plain text.
     */
    @FormUrlEncoded
    @POST("services/csgroups/create")
    suspend fun createCustomGroup(@FieldMap params: Map<String, String>): CustomGroupCreateResponse

    @FormUrlEncoded
    @POST("services/csgroups/update")
    suspend fun updateCustomGroup(@FieldMap params: Map<String, String>): Any

    @FormUrlEncoded
    @POST("services/csgroups/remove")
    suspend fun removeUserGroup(@FieldMap params: Map<String, String>): String

    // payments and cards
    @GET("services/payments/user_payments")
    suspend fun getUserPayments(@QueryMap params: Map<String, String>): List<Payment>

    /**
     * Returns remittances with their remaining amounts, as a list separate from the payments.
     */
    @GET("services/payments/user_remittances")
    suspend fun getUserRemittances(@QueryMap params: Map<String, String>): List<Remittance>

    @GET("services/payments/user_accounts")
    suspend fun getUserAccounts(@QueryMap params: Map<String, String>): List<Account>

    /**
     * Sends the chosen plan as form fields and returns the text reply.
     */
    @FormUrlEncoded
    @POST("services/payments/choose_installment_plan")
    suspend fun chooseInstallmentPlan(@FieldMap params: Map<String, String>): String

    @GET("services/cards/user")
    suspend fun getUserCards(@QueryMap params: Map<String, String>): List<Card>

    @GET("services/mcards/status")
    suspend fun getMCard(@QueryMap params: Map<String, String>): MCard

    /**
     * Making an order and revoking one both reply with OrderRequestStatus.
     */
    @FormUrlEncoded
    @POST("services/mcards/make_order")
    suspend fun makeMCardOrder(@FieldMap params: Map<String, String>): OrderRequestStatus

    @FormUrlEncoded
    @POST("services/mcards/revoke_order")
    suspend fun revokeMCard(@FieldMap params: Map<String, String>): OrderRequestStatus

    // surveys, theses, administrative documents
    @GET("services/surveys/survey")
    suspend fun getSurvey(@QueryMap params: Map<String, String>): Survey

    /**
     * Returns many surveys keyed in one map. The other survey lists are plain lists.
     */
    @GET("services/surveys/surveys")
    suspend fun getSurveys(@QueryMap params: Map<String, String>): Map<String, Survey>

    @GET("services/surveys/surveys_about_me")
    suspend fun getSurveysAboutMe(@QueryMap params: Map<String, String>): List<Survey>

    @GET("services/surveys/surveys_to_fill2")
    suspend fun getSurveysToFill(@QueryMap params: Map<String, String>): List<Survey>

    /**
     * Posts the survey answers as form fields and returns the text reply.
     */
    @FormUrlEncoded
    @POST("services/surveys/fill_out")
    suspend fun fillSurvey(@FieldMap params: Map<String, String>): String

    @GET("services/theses/diploma_exam_report")
    suspend fun getDiplomaExamReport(@QueryMap params: Map<String, String>): DiplomaExamReport

    /**
     * Returns a list of the same DiplomaExamReport type that the single-report call returns.
     */
    @GET("services/theses/signable_diploma_exam_reports")
    suspend fun getSignableDiplomaExamReports(@QueryMap params: Map<String, String>): List<DiplomaExamReport>

    /**
     * Unlike the diploma report reads, the signing reply has no entity type.
     */
    @FormUrlEncoded
    @POST("services/theses/sign_diploma_exam_report")
    suspend fun syneNiaExamReport(@FieldMap params: Map<String, String>): Any

    /**
     * Returns the user's documents as a list of AdministrativeDocument.
     */
    @GET("services/adm_documents/user_documents")
    suspend fun getAdministrativeDocuments(@QueryMap params: Map<String, String>): List<AdministrativeDocument>

    @FormUrlEncoded
    @POST("services/adm_documents/request_access_code")
    suspend fun requestDocumentAccessCode(@FieldMap params: Map<String, String>): RequestAccessCodeResponse

    /**
     * Both document writes post form fields and reply with their own response types.
     */
    @FormUrlEncoded
    @POST("services/adm_documents/receive_document")
    suspend fun receiveDocument(@FieldMap params: Map<String, String>): SignAndReceiveDocumentResponse}
