/*
 * Shows, in a dialog, the changelog entries the user has not seen yet and records them as seen.
 * collectUnseen picks the registry entries whose key is absent from the "changelog" preferences
 * and whose feature, if there is one, is enabled. onCreateDialog joins their texts and writes each
 * shown key as true. The shown keys are kept in shownChangelogKeys so that onSaveInstanceState can
 * restore the same set after recreation.
 */
package pl.edu.velvaro.mobilny.changelog

import android.app.AlertDialog
import android.app.Dialog
import android.content.Context
import android.os.Bundle

import androidx.fragment.app.DialogFragment

import bindings.FragmentChangelogBinding

import changelogs.ChangelogEntry
import changelogs.ChangelogRegistry

import pl.edu.velvaro.mobilny.R
import pl.edu.velvaro.mobilny.usosapi.FeaturesChecker

class ChangelogFragment : DialogFragment() {

    /**
     * Keys shown by the current dialog, in display order. It is set in onCreateDialog, which must
     * run before onSaveInstanceState reads it.
     */
    private lateinit var shownChangelogKeys: List<String>

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val activity = activity ?: throw IllegalStateException("no activity")

        val inflater = activity.layoutInflater
        val dialogView = FragmentChangelogBinding.inflate(inflater)

        dialogView.changelogVersion.text =
            activity.getString(R.string.changelogVersion,
                activity.getString(R.string.shortAppName),
                "1.14.1")

        // A dialog rebuilt after a configuration change shows the entries it showed before, which
        // are marked seen by now.
        val unseenChangelogs = savedInstanceState?.getStringArrayList(SHOWN_KEYS)
            ?.associateWithTo(LinkedHashMap()) { ChangelogRegistry.changelogs.getValue(it) }
            ?: collectUnseen(activity)
        shownChangelogKeys = unseenChangelogs.keys.toList()
        // The entries are joined with no separator, so any spacing between them has to come from
        // each entry's own text.
        dialogView.changelogText.text =
            unseenChangelogs.values.joinToString(separator = "") { it.text }

        dialogView.buttonOk.setOnClickListener {
            dismiss()
        }

        // Mark every changelog shown in this dialog as seen
        val changelog = activity.getSharedPreferences("changelog", Context.MODE_PRIVATE)
        changelog.edit().run {
            shownChangelogKeys.forEach { key ->
                putBoolean(key, true)
            }
            // apply updates the in-memory preferences at once and writes to disk in the
            // background, so a later collectUnseen call already skips these keys.
            apply()
        }

        return AlertDialog.Builder(activity).run {
            setView(dialogView.root)
            create()
        }
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        outState.putStringArrayList(SHOWN_KEYS, ArrayList(shownChangelogKeys))
    }

    companion object UnseenChangelogs {
        private const val SHOWN_KEYS = "shownChangelogKeys"

        /**
         * Only the presence of a key counts, not its stored value. An entry with a null feature is
         * always kept, and the result keeps the registry's iteration order.
         */
        fun collectUnseen(context: Context): LinkedHashMap<String, ChangelogEntry> {
            val preferences = context.getSharedPreferences("changelog", Context.MODE_PRIVATE)

            val unseenChangelogs = ChangelogRegistry.changelogs
                .filterKeys { key ->
                    !preferences.contains(key)
                }
            // Skip changelogs of features that are not enabled
            return unseenChangelogs.filterTo(LinkedHashMap<String, ChangelogEntry>()) { (_, changelog) ->
                changelog.feature?.let { feature ->
                    FeaturesChecker.isEnabled(feature)
                } ?: true
            }
        }
    }
}
