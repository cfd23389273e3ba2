package queq.hospital.boardroom.application

import com.orhanobut.hawk.LogInterceptor
import com.ymmy.queqboard.scb.service.logV

internal object HawkLogInterceptor : LogInterceptor {
    override fun onLog(message: String?) {
        // The prefix marks Hawk's own messages among other verbose logs.
        logV("HAWK: $message")
    }
}
