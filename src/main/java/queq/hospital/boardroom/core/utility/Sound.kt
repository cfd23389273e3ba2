/*
 * Turns a called queue entry into an ordered list of raw audio clip names and plays them one after
 * another through ExoPlayer. addSound appends the words for one call (a silent lead-in,
 * invitation, queue characters, room phrase, room name, closing particle) to the shared word queue
 * and starts the player only when it is idle or ended. Each time playback reaches STATE_ENDED,
 * onPlayerStateChanged calls startPlayer, which takes the next name, resolves it to an R.raw id by
 * reflection and plays it, so calls added during playback simply wait their turn.
 */
package queq.hospital.boardroom.core.utility

import com.google.android.exoplayer2.Player
import com.google.android.exoplayer2.SimpleExoPlayer
import com.google.android.exoplayer2.source.ProgressiveMediaSource
import com.google.android.exoplayer2.upstream.DefaultDataSourceFactory
import com.google.android.exoplayer2.upstream.RawResourceDataSource
import java.util.ArrayList
import java.util.HashMap
import java.util.LinkedList
import javax.inject.Inject
import queq.hospital.boardroom.R
import queq.hospital.boardroom.domain.socket.QueueEntity
import timber.log.Timber

class Sound @Inject constructor(
        private val player: SimpleExoPlayer,
        private val factory: DefaultDataSourceFactory
) : Player.EventListener {

    /**
     * FIFO of clip names shared by addSound (producer) and startPlayer (consumer); a name is
     * removed as soon as it is taken for playback.
     */
    private val word = LinkedList<String>()
    private var callList = arrayListOf<HashMap<String, String>>()
    private var callListId = arrayListOf<String>()

    fun addSound(queue: QueueEntity) {
        val countryCode = getCountryCode(queue.lang ?: "en")
        word.addAll(listOf(
                "none",
                "zz_invite_number$countryCode"
        ))
        word.addAll(splitQueueNumber(queue.q_no, countryCode))
        word.addAll(getSoundRoom(queue.r_id, countryCode))
        word.addAll(splitRoomNameCharacter(queue.room!!, countryCode))
        // Closing particle: "zz_ka" when the voice set name contains "wo", otherwise "zz_sir",
        // with the same language suffix as the other clips.
        word.add(("zz_ka".takeIf { "wo" in Parameter.sound } ?: "zz_sir") + countryCode)
        Timber.e("getSoundRoom3 ${Parameter.sound} [${queue.lang}] : ${Parameter.soundRoom}")
        Timber.e("getSoundRoom4 : ${getSoundRoom(queue.r_id, countryCode)}")
        Timber.e("addSoundWord : $word")

        Parameter.soundQueue = word.size
        // While a clip is playing the ended-event chain will reach the new words, so starting here
        // too would cut the current clip off.
        if (player.playbackState == Player.STATE_IDLE || player.playbackState == Player.STATE_ENDED) {
            startPlayer()
        }
    }

    private fun splitRoomName(room: String, countryCode: String): String {
        return "${room.removeBracket().split(" ").lastOrNull() ?: ""}$countryCode"
    }

    private fun splitRoomNameCharacter(room: String, countryCode: String): ArrayList<String> {
        var roomName = ""
        // Anything from the first "(" on is dropped; a "(" at index 0 gives 0, which fails end >
        // 0, so the whole name is kept.
        var end = room.indexOf("(", startIndex = 0, ignoreCase = false)
        if (end > 0) {
            roomName = room.substring(0, end).trim()
        } else roomName = room

        val roomList = roomName.split(" ")
        val sound = arrayListOf<String>()

        // For the last word "8B" with "_en": it starts with a digit, so "8_en" then "b_en"; for
        // "A12" the letters come first, giving "a_en" then "12_en", the digits spoken as one clip.
        roomList.forEachIndexed { i, text ->

            val textCharacter = text.toLowerCase().replace("[0-9]".toRegex(),"")  //return สิทธิ์
            val textNumeric = text.replace("[a-zA-Z]".toRegex(),"")     //return 8
            val listTextCharacter = textCharacter.map { c -> "$c" }     // return [ส][ิ][ท][ธ][ิ][์]

            // only the last word of the room name is spoken
            if (i == roomList.size - 1) {
                // A last word with no Latin letter and no digit adds nothing, so such room names
                // are not spelled out.
                if (!Regex("[a-zA-Z]").containsMatchIn(text) && !Regex("[0-9]").containsMatchIn(text)) return@forEachIndexed

                if(text[0].isDigit()) {
                    sound.add("$textNumeric${countryCode}")
                    listTextCharacter.forEach {
                        if (it != "") {
                            sound.add("${it.toLowerCase()}${countryCode}")
                        }
                    }
                } else {
                    listTextCharacter.forEach {
                        if (it != "") {
                            sound.add("${it.toLowerCase()}${countryCode}")
                        }
                    }
                    if(textNumeric != "") {
                        sound.add("$textNumeric${countryCode}")
                    }
                }

            }

        }

        return sound
    }

    private fun splitQueueNumber(queue: String, countryCode: String): List<String> {
        // Splitting on "" yields empty strings at both ends, which the blank filter removes; "A
        // 12" with "_th" becomes a_th, 1_th, 2_th.
        return queue.replace(" ", "")
                .split("")
                .filter { it.isNotBlank() }
                .map { "${it.toLowerCase()}$countryCode" }
    }

    private fun getSoundRoom(room: Int, countryCode: String): List<String> {
        Timber.e("getSoundRoom1  : ${Parameter.soundRoom[room]} / ${Parameter.soundRoom}"+ " ** "+room + " - "+countryCode)
        // Rooms missing from Parameter.soundRoom fall back to a generic phrase; a "" suffix also
        // takes the else branch.
        val sound = Parameter.soundRoom[room] ?: when(countryCode){
            "_en" -> "zz_examination_room"
            else -> "zz_at_examination_room"
        }
        Timber.e("getSoundRoom2  :  $sound" )

        var word = ArrayList<String>()

        // English phrases naming a room or department get a separate "at the" clip before them.
        if (("department" in sound || "room" in sound) && countryCode == "_en") {
            word.add("zz_at_the_en")
        }
        word.add("$sound$countryCode")

        return word
    }

    private fun startPlayer() {
        try{
            Timber.e("word : $word")
            // An empty queue makes poll return null, which ends the chain; a name with no matching
            // resource is skipped by recursing to the next one.
            word.poll()?.let {
                val sound = getSoundId(it)

                if (sound != null) {
                    player.prepare(ProgressiveMediaSource
                            .Factory(factory)
                            .createMediaSource(RawResourceDataSource.buildRawResourceUri(sound)))

                    player.addListener(this)
                    player.playWhenReady = true

                    checkLastCall(it)
                } else startPlayer()
            }
        } catch (ex: Exception) {
            Timber.e("SoundException : ${ex.message}")
        }


    }

    private fun checkLastCall(word: String) {
    }

    override fun onPlayerStateChanged(playWhenReady: Boolean, playbackState: Int) {
        if (playbackState == Player.STATE_ENDED) startPlayer()
    }

    /**
     * Suffixes are added only for voice sets containing "man2020": "th" maps to "_th", every other
     * language to "_en"; other voice sets get no suffix.
     */
    private fun getCountryCode(lang: String) = if ("man2020" in Parameter.sound) {
        when (lang.toLowerCase()) {
            "th" -> "_th"
            else -> "_en"
        }
    } else ""

    /**
     * "none" is looked up as is; every other name is prefixed with the voice set name and "_".
     */
    private fun getSoundId(sound: String) = if (sound == "none") toRawId(sound)
    else toRawId(Parameter.sound + "_" + sound)

    private fun toRawId(name: String): Int? {
        return try {
            // R.raw ids are static int fields, so reading one ignores the object argument; a name
            // with no such field returns null.
            val field = R.raw::class.java.getDeclaredField(name)
            field.getInt(field)

        } catch (e: Exception) {
            null
        }
    }
}
