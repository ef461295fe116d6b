/*
 * A process-wide stack of activities. Callers push each activity and read the most recent one with
 * getTopActivity. Finishing one activity or all of them also removes it from the stack.
 */
package unnamed

import android.app.Activity
import java.util.Stack

object ActivityStackManager {
    val activityStack = Stack<Activity>()

    fun finishActivity(activity: Activity?) {
        // Null or unpushed activities are ignored, so only tracked activities are finished.
        if (activity == null || !activityStack.contains(activity)) return
        activityStack.remove(activity)
        if (!activity.isFinishing) {
            activity.finish()
        }
    }

    fun pushActivity(activity: Activity) {
        activityStack.add(activity)
    }

    fun getTopActivity() : Activity? {
        return activityStack.lastOrNull()
    }

    fun finishAllActivities() {
        for (activity in activityStack) {
            if (!activity.isFinishing) {
                activity.finish()
            }
        }
        activityStack.clear()
    }
}
