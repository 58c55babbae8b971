/*
 * After the user confirms, sets UsosApi's demoRun flag and clicks the login link, so the next
 * login runs with that flag set.
 */
package app.ui.listeners

import app.calendar.FragmentNavigation
import pl.edu.velvaro.mobilny.LoginActivity
import pl.edu.velvaro.mobilny.R
import pl.edu.velvaro.mobilny.usosapi.UsosApi

internal suspend fun showDebugInfoTask(activity: LoginActivity) {
    val confirmed = FragmentNavigation.confirmAsync(activity.fragmentContext, activity.getString(R.string.about_debug_confirmation))

    if (confirmed) {
        UsosApi.demoRun = true
        activity.binding.loginLink.performClick()
    }
}
