/*
 * Routes Hawk's log messages through Tool.log with a "HAWK: " prefix.
 */
package queq.hospital.boardroom.application

import com.orhanobut.hawk.LogInterceptor
import queq.hospital.boardroom.helper.Tool

internal object HawkLogInterceptor : LogInterceptor {
    override fun onLog(message: String?) {
        // A null message is printed as "null" by the string template.
        Tool.log("HAWK: $message")
    }
}
