/*
 * Starts an activity by class, with extras taken from key–value pairs.
 */
package unnamed

import android.app.Activity
import android.content.Intent

object ActivityStarter {
    /**
     * Starts [target] with the given extras; Int, Long and String values are passed on.
     */
    fun internalStartActivity(activity: Activity, target: Class<out Activity>, extras: Array<out Pair<String, Any?>>) {
        val intent = Intent(activity, target)
        // Any other value, such as a Boolean or a null, is silently dropped: ("id" to 3, "ok" to
        // true) passes only id.
        for ((key, value) in extras) {
            when (value) {
                is Int -> intent.putExtra(key, value)
                is Long -> intent.putExtra(key, value)
                is String -> intent.putExtra(key, value)
            }
        }
        activity.startActivity(intent)
    }
}
