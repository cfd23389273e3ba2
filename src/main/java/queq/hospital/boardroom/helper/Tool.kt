/*
 * Static helpers on a companion object: one runs a callback after a delay, one writes verbose log
 * lines, and one checks whether this app is the preferred home launcher.
 */
package queq.hospital.boardroom.helper

import android.content.ComponentName
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.os.Handler
import android.util.Log

class Tool {


    companion object {
        /**
         * time is in milliseconds. The no-argument Handler binds to the calling thread's Looper,
         * so the caller's thread needs one, and function runs on that thread.
         */
        fun delay(time: Int,function: () -> Unit){
            Handler().postDelayed({
                function()
            },time.toLong())
        }

        fun log(message: String?){
            Log.v("KUY",message.toString())
        }

        /**
         * Returns true only when a preferred activity recorded for MAIN with category HOME belongs
         * to this package. If no preferred home is set, the list stays empty and the result is
         * false.
         */
        fun isAppDefaultLauncher(context: Context): Boolean {
            val intentFilters = java.util.ArrayList<IntentFilter>()
            val filter = IntentFilter(Intent.ACTION_MAIN)
            val preferredActivities = java.util.ArrayList<ComponentName>()
            filter.apply {
                addCategory(Intent.CATEGORY_HOME)
            }
            intentFilters.add(filter)
            val packageManager = context.packageManager
            // Fills preferredActivities with the components preferred for the given filters.
            packageManager.getPreferredActivities(intentFilters, preferredActivities, null)
            for (activity in preferredActivities) {
                if (context.packageName == activity.packageName) {
                    return true
                }
            }
            return false
        }
    }


}
