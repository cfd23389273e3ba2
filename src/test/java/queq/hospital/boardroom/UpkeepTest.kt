/*
 * Covers what keeps a board running unattended: the socket ping, the restart after a drop,
 * restarts caused by certain socket error texts, start on boot, and BaseActivity's
 * accessibility-service check. Restarts are counted from the ProcessPhoenix intents that Device
 * lists in notStarted, so the process itself is never relaunched. Every test shares the tearDown
 * that shuts the device down.
 */
package queq.hospital.boardroom

import android.accessibilityservice.AccessibilityService
import android.content.ComponentName
import android.content.Intent
import android.provider.Settings
import com.jakewharton.processphoenix.ProcessPhoenix
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import queq.hospital.boardroom.core.base.activity.BaseActivity
import queq.hospital.boardroom.data.socket.SocketConnectionManagerImpl
import queq.hospital.boardroom.presentation.activity.BoardRoom2Activity
import queq.hospital.boardroom.presentation.activity.LoginActivity
import stub.host.Device

/** Socket upkeep, boot start and the start-up accessibility check. */
@RunWith(RobolectricTestRunner::class)
class UpkeepTest {
    /**
     * JUnit builds a new test-class instance per test, so each test gets its own Device.
     */
    private val device = Device()

    @After
    fun tearDown() = device.shutdown()

    /**
     * Counts only intents aimed at ProcessPhoenix's component; other recorded intents are ignored.
     */
    private fun restarts() = device.notStarted.count { it.component?.className == ProcessPhoenix::class.java.name }

    @Test
    fun boardPingsTheServerAndRestartsTheAppSomeTimeAfterTheSocketDrops() {
        device.launch()
        device.login("board2", "pass2", "OPD01")
        assertTrue(device.waitUntil(30.0) { device.activity() is BoardRoom2Activity && device.backend.openSockets() == 1 })
        // Two pings within 35 s fits a 10 s interval, with room for the connection to open first.
        assertTrue("PING every 10 s", device.waitUntil(35.0) { device.backend.pings() >= 2 })

        // The socket closes; the network is up (seen within 5 s), so 15 s later the board restarts the app.
        device.backend.shutdown()
        // 40 s covers the 5 s network check plus the 15 s delay, with margin.
        assertTrue(device.waitUntil(40.0) { restarts() > 0 })
    }

    @Test
    fun socketErrorsWith101Or503RestartAtOnceOthersNotWhileTheLoginScreenIsOnTop() {
        device.launch()
        // The manager is built directly on the app, so socketDisconnected can be given error texts
        // without a real socket.
        val manager = SocketConnectionManagerImpl(device.app)
        manager.socketDisconnected("Expected HTTP 101 response but was '401 Client Error'")
        manager.socketDisconnected("503 Service Unavailable")
        // One pump of the main looper is enough for both restarts, so they happen without any
        // delay: the 101-handshake text and the 503 text give a count of 2.
        device.pump()
        assertEquals(2, restarts())
        manager.socketDisconnected(null)
        manager.socketDisconnected("Normal closure")
        // A null message and a normal closure must not restart, even after 25 s, while the login
        // screen is on top, so the count stays at 2.
        device.waitFor(25.0)
        assertEquals(2, restarts())
    }

    @Test
    fun bootBroadcastStartsTheLoginScreen() {
        // Nothing is launched yet, so only the boot broadcast can start the login screen.
        assertNull(device.activity())
        device.broadcast(Intent.ACTION_BOOT_COMPLETED)
        assertTrue(device.activity() is LoginActivity)
    }

    @Test
    fun accessibilityCheckSeesTheManifestsServiceWhenEnabled() {
        val login = device.launch().activity() as BaseActivity
        val resolver = device.app.contentResolver
        val service = device.app.packageManager.queryIntentServices(Intent(AccessibilityService.SERVICE_INTERFACE), 0)
            .single { it.serviceInfo.packageName == device.app.packageName }.serviceInfo
        // The setting is a colon-separated list of flattened component names. The app's own
        // service is placed after another app's, so the check must find it anywhere in the list.
        val enabled = "other.app/other.app.Reader:" + ComponentName(service.packageName, service.name).flattenToString()
        assertFalse(login.isAccessibilityOn())
        Settings.Secure.putString(resolver, Settings.Secure.ENABLED_ACCESSIBILITY_SERVICES, enabled)
        // Listing the service is not enough: with ACCESSIBILITY_ENABLED at 0, the check is false.
        Settings.Secure.putInt(resolver, Settings.Secure.ACCESSIBILITY_ENABLED, 0)
        assertFalse(login.isAccessibilityOn())
        Settings.Secure.putInt(resolver, Settings.Secure.ACCESSIBILITY_ENABLED, 1)
        assertTrue(login.isAccessibilityOn())
        // With only the other app's service listed, the check is false even though accessibility
        // is switched on.
        Settings.Secure.putString(resolver, Settings.Secure.ENABLED_ACCESSIBILITY_SERVICES, "other.app/other.app.Reader")
        assertFalse(login.isAccessibilityOn())
    }
}
