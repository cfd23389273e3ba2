/*
 * Starts the app through its launcher on Device and checks the login screen. The checks are: the
 * Application is BoardRoomApp, the activity's factory was injected, the five input and status
 * views are found by id, and the version label reads V 1.0.101.
 */
package queq.hospital.boardroom

import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import queq.hospital.boardroom.core.base.application.BoardRoomApp
import queq.hospital.boardroom.presentation.activity.LoginActivity
import stub.host.Device

@RunWith(RobolectricTestRunner::class)
class StartTest {
    @Test
    fun launcherOpensTheLoginScreenThroughTheAppAndItsDaggerGraph() {
        val device = Device().launch()
        try {
            assertTrue(device.app is BoardRoomApp)
            val login = device.activity() as LoginActivity
            // A non-null factory shows that the activity went through the app's injection graph.
            assertNotNull(login.factory)
            listOf("username", "password", "stationCode", "language", "internetStatus").forEach { device.view(it) }
            assertEquals("V 1.0.101", device.text("version"))
        } finally {
            // shutdown sits in finally, so a failed assertion still tears the device down.
            device.shutdown()
        }
    }
}
