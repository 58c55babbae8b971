/*
 * Hosts the app's navigation drawer and its single fragment container, and picks which screen to
 * show on start, on a new intent and on each drawer choice. onCreate sets up Firebase, the
 * Crashlytics opt-in, the toolbar and the drawer. It then either signs out or calls
 * showInitialFragment, which reads notification extras to choose a target screen and otherwise
 * falls back to the dashboard. The card found by barcode and its user live in two fields that are
 * mirrored to SessionStore by saveNfcData and read back in showInitialFragment. Back presses first
 * close the drawer, then return to the dashboard, then ask before closing the app.
 */
package pl.edu.velvaro.mobilny

import android.Manifest
import android.annotation.SuppressLint
import android.app.Dialog
import android.content.Intent
import android.content.pm.ActivityInfo
import android.os.Build
import android.os.Bundle
import android.view.Menu
import android.view.MenuItem
import android.view.Window
import android.widget.Button
import androidx.appcompat.app.ActionBarDrawerToggle
import androidx.appcompat.widget.Toolbar
import androidx.coordinatorlayout.widget.CoordinatorLayout
import androidx.core.view.GravityCompat
import androidx.drawerlayout.widget.DrawerLayout
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.lifecycle.lifecycleScope
import androidx.preference.PreferenceManager
import com.google.android.material.appbar.AppBarLayout
import com.google.android.material.navigation.NavigationView
import com.google.firebase.Firebase
import com.google.firebase.crashlytics.FirebaseCrashlytics
import com.google.firebase.initialize
import common.BaseActivity
import common.ChatUtils
import state.AppState as SessionStore
import firebase.FirebaseUserData
import kotlinx.coroutines.launch
import model.UserModel
import app.permissions.PermissionResult.RefusedResult.PermanentlyDeniedResult
import app.permissions.PermissionResult.RefusedResult.TemporarilyDeniedResult
import app.permissions.PermissionResult.GrantedResult
import app.permissions.isPermissionGranted
import app.permissions.requestPermission
import pl.edu.velvaro.mobilny.GradesModule.GradesFragment
import pl.edu.velvaro.mobilny.GroupsModule.GroupsListFragment
import pl.edu.velvaro.mobilny.jalverel.AdministrativeDocumentsFragment
import pl.edu.velvaro.mobilny.articles.ArticlesListFragment
import pl.edu.velvaro.mobilny.attendance.UserAttendanceListsFragment
import pl.edu.velvaro.mobilny.calendar.CalendarFragment
import pl.edu.velvaro.mobilny.dashboard.DashboardFragment
import pl.edu.velvaro.mobilny.databinding.AboutBinding
import pl.edu.velvaro.mobilny.eID.MyEIdFragment
import pl.edu.velvaro.mobilny.welranor.WelraNorListFragment
import pl.edu.velvaro.mobilny.entities.cards.Card
import pl.edu.velvaro.mobilny.entities.users.User
import pl.edu.velvaro.mobilny.information.GuideChaptersListFragment
import pl.edu.velvaro.mobilny.map.UniversityMapFragment
import pl.edu.velvaro.mobilny.changelog.ChangelogFragment
import pl.edu.velvaro.mobilny.evdatra.MCardFragment
import pl.edu.velvaro.mobilny.evdatra.EvdaTraFragment
import pl.edu.velvaro.mobilny.payments.PaymentsFragment
import pl.edu.velvaro.mobilny.preferences.AppSettingsFragment
import pl.edu.velvaro.mobilny.protocols.ProtocolsListFragment
import pl.edu.velvaro.mobilny.registrations.RegistrationsFragment
import pl.edu.velvaro.mobilny.surveys.SurveysAboutMeListFragment
import pl.edu.velvaro.mobilny.surveys.SurveysListFragment
import pl.edu.velvaro.mobilny.tests.GarleZoFragment
import pl.edu.velvaro.mobilny.tests.TestsListFragment
import pl.edu.velvaro.mobilny.theses.SyneNiaExamReportFragment
import pl.edu.velvaro.mobilny.timetable.TimetableFragment
import pl.edu.velvaro.mobilny.umail.UsosMailModuleFragment
import pl.edu.velvaro.mobilny.umail.UsosMailSendMessageFragment
import pl.edu.velvaro.mobilny.umail.usergroups.GroupsUserListFragment
import pl.edu.velvaro.mobilny.usosapi.Feature
import pl.edu.velvaro.mobilny.usosapi.FeaturesChecker
import pl.edu.velvaro.mobilny.usosapi.UsosApi
import pl.edu.velvaro.mobilny.usosapi.deleteAllUserData
import pl.edu.velvaro.mobilny.usosapi.fragmentNeedLogin
import pl.edu.velvaro.mobilny.usosapi.getBasicUserData
import pl.edu.velvaro.mobilny.usosapi.getUserCards
import pl.edu.velvaro.mobilny.usosapi.isUserLoggedInApi
import pl.edu.velvaro.mobilny.usosapi.revokeCurrentAccessToken
import pl.edu.velvaro.mobilny.usosapi.sendFcmToken as postFcmToken
import ui.BackPressBlocker
import app.calendar.FragmentNavigation
import pl.edu.velvaro.mobilny.search.SearchFragment
import app.calendar.ThemeUtils
import app.ui.listeners.ActionClickListener
import app.ui.listeners.barcodeDrawer
import app.ui.listeners.performLogout
import app.ui.listeners.startupSetup

/**
 * Also receives drawer item clicks through onNavigationItemSelected, registered in onCreate.
 */
class MainActivity : BaseActivity(), NavigationView.OnNavigationItemSelectedListener {
    /**
     * Set by loadUserByBarcode or restored from SessionStore in showInitialFragment; null when no
     * card's barcode matched.
     */
    private var nfcCard: Card? = null
    /**
     * Filled by loadUserByBarcode and restored in showInitialFragment; written to SessionStore
     * only by saveNfcData.
     */
    private var user: User? = null

    /**
     * While false, updateMenuVisibility hides the useful-info item even when its module is
     * enabled. Only the about dialog's image click sets it true, and a new activity instance
     * starts false again.
     */
    internal var usefulInfoEnabled: Boolean = false
    /**
     * Same override as usefulInfoEnabled, but for nav_evdatra; it is set together with it from the
     * about dialog.
     */
    internal var mCitizenEnabled: Boolean = false

    private var appBarLayout: AppBarLayout? = null

    /**
     * Assigned in onCreate; the about dialog's thanks button reads it, so it must not be used
     * before onCreate has run.
     */
    internal lateinit var drawer: DrawerLayout

    internal var retries = 0

    /**
     * Returns whether the camera may be used, asking repeatedly until the user grants, refuses the
     * rationale or is permanently denied. For example: not granted and no rationale, so it
     * requests; the user denies temporarily and attempts becomes 1; the next pass shows the
     * confirm dialog; if the user confirms it requests again; a permanent denial breaks and
     * returns false.
     */
    internal suspend fun requestCameraPermission(): Boolean {
        val cameraPermission = Manifest.permission.CAMERA
        val displayRationale = false
        var attempts = 0

        while (true) {
            if (isPermissionGranted(cameraPermission)) {
                return isPermissionGranted(cameraPermission)
            }

            // From the second request on, or when the system advises a rationale, the user must
            // first confirm the rationale text; declining ends the loop.
            if (attempts > 0 || displayRationale || shouldShowRequestPermissionRationale(cameraPermission)) {

                val confirmed = FragmentNavigation.confirm(
                    supportFragmentManager,
                    getString(R.string.camera_permission_rationale)
                )

                if (!confirmed) {
                    break
                }
            }

            // Suspends until the user answers. The counter is raised afterwards so every later
            // pass goes through the confirm dialog.
            val permResult = requestPermission(supportFragmentManager, lifecycle, cameraPermission)
            attempts += 1

            when (permResult) {
                GrantedResult -> return isPermissionGranted(cameraPermission)

                is PermanentlyDeniedResult -> {
                    // move to settings or sth;
                    break
                }

                // continue loop
                is TemporarilyDeniedResult -> Unit
            }
        }

        // Reached only after a refusal, so this reports the state as it is now, normally false.
        return isPermissionGranted(cameraPermission)
    }

    /**
     * Asks for the notification permission at most once per call. Below API 33 posting
     * notifications needs no runtime grant, so it returns true at once. Example: not granted and
     * no rationale, so it requests; a temporary denial sets attempts to 1; the next pass breaks
     * and returns false.
     */
    internal suspend fun requestNotificationPermission(): Boolean {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.TIRAMISU) {
            return true
        }

        val postNotificationPermission = Manifest.permission.POST_NOTIFICATIONS
        var attempts = 0

        while (true) {
            if (isPermissionGranted(postNotificationPermission)) {
                val gotPermission =
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                        isPermissionGranted(postNotificationPermission)
                    } else {
                        true
                    }
                return gotPermission
            } else {
                if (attempts > 0) {
                    break
                }

                // When the system advises a rationale, no request is made and the current state,
                // false, is returned.
                if (shouldShowRequestPermissionRationale(postNotificationPermission)) {
                    break
                }
            }

            val permResult = requestPermission(supportFragmentManager, lifecycle, postNotificationPermission)
            attempts += 1

            when (permResult) {
                GrantedResult -> return if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                    isPermissionGranted(postNotificationPermission)
                } else {
                    true
                }

                is PermanentlyDeniedResult -> {
                    // move to settings or sth;
                    break
                }

                // continue loop
                is TemporarilyDeniedResult -> Unit
            }
        }

        return isPermissionGranted(postNotificationPermission)
    }

    /**
     * Copies whichever of card and user are non-null into SessionStore so that showInitialFragment
     * can restore them later; a null field leaves any stored value as it was.
     */
    internal fun saveNfcData() {
        nfcCard?.also {
            SessionStore.putValue(SessionStore.SessionKey.NFC_CARD, it)
        }
        user?.also {
            SessionStore.putValue(SessionStore.SessionKey.NFC_CARD_USER, it)
        }
    }

    /**
     * Works only when a FirebaseUserData is stored, it is not yet marked sent, and its fcmToken is
     * non-empty. The argument is kept as pendingToken, while the value posted is the stored
     * fcmToken. Only on success is the object marked sent and stored back; a failure is swallowed,
     * so sent stays false and a later call tries again.
     */
    internal suspend fun sendFcmToken(token: String) {
        val firebaseUser = SessionStore.getValue(SessionStore.SessionKey.FIREBASE_USER) as FirebaseUserData?
        if (firebaseUser == null || firebaseUser.sent) {
            return
        }

        val fcmToken = firebaseUser.fcmToken
        if (fcmToken == null || fcmToken.isEmpty()) {
            return
        }

        firebaseUser.pendingToken = token
        runCatching {
            postFcmToken(fcmToken)
        }.onSuccess {
            firebaseUser.sent = true
            SessionStore.putValue(SessionStore.SessionKey.FIREBASE_USER, firebaseUser)
        }
    }

    internal suspend fun loadUserByBarcode(barcode: String?) {
        val userCards = getUserCards()
        // A null barcode or one no card carries leaves nfcCard null.
        nfcCard = userCards.firstOrNull { it.barcodeNumber == barcode }

        // Requests just these three fields plus the "[400x500]" argument. The results stay in the
        // fields until saveNfcData is called.
        user = getBasicUserData(
            listOf("student_number", "external_ids", "library_card_id"),
            "[400x500]"
        )
    }

    /**
     * Pops up to and including the oldest entry, which empties the whole back stack. It does
     * nothing when the stack is empty, and exceptions from the pop are ignored.
     */
    fun popBackStack() {
        if (supportFragmentManager.backStackEntryCount > 0) {
            val entry = supportFragmentManager.getBackStackEntryAt(0)
            runCatching {
                supportFragmentManager.popBackStack(entry.id, FragmentManager.POP_BACK_STACK_INCLUSIVE)
            }
        }
    }

    /**
     * Each listed item is shown only while FeaturesChecker enables its module for the current
     * user. The two flag checks run after the loop so they win. Example: MCitizen enabled but
     * mCitizenEnabled false means the loop shows nav_evdatra and the check below hides it again.
     */
    fun updateMenuVisibility() {
        val navigationView = findViewById<NavigationView>(R.id.nav_view)

        for ((itemId, module) in listOf(
            R.id.nav_grades to Feature.Module.Grades,
            R.id.nav_protocol to Feature.Module.Protocols,
            R.id.nav_test to Feature.Module.Tests,
            R.id.nav_employee_test to Feature.Module.WelraNor,
            R.id.nav_timetable to Feature.Module.Timetable,
            R.id.nav_calendar to Feature.Module.Calendar,
            R.id.nav_groups to Feature.Module.Groups,
            R.id.nav_registrations to Feature.Module.Registrations,
            R.id.nav_surveys to Feature.Module.Surveys,
            R.id.nav_employee_surveys to Feature.Module.EmployeeSurveys,
            R.id.nav_evdatra to Feature.Module.MCitizen,
            R.id.nav_eid to Feature.Module.EId,
            R.id.nav_payments to Feature.Module.Payments,
            R.id.nav_qr_scanner to Feature.Module.QrScanner,
            R.id.nav_useful_info to Feature.Module.UsefulInfo,
            R.id.nav_articles to Feature.Module.News,
            R.id.nav_map to Feature.Module.Map,
            R.id.nav_administrative_documents to Feature.Module.AdministrativeDocuments,
            R.id.nav_attendance_lists to Feature.Module.Attendance,
            R.id.nav_notification_test to Feature.Module.NotificationsTest,
        )) {
            val mi = navigationView.menu.findItem(itemId)

            mi.isVisible = FeaturesChecker.isEnabled(module, UserModel.currentUser())
        }
        if (!mCitizenEnabled) {
            navigationView.menu.findItem(R.id.nav_evdatra).isVisible = false
        }
        if (!usefulInfoEnabled) {
            navigationView.menu.findItem(R.id.nav_useful_info).isVisible = false
        }
    }

    /**
     * Chooses the screen after start or a new intent. ACTION is checked before event_type, and
     * both before the calendar flag, so ACTION "NEW_GRADE" together with data__is_calendar "true"
     * opens GradesFragment. With no match, the dashboard replaces the content only when replace is
     * true or the container is empty; otherwise the current screen stays.
     */
    fun showInitialFragment(replace: Boolean) {
        SessionStore.needsReload = false

        // Runs in the background; the rest of this method continues without waiting for
        // startupSetup.
        lifecycleScope.launch {
            startupSetup()
            // Then, with the user's features known, the changes of this version not seen yet.
            if (!isFinishing && !supportFragmentManager.isStateSaved &&
                ChangelogFragment.collectUnseen(this@MainActivity).isNotEmpty()
            ) {
                ChangelogFragment().show(supportFragmentManager, "changelog")
            }
        }

        // FeaturesChecker is given the current user, so menu visibility is computed only when one
        // exists.
        val userLoggedIn = UserModel.currentUser() != null

        nfcCard = SessionStore.getValue(SessionStore.SessionKey.NFC_CARD) as Card?
        user = SessionStore.getValue(SessionStore.SessionKey.NFC_CARD_USER) as User?

        if (userLoggedIn) {
            updateMenuVisibility()
        }

        val currentlyDisplayedFragment = supportFragmentManager.findFragmentById(R.id.fragmentContainerView)

        // Missing extras become empty strings, so they match no case and fall through to the
        // dashboard branch.
        val action = intent?.extras?.getString("ACTION") ?: ""
        val eventType = intent?.extras?.getString("event_type") ?: ""
        val isCalendar = intent?.extras?.getString("data__is_calendar") == "true"
        var fragment = when {
            action == "NEW_GRADE" -> GradesFragment()
            action == "NEW_TEST" -> GarleZoFragment()
            action == "PAYMENT_DEADLINE" -> PaymentsFragment()
            eventType == "EXAM_REPORT_TO_SIGN" -> SyneNiaExamReportFragment()
            eventType == "mcard" -> MCardFragment()
            isCalendar -> CalendarFragment()
            else -> null
        }
        if (fragment != null) {
            // The whole notification payload becomes the fragment's arguments, so the target
            // screen can read it.
            fragment.arguments = intent.extras
            FragmentNavigation.show(supportFragmentManager, fragment)
        } else if (replace || currentlyDisplayedFragment == null) {
            if (!isFinishing) {
                fragment = DashboardFragment()
                // No back stack entry is added, which keeps backStackEntryCount low enough for
                // onBackPressed to reach its close-app dialog. The state-loss commit lets this run
                // even after state is saved.
                supportFragmentManager.beginTransaction()
                    .replace(R.id.fragmentContainerView, fragment)
                    .disallowAddToBackStack()
                    .commitAllowingStateLoss()

                findViewById<NavigationView>(R.id.nav_view)?.setCheckedItem(R.id.nav_dashboard)
            }
        }
    }

    /**
     * Signed in: in a coroutine it revokes the access token, ignoring failures, then clears
     * tokens, empties the back stack, opens login and finishes. The two calls at the end run in
     * both branches and do not wait for that coroutine.
     */
    fun logout() {
        val context = applicationContext
        if (isUserLoggedInApi(context)) {
            lifecycleScope.launch {
                runCatching {
                    revokeCurrentAccessToken()
                }

                UsosApi.clearApiTokens(applicationContext)

                popBackStack()

                fragmentNeedLogin(this@MainActivity)

                finish()
            }
        } else {
            // Not signed in: straight to the login screen rather than an empty one.
            fragmentNeedLogin(this)
            finish()
        }
        UsosApi.clearApiTokens(applicationContext)
        popBackStack()
    }

    /**
     * Maps a drawer item to a fragment. Items that open a dialog, an activity, the scanner or chat
     * return false before the common tail, so they are not marked selected and navigation is
     * skipped.
     */
    override fun onNavigationItemSelected(item: MenuItem): Boolean {
        val drawerLayout = findViewById<DrawerLayout>(R.id.drawer_layout)

        val fm = supportFragmentManager

        // Each navigation case overwrites this. The class comparison below uses whatever value is
        // left.
        var targetFragment: Fragment = Fragment()

        when (item.itemId) {
            R.id.nav_dashboard -> {
                targetFragment = DashboardFragment()
            }

            R.id.nav_grades -> {
                targetFragment = GradesFragment()
            }

            R.id.nav_protocol -> {
                targetFragment = ProtocolsListFragment()
            }

            R.id.nav_test -> {
                targetFragment = TestsListFragment()
            }

            R.id.nav_employee_test -> {
                targetFragment = WelraNorListFragment()
            }

            R.id.nav_attendance_lists -> {
                targetFragment = UserAttendanceListsFragment()
            }

            R.id.nav_timetable -> {
                targetFragment = TimetableFragment()
            }

            R.id.nav_calendar -> {
                targetFragment = CalendarFragment()
            }

            R.id.nav_groups -> {
                targetFragment = GroupsListFragment()
            }

            R.id.nav_registrations -> {
                targetFragment = RegistrationsFragment()
            }

            R.id.nav_surveys -> {
                targetFragment = SurveysListFragment()
            }

            R.id.nav_employee_surveys -> {
                targetFragment = SurveysAboutMeListFragment()
            }

            R.id.nav_umail -> {
                // With the extended mail module the full mail screen opens; without it only the
                // send-message screen does.
                targetFragment = if (FeaturesChecker.isEnabled(Feature.ModuleElement.UsosMail.ExtendedModule)) {
                    UsosMailModuleFragment()
                } else {
                    UsosMailSendMessageFragment()
                }
            }

            R.id.drawer_mails_groups -> {
                targetFragment = GroupsUserListFragment()
            }

            R.id.nav_useful_info -> {
                targetFragment = GuideChaptersListFragment()
            }

            R.id.nav_articles -> {
                targetFragment = ArticlesListFragment()
            }

            R.id.nav_map -> {
                targetFragment = UniversityMapFragment()
            }

            R.id.nav_evdatra -> {
                targetFragment = EvdaTraFragment()
            }

            R.id.nav_eid -> {
                targetFragment = MyEIdFragment()
            }

            R.id.nav_payments -> {
                targetFragment = PaymentsFragment()
            }

            R.id.nav_settings -> {
                targetFragment = AppSettingsFragment()
            }

            R.id.nav_administrative_documents -> {
                targetFragment = AdministrativeDocumentsFragment()
            }

            R.id.nav_delete_data -> {
                // Logs out only when deleting the data reports success.
                if (deleteAllUserData(this)) {
                    lifecycleScope.launch {
                        performLogout()
                    }
                }
            }

            R.id.nav_qr_scanner -> {
                // Waits until the activity is at least started before asking for the camera and
                // opening the barcode drawer.
                lifecycleScope.launchWhenStarted {
                    if (requestCameraPermission()) {
                        barcodeDrawer()
                    }
                }

                return false
            }

            R.id.nav_notification_test -> {
                startActivity(Intent(this@MainActivity, NotificationTestActivity::class.java))
                return false
            }

            R.id.nav_help -> {

                val dialog = Dialog(this)
                val binding = AboutBinding.inflate(layoutInflater)

                dialog.requestWindowFeature(Window.FEATURE_NO_TITLE)

                dialog.setContentView(binding.root)

                binding.aboutAppVersionId.text = "1.14.1"
                // Seven taps on the version open the Features list.
                binding.aboutAppVersionId.setOnClickListener(ActionClickListener(this, dialog, 0))

                // Reveals the two flag-hidden menu items for the life of this activity instance.
                binding.imageView.setOnClickListener {
                    usefulInfoEnabled = true
                    mCitizenEnabled = true
                    updateMenuVisibility()
                    dialog.dismiss()
                }

                binding.aboutThanks.setOnClickListener {
                    dialog.dismiss()
                    drawer.closeDrawers()
                }

                binding.aboutSource.setOnClickListener {
                    dialog.dismiss()
                }

                dialog.show()
                return false
            }

            R.id.nav_chat -> {
                val currentUser = UserModel.currentUser()
                val userAccount = currentUser?.account

                ChatUtils.open(this, userAccount)
                return false
            }


            // Returns without closing the drawer or changing the screen.
            R.id.nav_applications -> {
                return true
            }
        }

        drawerLayout.closeDrawers()

        // Picking the screen already shown only closes the drawer, so no duplicate fragment is
        // stacked.
        if (fm.findFragmentById(R.id.fragmentContainerView)?.javaClass == targetFragment.javaClass) {
            return true
        }

        // Exceptions from the fragment transaction are ignored, leaving the current screen in
        // place.
        runCatching {
            FragmentNavigation.show(supportFragmentManager, targetFragment)
        }

        return true
    }

    /**
     * Order: close an open drawer; at the root, go to the dashboard or offer to close; otherwise
     * let a blocking fragment consume the press, then pop normally. Example: one entry showing
     * grades leads to the dashboard; a second press on the dashboard shows the close dialog.
     */
    override fun onBackPressed() {
        val drawerLayout = findViewById<DrawerLayout>(R.id.drawer_layout)

        val isOpen = drawerLayout.isDrawerOpen(GravityCompat.START)

        if (isOpen) {
            drawerLayout.closeDrawers()
            return
        }

        if (supportFragmentManager.backStackEntryCount <= 1) {
            val currentFragment = supportFragmentManager.findFragmentById(R.id.fragmentContainerView)
            // A null fragment gives a null name, so an empty container also leads to the
            // dashboard.
            if (currentFragment?.javaClass?.name != DashboardFragment::class.java.name) {
                FragmentNavigation.show(supportFragmentManager, DashboardFragment())
                return
            }

            val sharedPrefs = PreferenceManager.getDefaultSharedPreferences(this)
            // The screenlock preference picks which of the two close-dialog layouts is used.
            val lockScreenEnabled = sharedPrefs.getBoolean("screenlock", false)

            val closeAppDialogRes =
                if (lockScreenEnabled) R.layout.closeappdialoglockscreen else R.layout.closeappdialog

            val dialog = Dialog(this)
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE)
            dialog.setContentView(closeAppDialogRes)

            val btn_dash = dialog.findViewById<Button>(R.id.close_button_DASH)
            // Only dismisses the dialog; the app stays on the dashboard.
            btn_dash.setOnClickListener {
                dialog.dismiss()
            }
            val btn_close = dialog.findViewById<Button>(R.id.close_button)
            btn_close.setOnClickListener {
                dialog.dismiss()
                finish()
            }

            dialog.show()
            return
        }

        // If popping throws either exception below, the app falls back to the dashboard.
        try {
            // a fragment may consume the back press itself
            val currentFragment = supportFragmentManager.findFragmentById(R.id.fragmentContainerView)
            if (currentFragment is BackPressBlocker && currentFragment.isBlocking()) {
                return
            }
            super.onBackPressed()
        } catch (e: IllegalStateException) {
            // TODO: extract duplicated code
            // back to default state
            runCatching {
                FragmentNavigation.show(supportFragmentManager, DashboardFragment())
            }
        } catch (e: IllegalArgumentException) {
            // back to default state
            runCatching {
                FragmentNavigation.show(supportFragmentManager, DashboardFragment())
            }
        }
    }

    @SuppressLint("SourceLockedOrientationActivity")
    override fun onCreate(savedInstanceState: Bundle?) {
        // Used below for the Crashlytics opt-in and the two drawer-section switches.
        val prefs = PreferenceManager.getDefaultSharedPreferences(this)
        super.onCreate(savedInstanceState)

        setContentView(R.layout.app_bar_main)

        // TODO: implement android:screenOrientation="fullSensor" (or at least landscape) in manifest instead?
        requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT

        window.statusBarColor = ThemeUtils.resolveThemeAttribute(this, R.attr.colorPrimaryScreenLock)

        // comment if need to test notifications
        runCatching {
            // Initialization failures are ignored so startup continues.
            Firebase.initialize(this)
        }

        // Collection is set explicitly in both branches because the setting persists across
        // launches, so turning the preference off must switch collection off again.
        if (prefs.getBoolean("crashlytics_enabled", false)) {
            FirebaseCrashlytics.getInstance().setCrashlyticsCollectionEnabled(true)
        } else {
            FirebaseCrashlytics.getInstance().setCrashlyticsCollectionEnabled(false)
        }

        // logout finishes the activity, but the rest of onCreate still runs and sets up the
        // toolbar and drawer.
        if (!isUserLoggedInApi(applicationContext)) {
            logout()
        } else {
            // true forces the dashboard when no notification target matches.
            showInitialFragment(true)
        }

        val toolbar: Toolbar = findViewById(R.id.toolBar)
        toolbar.setTitle(R.string.usos_mobile)
        setSupportActionBar(toolbar)

        drawer = findViewById(R.id.drawer_layout)

        // The two zero arguments are the open and close description resources.
        val toggle = ActionBarDrawerToggle(
            this, drawer, toolbar,
            0, 0
        )

        drawer.addDrawerListener(toggle)

        toggle.syncState()

        val navigationView = findViewById<NavigationView>(R.id.nav_view)
        navigationView.setNavigationItemSelectedListener(this)

        appBarLayout = findViewById(R.id.appBarLayout)

        // The app bar cannot be dragged by touch; it moves only with the scrolling content.
        if (appBarLayout!!.layoutParams != null) {
            val layoutParams = appBarLayout!!.layoutParams as CoordinatorLayout.LayoutParams
            val behavior = AppBarLayout.Behavior()
            behavior.setDragCallback(object : AppBarLayout.Behavior.DragCallback() {
                override fun canDrag(appBarLayout: AppBarLayout): Boolean {
                    return false
                }
            })

            layoutParams.behavior = behavior
        }

        // Rebuilds the options menu whenever the back stack changes.
        supportFragmentManager.addOnBackStackChangedListener {
            invalidateOptionsMenu()
        }

        // check if employee menu should be hidden
        navigationView.menu.findItem(R.id.nav_employee).isVisible =
            !prefs.getBoolean("hide_employee_section", false)

        // check if student menu should be hidden
        navigationView.menu.findItem(R.id.nav_student).isVisible =
            !prefs.getBoolean("hide_student_section", false)
    }

    override fun onCreateOptionsMenu(menu: Menu): Boolean {
        menuInflater.inflate(R.menu.main, menu)
        return true
    }

    override fun onNewIntent(intent: Intent) {
        super.onNewIntent(intent)

        // Replacing the stored intent lets showInitialFragment read the new extras.
        setIntent(intent)

        // Replaces the screen with the dashboard only when a reload is pending; a notification
        // target still opens either way.
        showInitialFragment(SessionStore.needsReload)
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        // The search item (R.menu.main) opens the search screen over the current one.
        if (item.itemId == R.id.searchItem && supportFragmentManager.findFragmentById(R.id.fragmentContainerView) !is SearchFragment) {
            // The check above keeps a second search screen from being added on top of an existing
            // one.
            FragmentNavigation.addFragmentWithDefaults(SearchFragment(), this)
        }
        // The settings item is consumed here without further action; other items go to the default
        // handling.
        return if (item.itemId == R.id.action_settings) {
            true
        } else {
            super.onOptionsItemSelected(item)
        }
    }

    companion object {
        const val NO_FLAGS = 0
    }
}
