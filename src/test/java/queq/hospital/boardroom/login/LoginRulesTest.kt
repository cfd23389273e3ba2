/*
 * Checks, outside the UI, how Parameter.setParameter turns the login response's parameter string
 * into typed settings with a default per key. It also checks how Language.loginErrorMessage maps
 * error messages, and how UserRepositoryImpl saves, finds and removes the encrypted login.
 * Parameter is global, so each step first sets what it relies on, such as the language.
 */
package queq.hospital.boardroom.login

import android.graphics.Color
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import queq.hospital.boardroom.R
import queq.hospital.boardroom.core.utility.AppSchedulerProvider
import queq.hospital.boardroom.core.utility.Language
import queq.hospital.boardroom.core.utility.Parameter
import queq.hospital.boardroom.data.user.UserRepositoryImpl
import queq.hospital.boardroom.domain.user.LoginState
import queq.hospital.boardroom.domain.user.RequestLoginEntity
import queq.hospital.boardroom.domain.user.ResponseLoginEntity
import queq.hospital.boardroom.domain.user.StationList

/** The rules the login jobs rest on. */
@RunWith(RobolectricTestRunner::class)
class LoginRulesTest {
    private val app = RuntimeEnvironment.getApplication()
    private val request = RequestLoginEntity("board3", "pass3", "OPD01", 44, "th")

    @Test
    fun setParameterReadsTheLoginParameterAndFallsBackPerKey() {
        val stations = arrayListOf(StationList(1, "OPD", "1", "Room 1"), StationList(1, "OPD", "2", "Room 2"),
            StationList(2, "ER", "9", "Bed 9"))
        // Spaces around keys and values are trimmed, ROOM3 is lower-cased, &#44; becomes a comma,
        // and link keeps the colons in its value. #12345, with five digits, is no colour, so
        // color_text falls back to #0958A5.
        val response = ResponseLoginEntity("Board 3", "Demo Hospital", "tok", "http://h/logo.png",
            " board_style: ROOM3 ,\n\tboard_title:Clinic&#44; 2nd floor,box_data:1/2/x/2,call_limit:3/7," +
                "show_only_room:2/2/a,sound:MAN2018,sound_room:1-Men2019/x-y/2-woman2019,font_size:xl," +
                "hide_close_room:TRUE,sub_queue_line:Past,color_text:#12345,color_text_title:#FF0000,link:http://a:80/x",
            "http://h", "ws://h/socket/", stations, "0000", "Success")
        Parameter.setParameter(response, request)
        assertEquals("room3", Parameter.boardStyle)
        assertEquals("Clinic, 2nd floor", Parameter.boardTitle)
        // box_data keeps numbers once each (1/2/x/2 gives 1, 2), while show_only_room drops only
        // the non-number (2/2/a gives 2, 2).
        assertEquals(listOf(1, 2), Parameter.boxData)
        assertEquals(3L to 7L, Parameter.callLimit.let { it.first.toLong() to it.second.toLong() })
        assertEquals(listOf(2, 2), Parameter.showOnlyRoom)
        assertEquals("men2018", Parameter.sound)
        // A room-sound pair is kept only when its room is a number, so x-y is dropped.
        assertEquals(hashMapOf(1 to "men2019", 2 to "woman2019"), Parameter.soundRoom)
        assertEquals("XL", Parameter.fontSize)
        assertTrue(Parameter.hideCloseRoom)
        assertEquals("past", Parameter.subQueueLine)
        assertEquals(Color.parseColor("#0958A5"), Parameter.colorText)
        assertEquals(Color.parseColor("#FF0000"), Parameter.colorTextTitle)
        assertEquals(Color.parseColor("#0958A5"), Parameter.colorTextCallBg)
        assertEquals("http://a:80/x", Parameter.parameter["link"])
        // Three station entries under two names list each name once, joined by a comma and a
        // space.
        assertEquals("OPD, ER", Parameter.stationNameList)
        assertEquals(listOf("tok", "board3", "ws://h/socket/"), listOf(Parameter.token, Parameter.username, Parameter.zoneLinksSocket))

        // With only page_sec and an unknown style, the style falls back to standard, the earlier
        // title is not kept and callLimit returns to 2 and 5. The call background default follows
        // the style: #C2272F here, #0958A5 for room3.
        Parameter.setParameter(response.copy(parameter = "page_sec:15,board_style:grid"), request)
        assertEquals("standard", Parameter.boardStyle)
        assertNull(Parameter.boardTitle)
        assertEquals(15L, Parameter.pageSec)
        assertEquals(2L to 5L, Parameter.callLimit.let { it.first.toLong() to it.second.toLong() })
        assertEquals(Color.parseColor("#C2272F"), Parameter.colorTextCallBg)
        assertEquals(Color.parseColor("#0C3B79"), Parameter.colorTextStatusBg)
    }

    @Test
    fun loginErrorMessageGivesOneNetworkErrorAndLocalisesInvalidInput() {
        val e0003 = app.getString(R.string.text_error_e0003)
        // Each connection failure gives the one e0003 text; the message is also the assertion's
        // label.
        listOf("Unable to resolve host \"x\": No address associated with hostname", "Connection closed by peer",
            "failed to connect to /1.2.3.4 after 60000ms", "timeout", "connect timed out", "SSL handshake aborted")
            .forEach { assertEquals(it, e0003, Language.loginErrorMessage(app, it)) }
        // The invalid-input text follows the global language; other messages pass through
        // unchanged, and null has its own text.
        Parameter.language = "th"
        assertEquals(app.getString(R.string.login_error_invalid_input_th), Language.loginErrorMessage(app, "Invalid input value"))
        Parameter.language = "en"
        assertEquals(app.getString(R.string.login_error_invalid_input_en), Language.loginErrorMessage(app, "Invalid input value"))
        assertEquals("Invalid user login", Language.loginErrorMessage(app, "Invalid user login"))
        assertEquals(app.getString(R.string.login_error_null_message), Language.loginErrorMessage(app, null))
    }

    @Test
    fun savedLoginRoundTripsEncryptedAndIsRemovedWithTheServer() {
        val repository = UserRepositoryImpl(HashMap(), AppSchedulerProvider())
        assertEquals(LoginState.Logout, repository.findLoginData().blockingGet())
        repository.saveLoginData(request).blockingAwait()
        // The saved login sits in Parameter.authentication, without the password in clear text.
        assertTrue(Parameter.authentication.isNotBlank())
        assertFalse(Parameter.authentication.contains("pass3"))
        Parameter.language = "en"
        // It is found with the current language, en, not the th it was saved with.
        assertEquals(LoginState.FoundLoginData(request.copy(lang = "en")), repository.findLoginData().blockingGet())

        // Removing the saved login also resets the server to Production.
        Parameter.server = "Sit"
        repository.removeLoginData().blockingAwait()
        assertEquals(LoginState.Logout, repository.findLoginData().blockingGet())
        assertEquals("Production", Parameter.server)
    }
}
