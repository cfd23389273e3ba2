/*
 * Feeds SocketEventMapper raw frames built by small JSON helpers and checks the SocketState.Event
 * it returns. The checks cover room assignment, the current called queue, waiting-list order, call
 * limiting, the past and next_noroom modes, and room status events. The mapper keeps state between
 * calls, so each test opens with an INIT frame before its EVENT frames. The Parameter values set
 * by a test are not reset afterwards.
 */
package queq.hospital.boardroom.board

import com.google.android.exoplayer2.SimpleExoPlayer
import com.google.android.exoplayer2.upstream.DefaultDataSourceFactory
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import queq.hospital.boardroom.core.utility.Parameter
import queq.hospital.boardroom.core.utility.Sound
import queq.hospital.boardroom.data.socket.SocketEventMapper
import queq.hospital.boardroom.domain.socket.SocketEventEntity
import queq.hospital.boardroom.domain.socket.SocketState
import queq.hospital.boardroom.domain.user.StationList

/** The mapper's rules, fed with the frames the backend sends (as the socket repository passes them on). */
@RunWith(RobolectricTestRunner::class)
class SocketEventMapperTest {
    private val app = RuntimeEnvironment.getApplication()
    /**
     * The mapper is built on a real Sound over an ExoPlayer created from the test application.
     */
    private val mapper = SocketEventMapper(Sound(SimpleExoPlayer.Builder(app).build(), DefaultDataSourceFactory(app, "test")))

    /**
     * Builds a queue object, with event_type first when type is given. q(3, "A003", 1) gives q_id
     * 3, r_id 1, status_id 0, time 09:00:00 and s_id 1.
     */
    private fun q(id: Int, no: String, r: Int, status: Int = 0, time: String = "09:00:00", type: String? = null, s: Int = 1) =
        (type?.let { "{\"event_type\":\"$it\"," } ?: "{") +
            "\"q_id\":$id,\"r_id\":$r,\"q_no\":\"$no\",\"time\":\"$time\",\"lang\":\"th\",\"room\":\"\",\"status_id\":$status,\"s_id\":$s,\"index\":0}"

    /**
     * Builds a room object with an empty name; status 1 is the default, and event_type is added
     * when a type is given.
     */
    private fun room(id: Int, status: Int = 1, reason: String = "", type: String? = null) =
        (type?.let { "{\"event_type\":\"$it\"," } ?: "{") + "\"r_id\":$id,\"s_id\":1,\"r_name\":\"\",\"status\":$status,\"reason_text\":\"$reason\"}"

    private fun init(rooms: List<Int>, queues: List<String>, noRoom: List<String> = listOf()) =
        send("INIT{\"room_list\":[${rooms.joinToString(",") { room(it) }}],\"queue_list\":[${queues.joinToString(",")}]," +
            "\"no_room_queue_list\":[${noRoom.joinToString(",")}]}")

    /** Routes a frame as SocketRepositoryImpl does. */
    private fun send(frame: String): SocketState.Event = when {
        // The order of the checks matters. INIT is matched by prefix, and ROM before CAL, because
        // "CAL" is only a substring test and would also catch any frame containing those letters.
        // Every other frame is passed with the KUY key.
        frame.startsWith("INIT") -> mapper.apply("INIT", frame)
        frame.contains("\"event_type\":\"ROM\"") -> mapper.apply("\"event_type\":\"ROM\"", frame)
        frame.contains("CAL") -> mapper.apply("CAL", frame)
        else -> mapper.apply("KUY", frame)
    }

    private fun ev(json: String) = send("EVENT$json")

    /**
     * first throws if the event has no room with that id.
     */
    private fun SocketState.Event.room(id: Int) = items.first { it.room.r_id == id }
    /**
     * Reads the queue numbers of a room's waiting list, in order.
     */
    private val SocketEventEntity.under get() = underQueueList.map { it.q_no }

    @Test
    fun initGivesEachRoomItsNameLatestCalledQueueAndWaitingQueuesOldestFirst() {
        // Room names come from the station list, matched by room id.
        Parameter.stationList = arrayListOf(StationList(1, "OPD", "1", "Room 1"), StationList(1, "OPD", "2", "Room 2"))
        val e = init(listOf(1, 2), listOf(
            q(1, "A001", 1, 1, "09:00:00"), q(2, "A002", 1, 1, "09:05:00"), q(3, "A003", 1, 0, "09:10:00"),
            q(4, "A004", 1, 0, "09:02:00"), q(5, "B001", 0, 0, "09:01:00"), q(6, "C001", 2, 0, "09:03:00")))
        assertEquals("INIT", e.type)
        assertEquals(listOf("Room 1", "Room 2"), e.items.map { it.room.r_name })
        // Room 1's current queue is its called queue (status 1) with the latest time: A002 at
        // 09:05 rather than A001 at 09:00.
        assertEquals("A002", e.room(1).currentQueue?.q_no)
        // Waiting queues sort by time: B001 at 09:01, A004 at 09:02, A003 at 09:10. B001 has r_id
        // 0, so it is listed in both rooms.
        assertEquals(listOf("B001", "A004", "A003"), e.room(1).under)
        assertNull(e.room(2).currentQueue)
        assertEquals(listOf("B001", "C001"), e.room(2).under)
    }

    @Test
    fun initKeepsTheShowOnlyRoomsInBoxDataOrder() {
        Parameter.showOnlyRoom = listOf(2, 3, 4)
        Parameter.boxData = listOf(3, 2, 9, 1)
        // boxData 3, 2, 9, 1 is filtered to the shown rooms that exist. That leaves 3, 2: 9 is not
        // a room, 1 is not shown, and 4 is missing from boxData.
        assertEquals(listOf(3, 2), init(listOf(1, 2, 3, 4), listOf()).items.map { it.room.r_id })
    }

    @Test
    fun calMakesTheQueueCurrentAndCallingOnlyWithinTheCallLimit() {
        Parameter.callLimit = Pair(2L, 2L)
        init(listOf(1, 2), listOf(q(1, "A001", 1, 1), q(3, "A003", 1, 0), q(7, "B001", 0, 0)))
        // The call gives the room-0 queue B001 to room 1 and makes it current there.
        var e = ev(q(7, "B001", 1, 1, type = "CAL"))
        assertEquals("CAL", e.type)
        assertEquals("B001", e.queue.q_no)
        val current = e.room(1).currentQueue!!
        assertEquals("B001", current.q_no)
        assertTrue(current.isCalling)
        assertTrue(current.time.matches(Regex("\\d\\d:\\d\\d:\\d\\d")))
        assertEquals(listOf("A003"), e.room(1).under)
        // B001 leaves both rooms' waiting lists once it is called.
        assertEquals(listOf<String>(), e.room(2).under)
        assertEquals("A003", ev(q(3, "A003", 2, 1, type = "CAL")).room(2).currentQueue?.q_no)
        // a third call within the 2 s window is over the limit: still a CAL, nothing changes
        e = ev(q(1, "A001", 1, 1, type = "CAL"))
        assertEquals("CAL", e.type)
        assertEquals("B001", e.room(1).currentQueue?.q_no)
        // Sleeping 2.1 s moves past the two-second window, so the same call now passes.
        Thread.sleep(2100)
        assertEquals("A001", ev(q(1, "A001", 1, 1, type = "CAL")).room(1).currentQueue?.q_no)
    }

    @Test
    fun queueEventsEditTheWaitingListsOfTheirRooms() {
        val first = init(listOf(1, 2), listOf(q(1, "A001", 1, 1, "09:05:00"), q(2, "A002", 1, 0, "09:10:00")))
        var e = ev(q(3, "A003", 1, 1, "09:20:00", "NEW"))
        assertEquals(listOf("A002", "A003"), e.room(1).under)
        // A NEW frame with status 1 is stored with status 0.
        assertEquals(0, e.room(1).underQueueList[1].status_id)
        e = ev(q(4, "A004", 2, 0, "09:15:00", "MVI"))
        assertEquals("MVI", e.type)
        assertEquals(listOf("A004"), e.room(2).under)
        e = ev(q(1, "A001", 1, 0, "09:05:00", "QUE"))
        assertNull(e.room(1).currentQueue)
        // A QUE for the current A001 clears the current queue and puts A001 back in the waiting
        // list, first by its 09:05 time.
        assertEquals(listOf("A001", "A002", "A003"), e.room(1).under)
        ev(q(2, "A002", 1, 0, type = "WAI"))
        ev(q(3, "A003", 1, 0, type = "FIN"))
        e = ev(q(4, "A004", 2, 0, type = "MVO"))
        // WAI and FIN both remove their queues from room 1's waiting list; MVO removes A004 from
        // room 2.
        assertEquals(listOf("A001"), e.room(1).under)
        assertEquals(listOf<String>(), e.room(2).under)
        ev(q(1, "A001", 1, 1, type = "CAL"))
        // Finishing the current queue clears it.
        assertNull(ev(q(1, "A001", 1, 1, type = "FIN")).room(1).currentQueue)
        // lists handed out before are copies: the board keeps them for pending calls
        assertEquals("A001", first.room(1).currentQueue?.q_no)
        assertEquals(listOf("A002"), first.room(1).under)
    }

    @Test
    fun pastModeListsCalledQueuesNewestFirst() {
        Parameter.subQueueLine = "past"
        var e = init(listOf(1), listOf(q(1, "A001", 1, 1, "09:00:00"), q(2, "A002", 1, 1, "09:05:00"), q(3, "A003", 1, 0, "09:06:00")))
        assertEquals("A002", e.room(1).currentQueue?.q_no)
        // In past mode the waiting line shows called queues other than the current one, so the
        // waiting A003 is not listed.
        assertEquals(listOf("A001"), e.room(1).under)
        // A call puts the previous current queue at the front: A002, then A001.
        assertEquals(listOf("A002", "A001"), ev(q(3, "A003", 1, 1, type = "CAL")).room(1).under)
        e = ev(q(3, "A003", 1, 1, type = "CAL"))
        assertEquals("A003", e.room(1).currentQueue?.q_no)
        assertEquals(listOf("A002", "A001"), e.room(1).under)
        // A NEW queue does not enter the past list.
        assertEquals(listOf("A002", "A001"), ev(q(4, "A004", 1, 0, type = "NEW")).room(1).under)
        // A QUE for A002 takes it off the past list.
        assertEquals(listOf("A001"), ev(q(2, "A002", 1, 0, type = "QUE")).room(1).under)
    }

    @Test
    fun nextNoRoomModeListsTheStationsQueuesWithoutARoom() {
        Parameter.subQueueLine = "next_noroom"
        var e = init(listOf(1, 2), listOf(q(1, "A001", 1, 1), q(2, "A002", 1, 0)),
            listOf(q(5, "B001", 0, 0), q(6, "B002", 0, 0, s = 2)))
        assertEquals(listOf("B001"), e.room(1).under)
        // The no-room list is filtered to this station, so B002 with s_id 2 is left out of every
        // room.
        assertEquals(listOf("B001"), e.room(2).under)
        ev(q(7, "B003", 0, 0, type = "BCR"))
        e = ev(q(7, "B003", 0, 0, type = "BCR"))
        // Sending the same BCR twice adds B003 only once.
        assertEquals(listOf("B001", "B003"), e.room(2).under)
        assertEquals(listOf("B001", "B003"), ev(q(8, "A005", 1, 0, type = "NEW")).room(1).under)
        e = ev(q(5, "B001", 1, 0, type = "BRO"))
        assertEquals("BRO", e.type)
        // Assigning B001 to room 1 with BRO takes it off the no-room list.
        assertEquals(listOf("B003"), e.room(1).under)
        // A BRO for the current queue clears it.
        assertNull(ev(q(1, "A001", 1, 1, type = "BRO")).room(1).currentQueue)
        assertEquals(listOf("B001"), ev(q(7, "B003", 2, 0, type = "QUE")).room(2).under)
    }

    @Test
    fun romSetsStatusAndReasonAndHidesClosedEmptyRoomsOffTheStandardBoard() {
        Parameter.boardStyle = "room2"
        Parameter.hideCloseRoom = true
        init(listOf(1, 2), listOf(q(2, "A002", 1, 0)))
        var e = ev(room(2, 0, "Lunch", "ROM"))
        // A ROM frame returns the event type ROOM. With room2 style and hideCloseRoom, the closed
        // room 2, which has no queues, is dropped.
        assertEquals("ROOM", e.type)
        assertEquals(listOf(1), e.items.map { it.room.r_id })
        e = ev(room(1, 0, "Break", "ROM"))
        assertEquals(0, e.room(1).room.status)
        // Room 1 stays while closed because it still has A002 waiting; it carries status 0 and the
        // reason.
        assertEquals("Break", e.room(1).room.reason_text)
        // Reopening room 2 brings it back into the items.
        assertEquals(listOf(1, 2), ev(room(2, 1, "", "ROM")).items.map { it.room.r_id })
        Parameter.boardStyle = "standard"
        // With the standard style, a closed empty room is kept.
        assertEquals(listOf(1, 2), ev(room(2, 0, "Lunch", "ROM")).items.map { it.room.r_id })
    }
}
