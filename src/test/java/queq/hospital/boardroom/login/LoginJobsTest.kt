/*
 * Drives the login screen through Device taps, typing and long presses by view id. It checks the
 * activity shown, the alerts Robolectric recorded and the global Parameter values the login fills.
 * The backend is switched offline and online with command() to cause network errors. Recorded
 * dialogs pile up within a test, so checks either read the newest one still showing or count over
 * all of them.
 */
package queq.hospital.boardroom.login

import android.app.AlertDialog
import android.content.Context
import android.graphics.drawable.GradientDrawable
import android.net.ConnectivityManager
import android.os.Environment
import android.view.View
import android.widget.EditText
import android.widget.TextView
import androidx.core.content.ContextCompat
import java.io.File
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotSame
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowLog
import queq.hospital.boardroom.AutoLogin
import queq.hospital.boardroom.R
import queq.hospital.boardroom.core.utility.Parameter
import queq.hospital.boardroom.presentation.activity.BoardRoom2Activity
import queq.hospital.boardroom.presentation.activity.BoardRoom3Activity
import stub.host.Device

/** The login screen's jobs, run as a user runs them: the app, its Dagger graph and the backend stand-in. */
@RunWith(RobolectricTestRunner::class)
class LoginJobsTest {
    /**
     * JUnit makes a new instance per test, so each test starts with its own launched device.
     */
    private val device = Device().launch()
    private val app = device.app

    @After
    fun shutdown() = device.shutdown()

    /**
     * Throws with the timeout in its message when done does not hold within the given seconds, so
     * a missed state fails the test.
     */
    private fun until(seconds: Double = 10.0, done: () -> Boolean) =
        check(device.waitUntil(seconds) { done() }) { "condition not met in $seconds s" }

    /** Messages of the alerts the login screen has shown, oldest first. */
    private fun alerts() = ShadowDialog.getShownDialogs().filterIsInstance<AlertDialog>()
        .map { it.findViewById<TextView>(android.R.id.message).text.toString().trim() }

    /**
     * Null once every alert is closed; tapping android:id/button1, the positive button, closes the
     * alert so the next wait sees only a new one.
     */
    private fun shownAlert() = ShadowDialog.getShownDialogs().lastOrNull { it is AlertDialog && it.isShowing }
        ?.findViewById<TextView>(android.R.id.message)?.text?.toString()?.trim()

    private fun login(username: String, password: String) = device.login(username, password, "OPD01")

    @Test
    fun loginOpensTheBoardThatBoardStyleNamesAndAlertsTheServerMessage() {
        device.tap("loginButton")
        until { shownAlert() == app.getString(R.string.login_error_invalid_input_th) }
        device.tap("android:id/button1")
        login("board1", "wrong")
        // A wrong password is alerted with the server's own message, Invalid user login,
        // unchanged.
        until { shownAlert() == "Invalid user login" }
        device.tap("android:id/button1")
        login("board3", "pass3")
        // The board activity follows the style the login returns: room3 opens BoardRoom3Activity.
        until { device.activity() is BoardRoom3Activity }
        assertEquals("room3", Parameter.boardStyle)
        assertEquals(listOf(1, 2, 3, 4, 5), Parameter.boxData)
        assertEquals("L", Parameter.fontSize)
        assertTrue(Parameter.token.isNotEmpty())
    }

    @Test
    fun savedLoginIsEncryptedAndTheNextStartLogsInBehindTheLoadingDialog() {
        device.grant("android.permission.WRITE_EXTERNAL_STORAGE")
        login("board2", "pass2")
        until { device.activity() is BoardRoom2Activity }
        // The file must not hold the username in clear text, yet AutoLogin reads it back as
        // username, password, station code and server joined by commas.
        val saved = File(Environment.getExternalStorageDirectory(), "QueQ_Board_Room/user_auth.txt").readText()
        assertFalse(saved.contains("board2"))
        assertEquals("board2,pass2,OPD01,Production", AutoLogin().readAuthFile())

        val firstBoard = device.activity()
        // Launching again is the next start, which logs in with the saved data; the wait needs a
        // new board activity, not the first one.
        device.launch()
        until { device.activity() is BoardRoom2Activity && device.activity() !== firstBoard }
        // Exactly one loading dialog was shown during that start, and it is closed once the board
        // is open.
        val loading = ShadowDialog.getShownDialogs().filter { it.findViewById<View>(R.id.loadingLabel) != null }
        assertEquals(1, loading.size)
        assertFalse(loading[0].isShowing)
        assertNotSame(firstBoard, device.activity())
    }

    @Test
    fun serverDialogSelectsTheServerAndTheVersionPrefixFollows() {
        // Each accepted server name sets the first letter of the version text: Sit gives S, uat
        // gives U and Production gives V; cancelling changes neither.
        device.longpress("server")
        device.type("et_server", "Sit")
        device.tap("btSelect")
        assertEquals("S 1.0.101", device.text("version"))
        device.longpress("server")
        device.tap("ib_cancel")
        assertEquals("S 1.0.101", device.text("version"))
        assertEquals("Sit", Parameter.server)

        device.longpress("server")
        device.type("et_server", "Staging")
        device.tap("btSelect")
        // Staging is not accepted: the error line shows, and it is hidden again when the dialog
        // next opens.
        assertEquals(View.VISIBLE, device.view("tv_error").visibility)
        device.tap("ib_cancel")
        device.longpress("server")
        assertEquals(View.INVISIBLE, device.view("tv_error").visibility)
        device.type("et_server", "uat")
        device.tap("btSelect")
        assertEquals("U 1.0.101", device.text("version"))
        device.longpress("server")
        device.type("et_server", "Production")
        device.tap("btSelect")
        assertEquals("V 1.0.101", device.text("version"))
    }

    @Test
    fun languageButtonSwitchesTheHintsAndTheButton() {
        device.tap("current")
        device.tap("english")
        assertEquals(app.getString(R.string.login_username_hint_en), (device.view("username") as EditText).hint)
        assertEquals(app.getString(R.string.login_station_code_hint_en), (device.view("stationCode") as EditText).hint)
        assertEquals(app.getString(R.string.login_login_button_en), device.text("loginButton"))
        device.tap("current")
        device.tap("thailand")
        assertEquals(app.getString(R.string.login_password_hint_th), (device.view("password") as EditText).hint)
        assertEquals(app.getString(R.string.login_login_button_th), device.text("loginButton"))
    }

    @Test
    fun connectionDotShowsTheNetworkRetriesAfterNetworkErrorsAndLogsInTheTestAccount() {
        fun dot() = (device.view("internetStatus").background as GradientDrawable).color!!.defaultColor
        val cm = shadowOf(app.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager)
        val network = (app.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager).activeNetworkInfo
        assertEquals(ContextCompat.getColor(app, R.color.green_dark), dot())
        cm.setActiveNetworkInfo(null)
        // With no active network the dot must turn red within 12 s.
        until(12.0) { dot() == ContextCompat.getColor(app, R.color.red_dark) }
        cm.setActiveNetworkInfo(network)

        // The offline command makes the backend drop login requests, so the login fails with a
        // network error.
        device.backend.command("offline")
        login("board1", "wrong")
        until { shownAlert() != null }
        // a retry's alert takes the place of the one before
        device.waitFor(6.0)
        assertEquals(1, ShadowDialog.getShownDialogs().count { it is AlertDialog && it.isShowing })
        device.backend.command("online")
        // retried by the 5 s check without a tap; an invalid login is not retried again
        until(12.0) { "Invalid user login" in alerts() }
        device.waitFor(7.0)
        // After seven more seconds online, Invalid user login must still have been alerted only
        // once.
        assertEquals(1, alerts().count { it == "Invalid user login" })

        ShadowDialog.getShownDialogs().forEach { it.dismiss() }
        device.pump()
        // Setting Sit first shows that the long press on the dot logs in the demo account on
        // Production.
        Parameter.server = "Sit"
        device.longpress("internetStatus")
        until { device.activity() is BoardRoom2Activity }
        assertEquals("demo", Parameter.username)
        assertEquals("Production", Parameter.server)
    }

    @Test
    fun aLoginScreenClosedAfterANetworkErrorRetriesNoMore() {
        device.backend.command("offline")
        login("board1", "pass1")
        until { shownAlert() != null }
        device.activity().onBackPressed()
        device.pump()
        assertNull(device.activity())
        // each login request logs its path
        val requests = ShadowLog.getLogsForTag("getPathUrl").size
        // Six seconds is longer than the 5 s retry check, so an unchanged count means the closed
        // screen sent no retry.
        device.waitFor(6.0)
        assertEquals(requests, ShadowLog.getLogsForTag("getPathUrl").size)
    }
}
