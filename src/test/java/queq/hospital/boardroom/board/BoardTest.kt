/*
 * Drives the three board styles end to end on Device. Logging in as board1 opens the standard
 * board, board2 the room2 grid and board3 the room3 grid. The backend then pushes socket events,
 * and the screen is read through view ids and the grid's adapter. until polls a condition either
 * by letting Device advance the app, or, with pump, by running only the main looper so that timers
 * stay put. The grid helpers run once per board style through the one-line tests.
 */
package queq.hospital.boardroom.board

import android.graphics.Color
import android.graphics.PorterDuff
import android.graphics.PorterDuffColorFilter
import android.graphics.drawable.ColorDrawable
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.ListAdapter
import androidx.recyclerview.widget.RecyclerView
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode
import queq.hospital.boardroom.AutoLogin
import queq.hospital.boardroom.R
import queq.hospital.boardroom.core.utility.Parameter
import queq.hospital.boardroom.domain.socket.SocketEventEntity
import queq.hospital.boardroom.presentation.activity.BoardRoom3Activity
import queq.hospital.boardroom.presentation.activity.BoardStandardActivity
import queq.hospital.boardroom.presentation.activity.LoginActivity
import queq.hospital.boardroom.presentation.adapter.Room2Adapter
import stub.host.Device

/** The boards as a user meets them: logged in through the login screen, fed by the backend stand-in's socket. */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w1280dp-h720dp-land-mdpi")
class BoardTest {
    private lateinit var device: Device

    @After
    fun end() = device.shutdown()

    private fun login(user: String, password: String) {
        device = Device().launch()
        device.login(user, password, "OPD01")
    }

    /** Lets the app run until the condition holds; fails after the deadline. With pump only the main looper runs and the clock stays (announcements and animations wait). */
    private fun until(seconds: Double = 30.0, pump: Boolean = false, condition: () -> Boolean) {
        // The deadline is wall-clock time: 30.0 s becomes 30e9 ns.
        val end = System.nanoTime() + (seconds * 1e9).toLong()
        while (!condition()) {
            assertTrue("timed out", System.nanoTime() < end)
            // Pump rounds sleep 20 ms in real time and run the main looper. Other rounds let the
            // app run 0.1 s.
            if (pump) Thread.sleep(20).also { device.pump() } else device.waitFor(0.1)
        }
    }

    private fun string(id: Int) = device.app.getString(id)
    /**
     * Reads the colour filter on the status badge's background, which the colour checks below
     * compare.
     */
    private fun statusFilter() = device.view("roomStatus").background.colorFilter
    /**
     * Reads the four waiting-queue slots in order and drops empty ones, so a free slot is not
     * counted.
     */
    private fun under() = (1..4).map { device.text("underQueue$it") }.filter { it.isNotEmpty() }

    private fun loginStandard() {
        login("board1", "pass1")
        // The room name is waited for too, since the activity appears before its data arrives.
        until { device.activity() is BoardStandardActivity && device.text("roomName") == "Room 2" }
    }

    @Test
    fun standardBoardShowsItsRoomQueuesAndConnection() {
        loginStandard()
        assertEquals("OPD, Room 2", device.text("boardTitle"))
        assertEquals("V 1.0.101", device.text("version"))
        assertNotNull(device.activity().findViewById<ImageView>(R.id.hospitalLogo).drawable)
        assertEquals(Color.GREEN, (device.view("internetStatus").background as ColorDrawable).color)
        assertEquals(string(R.string.room_status_open_th), device.text("roomStatus"))
        // The open status tints the badge with Parameter.colorTextStatusBg under SRC_ATOP; the
        // closed status below uses #c2272f.
        assertEquals(PorterDuffColorFilter(Parameter.colorTextStatusBg, PorterDuff.Mode.SRC_ATOP), statusFilter())
        assertEquals(string(R.string.call_queue_th), device.text("currentQueueTitle"))
        assertEquals("A001", device.text("currentQueue"))
        // There is no animation before a call.
        assertNull(device.view("currentQueue").animation)
        assertEquals(listOf("A002", "A003", "B011"), under())

        device.backend.command("call A003 2")
        // looked at before the clock moves on (under Robolectric a later frame may end the blink at once)
        until(pump = true) { device.text("currentQueue") == "A003" }
        assertNotNull("the called queue blinks", device.view("currentQueue").animation)
        // The called A003 leaves the waiting list.
        assertEquals(listOf("A002", "B011"), under())

        device.backend.command("close 2 Lunch break")
        // The close reason is shown wrapped in brackets.
        until { device.text("roomReason") == "( Lunch break )" }
        assertEquals(string(R.string.room_status_close_th), device.text("roomStatus"))
        assertEquals(PorterDuffColorFilter(Color.parseColor("#c2272f"), PorterDuff.Mode.SRC_ATOP), statusFilter())

        device.backend.shutdown()
        // Once the backend is gone, the connection dot turns from green to red.
        until { (device.view("internetStatus").background as ColorDrawable).color == Color.RED }
    }

    @Test
    fun queueEventsFromTheSocketChangeTheBoardAndCallsPassUpToTheCallLimit() {
        loginStandard()
        // call_limit 5/10: five calls at once all count
        listOf("A002", "A003", "A005", "A001", "B011").forEach { device.backend.command("call $it 2") }
        // B011 is the last of the five calls, so it ends up current. All three waiting queues were
        // among those called, so the waiting list is empty.
        until { device.text("currentQueue") == "B011" }
        assertEquals(listOf<String>(), under())
        device.backend.command("new A020 2")
        device.backend.command("movein A004 2")
        until { under().size == 2 }
        // A new queue and a moved-in queue both join room 2's waiting list.
        assertEquals(setOf("A004", "A020"), under().toSet())
        device.backend.command("finish A020")
        device.backend.command("moveout A004")
        device.backend.command("finish B011")
        // Finishing the current B011 clears currentQueue; finish and moveout empty the waiting
        // list.
        until { under().isEmpty() && device.text("currentQueue").isEmpty() }
    }

    @Test
    fun longPressOnLogoutOpensLanguageAndLogoutDialogs() {
        loginStandard()
        // Login left a non-empty auth file; logout must empty both that file and
        // Parameter.authentication.
        assertNotEquals("", AutoLogin().readAuthFile())
        device.longpress("logoutButton")
        device.tap("languageEN")
        // The dialog is closed once the focused window is the activity's own decor view again.
        until { device.window() == device.activity().window.decorView }
        assertEquals(string(R.string.call_queue_en), device.text("currentQueueTitle"))
        assertEquals(string(R.string.waiting_queue_en), device.text("underQueueLabel"))
        assertEquals(string(R.string.room_status_open_en), device.text("roomStatus"))

        device.longpress("logoutButton")
        device.tap("logout")
        assertEquals("board1", device.text("currentUser"))
        device.tap("cancelLogout")
        // Cancelling the confirmation returns to the language dialog, which still has languageTH,
        // and logout is chosen from it again.
        device.view("languageTH")
        device.tap("logout")
        device.tap("submitLogout")
        until { device.activity() is LoginActivity }
        assertEquals("", Parameter.authentication)
        assertEquals("", AutoLogin().readAuthFile())
    }

    /** A player's playback thread ends only when the player is released: logging out leaves each board with one thread fewer. */
    @Test
    fun eachBoardReleasesItsPlayerWhenItIsLeft() {
        // Counts live threads with ExoPlayer's playback name as a measure of players that have not
        // been released.
        val players = { Thread.getAllStackTraces().keys.count { it.name == "ExoPlayer:Playback" } }
        device = Device().launch()
        for (user in listOf("board1", "board2", "board3")) {
            // The password comes from the user's last character, so board2 uses pass2.
            device.login(user, "pass" + user.last(), "OPD01")
            until { device.activity() !is LoginActivity }
            val before = players()
            device.longpress("logoutButton")
            device.tap("logout")
            device.tap("submitLogout")
            // Both the screen change and a drop in playback threads are awaited, so a board that
            // kept its player times out here.
            until { device.activity() is LoginActivity && players() < before }
        }
    }

    @Test
    fun aSecondLoginInTheSameProcessGetsASocketAndInitOfItsOwn() {
        login("board2", "pass2")
        val rooms = { device.activity().findViewById<RecyclerView?>(R.id.recyclerView)?.adapter?.itemCount }
        // Five rooms in the grid means the first login received its INIT.
        until { rooms() == 5 }
        device.longpress("logoutButton")
        device.tap("logout")
        device.tap("submitLogout")
        until { device.activity() is LoginActivity }
        device.login("board3", "pass3", "OPD01")
        // The second board reaching five rooms shows that it received a socket and INIT of its
        // own.
        until { device.activity() is BoardRoom3Activity && rooms() == 5 }
    }

    /** Calls to rooms 2, 1 and 3, then room 1's queue finishes before its call is announced: the board goes on to room 3's call. */
    private fun gridGoesOnPastACallWhoseRoomEmpties(user: String, password: String) {
        login(user, password)
        val grid = { device.activity().findViewById<RecyclerView?>(R.id.recyclerView) }
        until { grid()?.adapter?.itemCount == 5 }
        @Suppress("UNCHECKED_CAST")
        val adapter = grid()!!.adapter as ListAdapter<SocketEventEntity, *>
        // A005 is called to room 1 and then finished before its call is announced, since A002's
        // call goes first.
        listOf("call A002 2", "call A005 1", "call B011 3", "finish A005").forEach { device.backend.command(it) }
        // Room 3's entry showing B011 means the emptied room-1 call did not stall the calls after
        // it.
        until { adapter.currentList.first { it.room.r_id == 3 }.currentQueue?.q_no == "B011" }
    }

    @Test
    fun room2BoardGoesOnPastACallWhoseRoomEmpties() = gridGoesOnPastACallWhoseRoomEmpties("board2", "pass2")

    @Test
    fun room3BoardGoesOnPastACallWhoseRoomEmpties() = gridGoesOnPastACallWhoseRoomEmpties("board3", "pass3")

    /** The grid reuses a cell for another room as it pages: a name that wrapped leaves no second line or guideline behind. */
    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    fun room2CellReboundToAnotherRoomLaysOutAsNew() {
        login("board2", "pass2")
        val grid = { device.activity().findViewById<RecyclerView?>(R.id.recyclerView) }
        until { grid()?.adapter?.itemCount == 5 }
        val holder = grid()!!.findViewHolderForAdapterPosition(0) as Room2Adapter.ViewHolder
        val room = (grid()!!.adapter as Room2Adapter).currentList[0]
        // Rebinds the same holder to the first room with only the name changed, then pumps so that
        // layout runs.
        fun show(name: String) = holder.bindView(room.copy(room = room.room.copy(r_name = name))).also { device.pump() }
        fun guides() = listOf(R.id.roomName1Guideline, R.id.roomStatusGuideLine)
            .map { (holder.itemView.findViewById<View>(it).layoutParams as ConstraintLayout.LayoutParams).guidePercent }
        show("Room 1 Obstetrics and Gynaecology")
        // A long name wraps into the second name line.
        assertEquals(View.VISIBLE, holder.itemView.findViewById<View>(R.id.roomName2).visibility)
        show("Room 5")
        assertNotEquals(View.VISIBLE, holder.itemView.findViewById<View>(R.id.roomName2).visibility)
        // A short name after a long one hides the second line and restores the guidelines to 0.15
        // and 0.66.
        assertEquals(listOf(0.15f, 0.66f), guides())
        show("Room 3 (ENT)")
        // A name with a bracket moves the first guideline to 0 while the status guideline stays at
        // 0.66.
        assertEquals(listOf(0f, 0.66f), guides())
    }

    /** Two calls at once both reach the grid (CallSoundTest checks that the second waits for the first announcement); afterwards the grid pages a row each page_sec. */
    private fun gridHoldsCallsAndPages(user: String, password: String, columns: Int) {
        login(user, password)
        val grid = { device.activity().findViewById<RecyclerView?>(R.id.recyclerView) }
        until { grid()?.adapter?.itemCount == 5 }
        val layout = grid()!!.layoutManager as GridLayoutManager
        // The grid's span count is the board's column count: 2 for room2 and 3 for room3.
        assertEquals(columns, layout.spanCount)
        @Suppress("UNCHECKED_CAST")
        val adapter = grid()!!.adapter as ListAdapter<SocketEventEntity, *>
        fun current(room: Int) = adapter.currentList.first { it.room.r_id == room }.currentQueue?.q_no
        val first = grid()!!.findViewHolderForAdapterPosition(0)!!.itemView
        assertEquals("Room 1", first.findViewById<TextView>(R.id.roomName1).text.toString())
        // Before any call, the first cell shows Room 1 with the queue A004 from INIT.
        assertEquals("A004", first.findViewById<TextView>(R.id.currentQueue).text.toString())

        device.backend.command("call A002 2")
        device.backend.command("call A005 1")
        until { current(2) == "A002" }
        // The waits run in turn, so room 2 gets A002 and room 1 then gets A005.
        until { current(1) == "A005" }
        // Paging by a row makes position columns the first visible item. 45 s leaves time for both
        // announcements and a paging interval.
        until(45.0) { layout.findFirstVisibleItemPosition() == columns }
    }

    @Test
    fun room2BoardHoldsCallsAndPagesItsTwoColumns() = gridHoldsCallsAndPages("board2", "pass2", 2)

    @Test
    fun room3BoardHoldsCallsAndPagesItsThreeColumns() = gridHoldsCallsAndPages("board3", "pass3", 3)
}
