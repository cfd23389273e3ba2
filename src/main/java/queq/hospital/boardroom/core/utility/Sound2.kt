/*
 * Turns a queue call into a chain of short sound clips and plays them one at a time through an
 * ExoPlayer. addSound appends clip names for one queue entity to a shared LinkedList and starts
 * playback only when the player is idle or ended. After that, each STATE_ENDED event polls the
 * next name, so calls for several queues play back to back until the list is empty. Each name is
 * resolved to a raw resource by reflection. When the closing polite word starts, the registered
 * listener's callQueue runs, so setOnCallSoundListener must be called before any sound is queued.
 */
package queq.hospital.boardroom.core.utility

import com.google.android.exoplayer2.Player
import com.google.android.exoplayer2.SimpleExoPlayer
import com.google.android.exoplayer2.source.MediaSource
import com.google.android.exoplayer2.source.ProgressiveMediaSource
import com.google.android.exoplayer2.upstream.DefaultDataSourceFactory
import com.google.android.exoplayer2.upstream.RawResourceDataSource
import com.google.gson.Gson
import java.util.LinkedList
import java.util.Locale
import kotlin.properties.Delegates
import queq.hospital.boardroom.R
import queq.hospital.boardroom.domain.socket.QueueEntity
import timber.log.Timber

class Sound2(private val player: SimpleExoPlayer, private val factory: DefaultDataSourceFactory) :
    Player.EventListener {

    /**
     * Pending clip names in play order: addSound appends at the tail and startPlayer polls from
     * the head.
     */
    private val word = LinkedList<String>()
    private var callList = ArrayList<HashMap<String, String>>()
    private var callListId = ArrayList<String>()
    private var queue: QueueEntity? = null
    private var queueList = arrayListOf<QueueEntity>()


    interface OnCallSoundListener {
        fun callQueue()
    }

    /**
     * Reading this before setOnCallSoundListener has been called throws IllegalStateException.
     */
    private var mCallback by Delegates.notNull<OnCallSoundListener>()

    fun setOnCallSoundListener(mCallback: OnCallSoundListener) {
        this.mCallback = mCallback
    }

    fun addSound(queue: QueueEntity) {

        val countryCode: String = getCountryCode(queue.lang ?: "en")
        // For a Thai call with a man2020 voice, the list grows by none, zz_invite_number_th, one
        // clip per queue character, the room clips, then zz_ka_th or zz_sir_th.
        word.addAll(listOf("none", "zz_invite_number" + countryCode))
        word.addAll(splitQueueNumber(queue.q_no, countryCode))
        word.addAll(getSoundRoom(queue.r_id, countryCode))
        // A null room throws here, before anything is queued or played.
        word.addAll(splitRoomNameCharacter(queue.room!!, countryCode))
        // The clip is picked by whether Parameter.sound contains "wo", and checkLastCall treats
        // this last word as the trigger for callQueue.
        word.add((if (Parameter.sound.contains("wo")) "zz_ka" else "zz_sir") + countryCode)
        this.queue = queue
        Timber.e("getSoundRoom3 ${Parameter.sound} [${queue.lang}] : ${Parameter.soundRoom}")
        Timber.e("getSoundRoom4 : ${getSoundRoom(queue.r_id, countryCode)}")
        Timber.e("addSoundWord : $word")
        // Starting only when idle or ended keeps a playing clip from being cut off, because the
        // ended event will go on to the newly added words.
        if (player.playbackState == Player.STATE_IDLE || player.playbackState == Player.STATE_ENDED)
            startPlayer()

    }

    private fun splitRoomName(room: String, countryCode: String): String {
        return "${room.removeBracket().split(" ").lastOrNull() ?: ""}$countryCode"
    }

    /**
     * Only the last space-separated token before a "(" at index above 0 makes sounds: each letter
     * becomes its own clip and the digits stay as one clip, in the token's order. "Room 12A" with
     * "_en" gives 12_en then a_en, and "Room A12" gives a_en then 12_en.
     */
    private fun splitRoomNameCharacter(room: String, countryCode: String): ArrayList<String> {

        val index = room.indexOf("(", 0, false)

        val roomNewText = if (index > 0) {
            room.substring(0, index).trim()
        } else {
            room
        }

        val roomList: List<String> = roomNewText.split(" ")
        val sound = arrayListOf<String>()
        roomList.forEachIndexed { index, s ->
            if (index == roomList.size - 1) {
                // A last token with no ASCII letter or digit adds no clip.
                if (s.contains("[a-zA-Z]".toRegex()) || s.contains("[0-9]".toRegex())) {
                    val soundCharacter = s.replace("[0-9]".toRegex(), "").lowercase(Locale.getDefault())
                    val soundNumeric = s.replace("[a-zA-Z]".toRegex(), "")
                    val array: List<String> = soundCharacter.map { it.toString() }
                    if (s[0].isDigit()) {
                        sound.add("$soundNumeric$countryCode")
                        array.forEach {
                            if (it != "")
                                sound.add("${it.lowercase(Locale.getDefault())}$countryCode")
                        }
                    } else {
                        array.forEach {
                            if (it != "")
                                sound.add("${it.lowercase(Locale.getDefault())}$countryCode")
                        }
                        if (soundNumeric != "")
                            sound.add("$soundNumeric$countryCode")
                    }
                }
            }

        }

        return sound
    }

    private fun splitQueueNumber(queue: String, countryCode: String): List<String> {
        // split("") leaves empty first and last entries, and the filter drops them, so "A 05" with
        // "_th" becomes a_th, 0_th, 5_th.
        return queue.replace(" ", "").split("")
            .filter { it.isNotBlank() }
            .map { "${it.lowercase(Locale.getDefault())}$countryCode" }
    }


    private fun getSoundRoom(room: Int, countryCode: String): List<String> {
        Timber.e("getSoundRoom1  : ${Parameter.soundRoom[room]} / ${Parameter.soundRoom} ** $room - $countryCode")
        // An unmapped r_id falls back to a default clip, and every suffix other than "_en",
        // including "", gets the "at" variant.
        val soundRoom = Parameter.soundRoom[room] ?: if (countryCode != "_en") "zz_at_examination_room" else "zz_examination_room"
        Timber.e("getSoundRoom2  :  $soundRoom")
        val sound = arrayListOf<String>()
        // This extra clip already carries its own suffix, so the suffix is not appended to it
        // again.
        if ((soundRoom.contains("department") || soundRoom.contains("room")) && (countryCode == "_en")) sound.add("zz_at_the_en")
        sound.add(soundRoom + countryCode)
        return sound
    }

    private fun startPlayer() {
        try {
            Timber.e("startPlayer checkLastCall  word : $word")
            // This shadows the field. poll returns null when the list is empty, and that ends the
            // chain.
            val word = word.poll()
            if (word != null) {
                val source = getSoundId(word)
                if (source != null) {

                    val audioSource: MediaSource =
                        ProgressiveMediaSource.Factory(factory)
                            .createMediaSource(RawResourceDataSource.buildRawResourceUri(source))
                    player.prepare(audioSource)
                    player.addListener(this)
                    player.playWhenReady = true
                    // The callback fires when the closing clip starts, not when it finishes.
                    checkLastCall(word, queue!!)

                } else {
                    // A name with no raw resource is skipped by recursing to the next word.
                    startPlayer()
                }
            }

        } catch (ex: Exception) {
            // Errors are only logged, and the chain goes on only if this clip was already prepared
            // before the failure.
            Timber.e("startPlayer checkLastCall SoundException : ${ex.message}")
        }

    }

    private fun checkLastCall(word: String, queue: QueueEntity) {
        Timber.e("checkLastCall : " + word + " ---* " + Gson().toJson(Parameter.soundQueueList))
        if (word.contains("zz_ka") || word.contains("zz_sir")) {
            Timber.e("socketEventEntityCall 4: ${Gson().toJson(word)}")
            Timber.e("socketEventEntityCall 5: ${Gson().toJson(queue)}")
            mCallback.callQueue()
        }

    }

    override fun onPlayerStateChanged(playWhenReady: Boolean, playbackState: Int) {
        if (playbackState == Player.STATE_ENDED) {
            startPlayer()
        }
    }

    private fun getCountryCode(lang: String): String {
        // Without a man2020 voice the suffix is "", otherwise "_th" for Thai and "_en" for every
        // other language.
        if (!Parameter.sound.contains("man2020"))
            return ""
        return if (lang.lowercase(Locale.getDefault()) == "th")
            "_th"
        else
            "_en"
    }

    private fun getSoundId(sound: String): Int? {
        // Other names get the voice prefix: voice man2020 with word 5_th looks up man2020_5_th.
        return if (sound == "none")
            sound.toRawId()
        else
            (Parameter.sound + "_" + sound).toRawId()
    }

    // Resolves a raw resource id by its field name, or null if there is none
    private fun String.toRawId(): Int? {
        return try {
            // R.raw fields are static, so the argument passed to getInt is ignored.
            val field = R.raw::class.java.getDeclaredField(this)
            field.getInt(field)
        } catch (e: Exception) {
            null
        }
    }

}
