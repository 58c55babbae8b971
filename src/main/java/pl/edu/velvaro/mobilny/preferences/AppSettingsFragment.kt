/*
 * Builds the app settings screen in code and reacts to changes in the values it stores.
 * onCreatePreferences assembles switches, lists and link entries into one preference screen,
 * leaving out those whose condition fails. It then registers the fragment as a listener on the
 * screen's shared preferences, and onDestroy removes that listener. A change to the screen lock
 * switch is checked against the device's lock state and may be undone. A change to theme, accent
 * colour, language or either hidden section prompts the user to restart the app.
 */
package pl.edu.velvaro.mobilny.preferences

import android.app.KeyguardManager
import android.content.Context
import android.content.Intent
import android.content.SharedPreferences
import android.net.Uri
import android.os.Bundle
import android.view.Menu
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.widget.Toolbar
import androidx.preference.ListPreference
import androidx.preference.Preference
import androidx.preference.PreferenceFragmentCompat
import androidx.preference.SwitchPreference
import app.calendar.FragmentNavigation
import ui.dialog.AccentColor
import ui.dialog.RestartAppClickListener
import app.map.MapProviderFactory
import model.UserModel
import pl.edu.velvaro.mobilny.R
import pl.edu.velvaro.mobilny.usosapi.Feature
import pl.edu.velvaro.mobilny.usosapi.FeaturesChecker
import app.ui.LanguageSettings

/**
 * Acts both as the settings screen and as the listener for its own stored values.
 */
class AppSettingsFragment : PreferenceFragmentCompat(), SharedPreferences.OnSharedPreferenceChangeListener {
    override fun onCreatePreferences(savedInstanceState: Bundle?, rootKey: String?) {
        // Retitles the host activity's toolbar only if the activity has one with this id.
        activity?.findViewById<Toolbar>(R.id.toolBar)?.let { toolbar ->
            toolbar.setTitle(R.string.app_settings)
        }
        // Without this call onPrepareOptionsMenu is not invoked, and the sort item would stay
        // visible.
        setHasOptionsMenu(true)

        // Throws IllegalArgumentException if the fragment is not attached to a context.
        val context = requireNotNull(this.context)
        preferenceScreen = preferenceManager.createPreferenceScreen(context).apply {
            // listOfNotNull drops each entry whose takeIf returned null, and the remaining order
            // is the order shown on screen.
            listOfNotNull(
                SwitchPreference(context).apply {
                    key = "crashlytics_enabled"
                    title = context.getString(R.string.share_analytical_information)
                    summary = context.getString(R.string.share_analytical_information_desc)
                    // setDefaultValue applies only while no value is stored under the key.
                    setDefaultValue(true)
                },
                SwitchPreference(context).apply {
                    key = "hide_my_face"
                    title = context.getString(R.string.hide_face)
                    summary = context.getString(R.string.hide_face_desc)
                    setDefaultValue(false)
                },
                ListPreference(context).apply {
                    key = "language"
                    title = context.getString(R.string.changing_language)
                    summary = context.getString(R.string.changing_language_desc)

                    // Labels and values pair by index, so "Polski" stores "pl". No default is set,
                    // so nothing is stored until the user picks.
                    entries = arrayOf("Polski", "English")
                    entryValues = arrayOf("pl", "en")
                },
                ListPreference(context).apply {
                    key = "mail_send_method"
                    title = context.getString(R.string.e_mail_send_method)
                    entries = context.resources.getStringArray(R.array.mail_methods)
                    // The resource array must list three labels in this same order.
                    entryValues = arrayOf("umail", "native", "ask")
                    setDefaultValue("ask")
                },
                ListPreference(context).apply {
                    key = "app_theme"
                    title = context.getString(R.string.app_theme)
                    entries = context.resources.getStringArray(R.array.app_themes)
                    entryValues = arrayOf("light", "dark", "systemDefault")
                    setDefaultValue("systemDefault")
                },
                ListPreference(context).apply {
                    key = "accent_color"
                    title = context.getString(R.string.accent_color)
                    entries = context.resources.getStringArray(R.array.accent_colors)
                    // Stored values are the AccentColor constant names. The default "RED" must be
                    // one of them for the list to show it as selected.
                    entryValues = AccentColor.entries.map { accentColor -> accentColor.name }.toTypedArray()
                    setDefaultValue("RED")
                },
                ListPreference(context).apply {
                    // The list is offered only when more than one non-null provider is registered;
                    // with one provider there is nothing to choose.
                    val providers = MapProviderFactory.providers.keys.filterNotNull()

                    key = "preferred_map_provider"
                    title = context.getString(R.string.preferred_map_provider)

                    entries = providers.map {
                        // The when has no else branch, so adding a MapProvider constant will not
                        // compile until it gets a label here.
                        when (it) {
                            MapProviderFactory.MapProvider.GOOGLE -> "Google Maps"
                            MapProviderFactory.MapProvider.OSM -> "OpenStreetMap"
                        }
                    }.toTypedArray()

                    // The enum name is stored, and the default below uses the same form.
                    entryValues = providers.map { it.name }.toTypedArray()

                    setDefaultValue(MapProviderFactory.getDefaultProvider(context).name)
                }.takeIf { MapProviderFactory.providers.keys.filterNotNull().size > 1 },
                SwitchPreference(context).apply {
                    // Shown only when the groups-by-course feature is enabled.
                    key = "aggregate_groups_by_course"
                    title = context.getString(R.string.aggregate_groups)
                    summary = context.getString(R.string.aggregate_groups_desc)
                    setDefaultValue(false)
                }.takeIf { FeaturesChecker.isEnabled(Feature.ModuleElement.Groups.AggregateByCourse) },
                SwitchPreference(context).apply {
                    // Turning this on is checked in onSharedPreferenceChanged and reverted if the
                    // device has no secure lock.
                    key = "screenlock"
                    title = context.getString(R.string.screenlock)
                    summary = context.getString(R.string.screenlock_desc)
                    setDefaultValue(false)
                },
                SwitchPreference(context).apply {
                    // Shown only to a current user with a positive employee role count; the
                    // comparison with true turns a missing user into false.
                    key = "hide_employee_section"
                    title = context.getString(R.string.hide_employee)
                    summary = context.getString(R.string.hide_employee_desc)
                    setDefaultValue(false)
                }.takeIf { UserModel.current()?.let { user -> user.employeeRoles > 0 } == true },
                SwitchPreference(context).apply {
                    // Shown only to a current user whose student status is above zero.
                    key = "hide_student_section"
                    title = context.getString(R.string.hide_student)
                    summary = context.getString(R.string.hide_student_desc)
                    setDefaultValue(false)
                }.takeIf { UserModel.current()?.let { user -> user.studentStatus > 0 } == true },
                Preference(context).apply {
                    // Not persistent, so nothing is stored; tapping it only launches the view
                    // intent.
                    isPersistent = false
                    title = context.getString(R.string.privacy_information)
                    summary = context.getString(R.string.privacy_information_desc)
                    intent = Intent(
                        Intent.ACTION_VIEW,
                        Uri.parse("https://apps.campus.example/apps/")
                    )
                },
                Preference(context).apply {
                    isPersistent = false
                    title = context.getString(R.string.privacy_policy)
                    // The language code is read when the screen is built, so a language change
                    // reaches this link only when the screen is built again.
                    intent = Intent(
                        Intent.ACTION_VIEW,
                        Uri.parse("https://web.campus.example/kontroler.php?_action=dodatki/mobile_app/privacy_policy&app=android&lang=${LanguageSettings.getLanguageCode()}")
                    )
                },
                Preference(context).apply {
                    isPersistent = false
                    title = context.getString(R.string.accessibility)
                    intent = Intent(
                        Intent.ACTION_VIEW,
                        Uri.parse("https://web.campus.example/kontroler.php?_action=dodatki/mobile_app/accessibility&app=android&lang=${LanguageSettings.getLanguageCode()}")
                    )
                },
                Preference(context).apply {
                    isPersistent = false
                    title = context.getString(R.string.contact)
                    intent = Intent(
                        Intent.ACTION_VIEW,
                        Uri.parse("mailto:app-list@campus.example")
                    )
                }
            ).forEach { preference ->
                preference.isIconSpaceReserved = false
                // Icon space is switched off just above so that titles align to the start edge, as
                // none of these entries has an icon.
                addPreference(preference)
            }
        }

        // Paired with the removal in onDestroy, so no change callback reaches this fragment after
        // it is destroyed.
        preferenceScreen?.sharedPreferences?.registerOnSharedPreferenceChangeListener(this)
    }

    override fun onSharedPreferenceChanged(sharedPreferences: SharedPreferences?, key: String?) {
        // Keys not listed here, such as map provider or mail method, are stored without any
        // reaction.
        when (key) {
            "screenlock" -> {
                (findPreference<Preference>("screenlock") as? SwitchPreference)?.let { preference ->
                    val keyguardManager = context?.getSystemService(Context.KEYGUARD_SERVICE) as? KeyguardManager
                    // A missing keyguard service counts as an insecure device. Switching on
                    // without a secure lock is therefore undone at once.
                    if (preference.isChecked && (keyguardManager == null || !keyguardManager.isDeviceSecure)) {
                        // Unchecking persists false and fires this callback again. On that second
                        // call isChecked is false, so the branch is skipped and does not loop.
                        preference.isChecked = false
                        FragmentNavigation.showSnackbarRes(requireView(), R.string.need_to_setup_lock_screen)
                    }
                }
            }

            "app_theme", "accent_color", "language", "hide_employee_section", "hide_student_section" -> {
                // These settings take effect only after a restart; the dialog offers one but
                // leaves the new value stored if dismissed.
                context?.let { context ->
                    val builder = AlertDialog.Builder(context)
                    builder.setMessage(R.string.app_needs_restart)
                    // The dialog has only this restart button.
                    builder.setPositiveButton(R.string.app_needs_restart_restart, RestartAppClickListener(context))
                    builder.create().show()
                }
            }
        }
    }

    override fun onDestroy() {
        preferenceScreen?.sharedPreferences?.unregisterOnSharedPreferenceChangeListener(this)
        super.onDestroy()
    }

    override fun onPrepareOptionsMenu(menu: Menu) {
        // Hides the host's sort item, which has no use on this screen.
        menu.findItem(R.id.sort)?.isVisible = false
    }

    companion object {
        const val DEFAULT_VALUE = 0
    }
}
