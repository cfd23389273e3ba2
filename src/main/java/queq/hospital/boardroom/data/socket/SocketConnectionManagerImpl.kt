/*
 * Watches socket connection reports and restarts the app when reconnection stalls. On each
 * disconnect it restarts at once if the error text matches one of two codes, and in every case it
 * polls every 5 seconds for a network connection. Once a connection appears, it arms a 15-second
 * timer that restarts the app unless the login screen is on top. A later socketConnected call
 * disposes both the poll and the timer, so reconnecting within that window cancels the restart.
 * Each Disposable field is disposed before it is replaced, so at most one poll and one timer are
 * active.
 */
package queq.hospital.boardroom.data.socket

import android.app.ActivityManager
import android.content.Context
import android.net.ConnectivityManager

import com.jakewharton.processphoenix.ProcessPhoenix

import io.reactivex.Flowable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers

import java.util.concurrent.TimeUnit

import javax.inject.Inject
import javax.inject.Singleton

import queq.hospital.boardroom.domain.socket.SocketConnectionManager
import queq.hospital.boardroom.presentation.activity.LoginActivity

@Singleton
class SocketConnectionManagerImpl @Inject constructor(private val context: Context) : SocketConnectionManager {

    private var checkInternetConnectionDisposable : Disposable? = null
    private var checkSocketConnectionDisposable : Disposable? = null

    /**
     * When nothing has been started yet, both fields are null and this does nothing.
     */
    override fun socketConnected() {
        checkSocketConnectionDisposable?.dispose()
        checkInternetConnectionDisposable?.dispose()
    }

    override fun socketDisconnected(message: String?) {

        // A null message is checked as an empty string, which matches neither code, so only a real
        // error text can cause the immediate restart.
        message?.let {
            checkSocketErrorMessage(it)
        }?: kotlin.run {
            checkSocketErrorMessage("")
        }

        checkInternetConnectionDisposable?.dispose()

        // The first tick comes 5 s after the disconnect. Example: disconnect at 0 s, network back
        // at 12 s; the tick at 15 s arms the timer, and the restart is due at 30 s unless
        // socketConnected runs first.
        checkInternetConnectionDisposable = Flowable.interval(5, TimeUnit.SECONDS)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe {
                if (isInternetConnected()) {
                    startSocketConnectionDisposable()
                    checkInternetConnectionDisposable?.dispose()
                }
            }
    }

    private fun checkSocketErrorMessage(message: String) {
        // A match anywhere in the text counts, so a message merely containing "503" restarts the
        // process.
        if (message.contains("101")
            || message.contains("503")) {
            ProcessPhoenix.triggerRebirth(context)
        }
    }

    private fun startSocketConnectionDisposable() {
        checkSocketConnectionDisposable?.dispose()
        checkSocketConnectionDisposable = Flowable.timer(15, TimeUnit.SECONDS)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe {
                // No restart is made while the login screen is in front.
                if (isLoginActivityRunning().not())
                    ProcessPhoenix.triggerRebirth(context)
            }
    }

    private fun isInternetConnected(): Boolean {
        val connectivityManager = context.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
        val nwInfo = connectivityManager.activeNetworkInfo
        // Having no active network counts as disconnected.
        return nwInfo?.isConnected == true
    }

    private fun isLoginActivityRunning(): Boolean {
        val activityManager = context.getSystemService(Context.ACTIVITY_SERVICE) as ActivityManager
        val taskInfo = activityManager.getRunningTasks(1)
        // Names are compared by substring, so any top activity whose class name contains the login
        // activity's simple name counts as login.
        val topActivityName = taskInfo[0].topActivity?.className ?: ""

        return topActivityName.contains(LoginActivity::class.java.simpleName)
    }
}
