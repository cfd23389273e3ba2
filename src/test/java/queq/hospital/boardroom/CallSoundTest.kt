/*
 * Checks how Sound2 turns a queue call into an ordered chain of voice clips, and when it reports
 * back to the board. Instead of listening to audio, the tests plant a Timber tree that records two
 * of Sound2's log lines. Board tests run the whole app on Device, log in, push calls through its
 * backend, and watch both the clip log and the grid. Direct tests build a Sound2 on a player of
 * their own after Parameter.setParameter has chosen the voice, then wait for playback to end.
 * Heard is one object shared by every test, so setUp resets it and tearDown uproots it.
 */
package queq.hospital.boardroom

import androidx.recyclerview.widget.RecyclerView
import android.widget.TextView
import com.google.android.exoplayer2.Player
import com.google.android.exoplayer2.SimpleExoPlayer
import com.google.android.exoplayer2.upstream.DefaultDataSourceFactory
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.android.controller.ActivityController
import org.robolectric.util.ReflectionHelpers
import queq.hospital.boardroom.core.utility.Parameter
import queq.hospital.boardroom.core.utility.Sound2
import queq.hospital.boardroom.domain.socket.QueueEntity
import queq.hospital.boardroom.domain.user.RequestLoginEntity
import queq.hospital.boardroom.domain.user.ResponseLoginEntity
import queq.hospital.boardroom.presentation.activity.BoardRoom2Activity
import queq.hospital.boardroom.presentation.activity.LoginActivity
import stub.host.Device
import timber.log.Timber

/** The call's clip chain and the board's callback, seen through what Sound2 logs. */
@RunWith(RobolectricTestRunner::class)
class CallSoundTest {
    /** Sound2's log: the words of the last addSound, and each word as its clip is given to the player. */
    private object Heard : Timber.Tree() {
        /**
         * Each addSound line replaces words rather than appending to it, so words holds only the
         * latest call's word list. calls counts how many addSound lines arrived.
         */
        var words = listOf<String>()
        var calls = 0
        val played = mutableListOf<String>()
        override fun log(priority: Int, tag: String?, message: String, t: Throwable?) {
            // The message carries a list's string form. For "addSoundWord : [none, a, 1]", the
            // text after the first ": " loses its outer brackets and is split on ", " into none, a
            // and 1.
            if (message.startsWith("addSoundWord : ")) words = message.substringAfter(": ").trim('[', ']').split(", ").also { calls++ }
            // The clip name sits between ": " and the " ---*" marker, so "checkLastCall : zz_ka
            // ---*" records zz_ka.
            if (message.startsWith("checkLastCall : ")) played += message.substringAfter(": ").substringBefore(" ---*")
        }
    }

    private lateinit var device: Device

    @Before
    fun setUp() {
        device = Device()
        // Heard outlives each test, so these resets keep clips and counts from an earlier test out
        // of this one. words is left as it is because every addSound overwrites it.
        Heard.played.clear()
        Heard.calls = 0
        Timber.plant(Heard)
    }

    @After
    fun tearDown() {
        // Uprooting here keeps Heard from receiving logs from later code that runs outside this
        // test.
        Timber.uproot(Heard)
        device.shutdown()
    }

    /**
     * Builds the expected clip names for one call. chain("A002", "2") gives none,
     * zz_invite_number, a, 0, 0, 2, zz_at_examination_room, 2, zz_ka.
     */
    private fun chain(qNo: String, room: String) =
        listOf("none", "zz_invite_number") + qNo.lowercase().map { "$it" } + listOf("zz_at_examination_room", room, "zz_ka")

    @Test
    fun callOnARoom2BoardPlaysItsClipsInOrderAndThenShowsThePendingCall() = twoCalls()

    /** A002 is finished while it is announced: the held call still waits for it, then shows. */
    @Test
    fun aCallFinishedWhileItIsAnnouncedStillHandsOnToTheHeldCall() = twoCalls("finish A002")

    private fun twoCalls(vararg then: String) {
        device.launch()
        device.login("board2", "pass2", "OPD01")
        // The wait for one open socket ensures the backend commands below reach a board that is
        // listening.
        assertTrue(device.waitUntil(30.0) { device.activity() is BoardRoom2Activity && device.backend.openSockets() == 1 })
        device.backend.command("call A002 2")
        device.backend.command("call A005 1") // held while A002 is announced
        then.forEach { device.backend.command(it) }

        val grid = device.view("recyclerView") as RecyclerView
        // Reads room 1's current queue from the first cell. If the cell or its text is missing,
        // toString yields "null", which simply fails the comparison.
        val room1 = { grid.findViewHolderForAdapterPosition(0)?.itemView?.findViewById<TextView>(R.id.currentQueue)?.text.toString() }
        assertTrue(device.waitUntil(30.0) {
            // check throws inside the wait, so showing A005 before any zz_ka fails the test at
            // once, not only at the deadline.
            check(room1() != "A005" || "zz_ka" in Heard.played) { "the held call was shown before the first announcement's closing word" }
            // Two closing words mean both chains have been handed to the player.
            Heard.played.count { it == "zz_ka" } == 2
        })
        // The log must hold exactly both chains, A002's first, with nothing repeated or skipped.
        // This holds even when A002 is finished mid-announcement.
        assertEquals(chain("A002", "2") + chain("A005", "1"), Heard.played)
        // The first call's closing word released it, and the board shows the held call's list.
        assertTrue("Room 1 shows ${room1()}", device.waitUntil(10.0) { room1() == "A005" })
    }

    /** The screen goes off and on twice (Robolectric's controller of the board, which Device keeps), then a call: it is queued once. */
    private fun boardTurnedOffAndOnQueuesACallOnce(user: String, password: String) {
        device.launch()
        device.login(user, password, "OPD01")
        assertTrue(device.waitUntil(30.0) { device.activity() !is LoginActivity && device.backend.openSockets() == 1 })
        // Device's private list of controllers is read by reflection. The last controller, the
        // board, is taken through pause, stop, restart and resume, twice. Any extra call handling
        // left behind by these cycles would show up below as more than one addSound.
        repeat(2) { ReflectionHelpers.getField<List<ActivityController<*>>>(device, "activities").last().pause().stop().restart().resume() }
        device.waitFor(2.0)
        device.backend.command("call A002 2")
        assertTrue(device.waitUntil(10.0) { Heard.calls > 0 })
        // After the first addSound, two more seconds give a duplicate time to arrive before the
        // count is checked.
        device.waitFor(2.0)
        assertEquals(1, Heard.calls)
    }

    @Test
    fun standardBoardTurnedOffAndOnQueuesACallOnce() = boardTurnedOffAndOnQueuesACallOnce("board1", "pass1")

    @Test
    fun room2BoardTurnedOffAndOnQueuesACallOnce() = boardTurnedOffAndOnQueuesACallOnce("board2", "pass2")

    @Test
    fun room3BoardTurnedOffAndOnQueuesACallOnce() = boardTurnedOffAndOnQueuesACallOnce("board3", "pass3")

    /** Sound2 on the app's own player, after a login with [parameter]; true if the board's callback ran. */
    private fun announce(parameter: String, qNo: String, room: String, rId: Int = 2, lang: String = "th"): Boolean {
        // The sound parameter string goes in the login response's fifth field. The request's lang
        // is fixed to th, while the queue's own lang is passed in the QueueEntity below.
        Parameter.setParameter(
            ResponseLoginEntity("", "", "", "", parameter, "", "", arrayListOf(), "0000", ""),
            RequestLoginEntity("board", "pass", "OPD01", lang = "th"))
        Heard.played.clear()
        var called = false
        // A new player per announcement, released at the end, keeps one call's playback state from
        // leaking into the next.
        val player = SimpleExoPlayer.Builder(device.app).build()
        Sound2(player, DefaultDataSourceFactory(device.app, "test")).apply {
            setOnCallSoundListener(object : Sound2.OnCallSoundListener {
                override fun callQueue() { called = true }
            })
            addSound(QueueEntity(1, rId, qNo, "10:00:00", lang, room, 1, "CAL", s_id = 1, index = 0))
        }
        // Both conditions must hold: at least one clip was handed over, and the player has reached
        // STATE_ENDED.
        assertTrue(device.waitUntil(20.0) { Heard.played.isNotEmpty() && player.playbackState == Player.STATE_ENDED })
        player.release()
        return called
    }

    @Test
    fun queueNumberIsSpokenCharacterByCharacter() {
        // The space in "B 07" is dropped, so only b, 0 and 7 are spoken; "Room 3" yields 3.
        assertTrue(announce("sound:women2018", "B 07", "Room 3"))
        assertEquals(chain("B07", "3"), Heard.played)
    }

    @Test
    fun onlyTheRoomNamesLastWordIsSpokenBeforeAnyBracket() {
        announce("sound:women2018", "A1", "Room 3 (ENT)")
        // For "Room 3 (ENT)", only 3 is spoken; "Room" and the bracketed part add no words.
        assertEquals(listOf("zz_at_examination_room", "3", "zz_ka"), Heard.words.takeLast(3))
        announce("sound:women2018", "A1", "Exam 12B")
        assertEquals(listOf("zz_at_examination_room", "12", "b", "zz_ka"), Heard.words.takeLast(4))
        // "12B" becomes the words 12 and b. No clip plays for 12, so the played list ends with b
        // and then zz_ka.
        assertEquals(listOf("zz_at_examination_room", "b", "zz_ka"), Heard.played.takeLast(3)) // no clip "12"
        announce("sound:women2018", "A1", "Exam B12")
        assertEquals(listOf("zz_at_examination_room", "b", "12", "zz_ka"), Heard.words.takeLast(4))
        announce("sound:women2018", "A1", "ห้องตรวจ")
        // A room name with no Latin letters or digits adds no room word, only the fixed room
        // phrase and the closing word.
        assertEquals(listOf("zz_at_examination_room", "zz_ka"), Heard.words.takeLast(2))
    }

    @Test
    fun voiceComesFromSoundAndTheRoomWordFromSoundRoom() {
        // men2018 has only its closing clip here: the other words are skipped, the callback still runs.
        assertTrue(announce("sound:Man2018,sound_room:2-ZZ_At_Department/x-zz_bad", "A1", "Room 2"))
        // With Man2018, the sound_room entry for room 2 becomes the room word in lower case,
        // zz_at_department. The closing word is zz_sir, and the x-zz_bad entry has no effect on
        // room 2.
        assertEquals(listOf("none", "zz_invite_number", "a", "1", "zz_at_department", "2", "zz_sir"), Heard.words)
        assertEquals(listOf("none", "zz_sir"), Heard.played)
        announce("sound:Man2018,sound_room:2-zz_at_department", "A1", "Room 1", rId = 1)
        // Room 1 has no sound_room entry, so its room word, the fifth word, falls back to
        // zz_at_examination_room.
        assertEquals("zz_at_examination_room", Heard.words[4])
        announce("sound:woman2019", "A1", "Room 2")
        assertEquals("zz_ka", Heard.words.last())
    }

    @Test
    fun everyVoiceOfTheSoundConfigEndsItsCallWithTheBoardsCallback() {
        device.launch() // the screens give Parameter its context, which reads sound_config
        // Each voice in the app's sound config, in both th and en, must reach callQueue. A voice
        // that stalls before its last clip times out or returns false.
        for (voice in Parameter.soundConfig.sound_list.map { it.sound_id }) for (lang in listOf("th", "en"))
            assertTrue("$voice ($lang)", announce("sound:$voice", "A1", "Room 2", lang = lang))
    }

    @Test
    fun man2020AddsTheQueuesLanguageToEveryWord() {
        // man2020 has only its closing clips here: the other words are skipped.
        announce("sound:men2020", "A1", "Room 2", lang = "TH")
        // Each word after "none" gets the queue's lang as a suffix, lower-cased, so "TH" becomes
        // _th.
        assertEquals(listOf("none", "zz_invite_number_th", "a_th", "1_th", "zz_at_examination_room_th", "2_th", "zz_sir_th"), Heard.words)
        assertEquals(listOf("none", "zz_sir_th"), Heard.played)
        announce("sound:man2020", "A1", "Room 2", lang = "en")
        // In English, the room phrase becomes two words, zz_at_the_en and zz_examination_room_en.
        assertEquals(listOf("none", "zz_invite_number_en", "a_en", "1_en", "zz_at_the_en", "zz_examination_room_en", "2_en", "zz_sir_en"), Heard.words)
    }
}
