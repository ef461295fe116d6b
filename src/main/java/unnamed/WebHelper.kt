/*
 * Starts WebActivity for an address. openWebPage reads the address from preferences under a key,
 * then sets the transition for the start it just made.
 */
package unnamed

import android.app.Activity

object WebHelper {
    /**
     * Opens the address stored under [prefKey] (the agreement links that the splash fetches), with
     * the given enter and exit animations (0 for none).
     */
    fun openWebPage(activity: Activity, prefKey: String, title: String, enterAnim: Int, exitAnim: Int) {
        showSkipWeb(activity, PreferenceHelper.getString(prefKey, "") ?: "", title)
        // overridePendingTransition applies to the activity start just requested, so it must
        // follow showSkipWeb.
        activity.overridePendingTransition(enterAnim, exitAnim)
    }

    fun showSkipWeb(activity: Activity, url: String, title: String, @Suppress("UNUSED_PARAMETER") type: Int = 0) {
        ActivityStarter.internalStartActivity(activity, WebActivity::class.java, arrayOf("url" to url, "title" to title))
    }
}
