/*
 * Builds an ordered list of sound-clip names for one queue call and plays them one after another
 * on the shared ExoPlayer. The constructor fills wordSplitList from the queue event and the voice
 * preference: the invite phrase, each queue character, the room phrase, each room-number part,
 * then a closing word. playSound plays the entry at currentPosition and registers this object as a
 * player listener. onPlayerStateChanged moves to the next entry each time a clip ends, and after
 * the last one it unregisters itself and reports to onFinishListener. Call playSound once to
 * start, and set the finish listener before the last clip ends.
 */
package queq.hospital.boardroom.sound

import android.content.Context
import android.util.Log
import com.google.android.exoplayer2.Player
import com.google.android.exoplayer2.SimpleExoPlayer
import com.google.android.exoplayer2.source.ProgressiveMediaSource
import com.google.android.exoplayer2.upstream.DataSource
import com.google.android.exoplayer2.upstream.DefaultDataSourceFactory
import com.google.android.exoplayer2.upstream.RawResourceDataSource
import com.google.android.exoplayer2.util.Util
import queq.hospital.boardroom.datamodel.QueueEvent
import queq.hospital.boardroom.helper.PreferencesManager
import java.util.Locale

@Suppress("PLUGIN_WARNING")
class NewSound(context: Context, queueEvent: QueueEvent?, private val player: SimpleExoPlayer) : Player.EventListener {

    private val pref: PreferencesManager = PreferencesManager.getInstance(context)

    private val thailand = "_th"
    private var zzPrefix: String = ""

    /**
     * Index into wordSplitList of the clip now playing; it only ever increases.
     */
    private var currentPosition: Int = 0
    private var soundType: String
    private var countryCode: String
    private val tag: String = this.javaClass.simpleName
    /**
     * Starts with "none", so index 0 plays that clip before any spoken word; with a null
     * queueEvent this is the only entry.
     */
    private val wordSplitList: ArrayList<String> = arrayListOf("none")
    private var soundRoom: String? = null
    private lateinit var roomNumber: Array<String>
    private lateinit var queueSplitWord: List<String>

    @Suppress("PLUGIN_WARNING")
    private var dataSourceFactory: DataSource.Factory


    init {
        soundType = getSoundType(pref.sound)
        // Both values depend on the same test on pref.sound, so they are on or off together: with
        // it, queue character "A" becomes "zz_a_th", without it plain "a".
        zzPrefix = if (pref.sound.contains("2020")) "zz_" else ""
        countryCode = if (pref.sound.contains("2020")) thailand else ""
        dataSourceFactory = DefaultDataSourceFactory(context, Util.getUserAgent(context, tag))


        queueEvent?.apply {
            soundRoom = getSoundRoom(this.r_id, pref.soundRoom)
            roomNumber = RoomHelper.findRoomNumberInArray(this.room)
            // split("") yields empty strings at both ends, which the filter drops: "A 12" gives
            // ["A", "1", "2"].
            queueSplitWord = this.q_no.replace(" ", "").split("").filter { it.isNotBlank() }

            wordSplitList.add("zz_invite_number$countryCode")
            wordSplitList.addAll(queueSplitWord.map { "$zzPrefix${it.lowercase(Locale.getDefault())}$countryCode" })
            // A room phrase found in preferences replaces the default phrase and gets neither the
            // prefix nor the suffix.
            wordSplitList.add(soundRoom ?: "zz_at_examination_room$countryCode")
            wordSplitList.addAll(roomNumber.map { "$zzPrefix$it$countryCode" }.toList())
            // "women", "women2019" and "woman2019_aor" contain "wo" and end with "zz_ka"; every
            // other type ends with "zz_sir".
            if (soundType.contains("wo")) {
                wordSplitList.add("zz_ka$countryCode")
            } else {
                wordSplitList.add("zz_sir$countryCode")
            }

            Log.d(tag, "Sound : " + pref.sound)
            Log.d(tag, "Sound Room : " + soundRoom)
            Log.d(tag, "Room Number : " + roomNumber.joinToString())
            Log.d(tag, "Queue Number : " + this.q_no)
            Log.d(tag, "Split Result : $wordSplitList")
        }


    }

    fun playSound() {
        // SoundSuffixes gives R.raw.none when the voice type is unknown or no raw resource has the
        // built name.
        val currentSoundId = SoundSuffixes.getSoundRes(wordSplitList[currentPosition], soundType)
        val mediaSource = ProgressiveMediaSource.Factory(dataSourceFactory)
            .createMediaSource(RawResourceDataSource.buildRawResourceUri(currentSoundId))

        player.addListener(this)
        player.prepare(mediaSource)
        player.playWhenReady = true
    }


    /**
     * Maps the stored voice preference to the key that SoundSuffixes.getSoundRes expects; any
     * other value falls back to "women".
     */
    private fun getSoundType(soundType: String): String {
        return when (soundType) {
            "woman2019" -> "women2019"
            "man2019" -> "men2019"
            "man2020" -> "man2020"
            "men2018" -> "men"
            "woman2019_aor" -> "woman2019_aor"
            else -> "women"
        }
    }

    /**
     * parameter holds "id-name" pairs joined by "/". The first pair whose id equals roomId gives
     * its part after "-", trimmed: id 5 in "3-a/5-b" gives "b". Null if parameter is null or
     * nothing matches.
     */
    private fun getSoundRoom(roomId: Int, parameter: String?): String? {
        val split = parameter?.split("/")
        split?.map {
            if (it.split("-")[0].trim() == roomId.toString()) {
                return it.split("-")[1].trim()
            }
        }
        return null
    }


    override fun onPlayerStateChanged(playWhenReady: Boolean, playbackState: Int) {
        if (playbackState == Player.STATE_ENDED) {
            // With 7 entries, the end of the clip at index 6 makes currentPosition 7, which is not
            // below 7, so the sequence finishes instead of playing again.
            currentPosition++
            if (currentPosition >= wordSplitList.size) {
                // Unregisters first so that later state changes on the shared player no longer
                // advance this sequence.
                player.removeListener(this)
                // Reports only true, and nothing happens if no listener was set.
                onFinishListener?.onFinish(true)
            } else {
                playSound()
            }
        }
    }

    private var onFinishListener: OnFinishListener? = null

    fun setOnFinishListener(listener: OnFinishListener) {
        this.onFinishListener = listener
    }

    interface OnFinishListener {
        fun onFinish(isFinish: Boolean)
    }

}
