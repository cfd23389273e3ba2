/*
 * Keeps the board's settings in Hawk storage: every property except context writes its key on set
 * and, on get, reads it back with a fallback used when the key is absent. After login,
 * setParameter passes the server's comma-separated parameter string to splitParameter, which
 * stores it as the parameter map. Each find function then reads that map, validates one setting
 * against fixed choices or defaults, and setParameter stores the result. Colors are kept as parsed
 * color ints, and lists and pairs as parsed values. Assign context before reading soundConfig or
 * soundType, because their fallbacks load raw JSON resources.
 */
package queq.hospital.boardroom.core.utility

import android.content.Context
import android.graphics.Color
import android.util.Log
import com.google.gson.Gson
import com.orhanobut.hawk.Hawk
import java.io.BufferedReader
import java.io.InputStreamReader
import java.util.Locale
import kotlin.properties.Delegates
import queq.hospital.boardroom.R
import queq.hospital.boardroom.domain.SoundConfig
import queq.hospital.boardroom.domain.socket.QueueEntity
import queq.hospital.boardroom.domain.user.RequestLoginEntity
import queq.hospital.boardroom.domain.user.ResponseLoginEntity
import queq.hospital.boardroom.domain.user.StationList

object Parameter {

    /**
     * Delegates.notNull makes any read before assignment throw IllegalStateException. Kotlin
     * evaluates a getter's fallback argument on every read, so the soundConfig and soundType
     * getters reach this context through soundDefault and soundDefaultType even when a value is
     * already stored.
     */
    var context: Context by Delegates.notNull()
    /**
     * ใส่ค่า เสียง ที่จะเรียก ในแต่ละห้อง
     * Map(1 , "man2018")
     * */
    var soundRoom: HashMap<Int, String>
        set(value) { Hawk.put("soundRoom", value) }
        get() = Hawk.get("soundRoom", HashMap())

    var callSound: ArrayList<HashMap<String, String>>
        set(value) { Hawk.put("callSound", value) }
        get() = Hawk.get("callSound", ArrayList())


    var soundQueue: Int
        set(value) { Hawk.put("soundQueue", value) }
        get() = Hawk.get("soundQueue", -1)

    var soundQueueList: ArrayList<QueueEntity>
        set(value) { Hawk.put("soundQueueList", value) }
        get() = Hawk.get("soundQueueList", ArrayList())

    var callSoundId: ArrayList<String>
        set(value) { Hawk.put("callSoundId", value) }
        get() = Hawk.get("callSoundId", ArrayList())

    var soundConfig: SoundConfig
        set(value) { Hawk.put("soundConfig", value) }
        get() = Hawk.get("soundConfig", soundDefault())

    var soundType: SoundConfig
        set(value) { Hawk.put("soundType", value) }
        get() = Hawk.get("soundType", soundDefaultType())


    var authentication: String
        set(value) { Hawk.put("authentication", value) }
        get() = Hawk.get("authentication", "")

    var boardStyle: String
        set(value) { Hawk.put("boardStyle", value) }
        get() = Hawk.get("boardStyle", "standard")

    var boardTitle: String?
        set(value) { Hawk.put("boardTitle", value) }
        get() = Hawk.get("boardTitle", null)

    var boxData: List<Int>
        set(value) { Hawk.put("boxData", value) }
        get() = Hawk.get("boxData", ArrayList())

    /**
     * Holds the two numbers parsed from call_limit, as (first, second); reads return (2, 5) until
     * setParameter stores a value.
     */
    var callLimit: Pair<Long, Long>
        set(value) { Hawk.put("callLimit", value) }
        get() = Hawk.get("callLimit", Pair(2L, 5L))

    /**
     * The find fallback runs on every read, so until a color is stored it is computed from
     * whatever parameter map is stored, or else from the fixed hex default.
     */
    var colorText: Int
        set(value) { Hawk.put("colorText", value) }
        get() = Hawk.get("colorText", findColorText())

    var colorTextCall: Int
        set(value) { Hawk.put("colorTextCall", value) }
        get() = Hawk.get("colorTextCall", findColorTextCall())

    var colorTextCallBg: Int
        set(value) { Hawk.put("colorTextCallBg", value) }
        get() = Hawk.get("colorTextCallBg", findColorTextCallBg())

    var colorTextStatus: Int
        set(value) { Hawk.put("colorTextStatus", value) }
        get() = Hawk.get("colorTextStatus", findColorTextStatus())

    var colorTextStatusBg: Int
        set(value) { Hawk.put("colorTextStatusBg", value) }
        get() = Hawk.get("colorTextStatusBg", findColorTextStatusBg())

    var colorTextTitle: Int
        set(value) { Hawk.put("colorTextTitle", value) }
        get() = Hawk.get("colorTextTitle", findColorTextTitle())

    var fontSize: String
        set(value) { Hawk.put("fontSize", value) }
        get() = Hawk.get("fontSize", "M")

    var hideCloseRoom: Boolean
        set(value) { Hawk.put("hideCloseRoom", value) }
        get() = Hawk.get("hideCloseRoom", false)

    var hospitalImage: String
        set(value) { Hawk.put("hospitalImage", value) }
        get() = Hawk.get("hospitalImage", "")

    var hospitalName: String
        set(value) { Hawk.put("hospitalName", value) }
        get() = Hawk.get("hospitalName", "")

    var language: String
        set(value) { Hawk.put("language", value) }
        get() = Hawk.get("language", "th")

    var pageSec: Long
        set(value) { Hawk.put("pageSec", value) }
        get() = Hawk.get("pageSec", 10)

    var parameter: Map<String, String>
        set(value) { Hawk.put("parameter", value) }
        get() = Hawk.get("parameter", mapOf())

    var server: String
        set(value) { Hawk.put("server", value) }
        get() = Hawk.get("server", "Production")

    var showOnlyRoom: List<Int>
        set(value) { Hawk.put("showOnlyRoom", value) }
        get() = Hawk.get("showOnlyRoom", ArrayList())

    var sound: String
        set(value) { Hawk.put("sound", value) }
        get() = Hawk.get("sound", "women")

    var stationNameList: String
        set(value) { Hawk.put("stationNameList", value) }
        get() = Hawk.get("stationNameList", "")

    var stationList: ArrayList<StationList>
        set(value) { Hawk.put("stationList", value) }
        get() = Hawk.get("stationList", ArrayList())

    var subQueueLine: String
        set(value) { Hawk.put("subQueueLine", value) }
        get() = Hawk.get("subQueueLine", "next")

    var token: String
        set(value) { Hawk.put("token", value) }
        get() = Hawk.get("token", "")

    var username: String
        set(value) { Hawk.put("username", value) }
        get() = Hawk.get("username", "")

    var zoneLinks: String
        set(value) { Hawk.put("zoneLinks", value) }
        get() = Hawk.get("zoneLinks", "")

    var zoneLinksSocket: String
        set(value) { Hawk.put("zoneLinksSocket", value) }
        get() = Hawk.get("zoneLinksSocket", "")

    /**
     * Parses the raw sound_config JSON into a SoundConfig with Gson. use closes the reader, and
     * with it the resource stream, even if parsing throws.
     */
    private fun soundDefault(): SoundConfig {
        val inputStream = context
            .applicationContext.resources.openRawResource(R.raw.sound_config)
        return BufferedReader(InputStreamReader(inputStream)).use { bufReader ->
            Gson().fromJson(bufReader, SoundConfig::class.java)
        }
    }

    private fun soundDefaultType(): SoundConfig {
        val inputStream = context
            .applicationContext.resources.openRawResource(R.raw.sound_config_type)
        return BufferedReader(InputStreamReader(inputStream)).use { bufReader ->
            Gson().fromJson(bufReader, SoundConfig::class.java)
        }
    }

    /**
     * Splits on commas first and then on colons, and drops any entry that has no colon. Example: "
     * page_sec: 15, call_limit:3/8 " becomes {page_sec=15, call_limit=3/8}.
     */
    private fun splitParameter(value: String) {
        val param = HashMap<String, String>()
        value.trim().replace(listOf("\n", "\b", "\t"), "").split(",").forEach { entry ->
            val parts = entry.split(":")
            if (parts.size > 1) {
                // values may themselves contain ':', so join the remaining parts back
                var entryValue = parts[1].trim()
                // Each piece is trimmed before the pieces are rejoined, so "k: a : b" gives the
                // value "a:b".
                for (i in 2 until parts.size) entryValue += ":" + parts[i].trim()
                // When a key is repeated, the later entry overwrites the earlier one.
                param[parts[0].trim()] = entryValue
            }
        }
        // Replaces the stored map as a whole, so keys missing from this response are no longer
        // present.
        parameter = param
    }

    /**
     * The parameter map must be stored before any find call, because every find function reads it
     * from storage. The login identity, token, hospital details and station data are copied from
     * the response and request unchanged.
     */
    fun setParameter(response: ResponseLoginEntity, request: RequestLoginEntity) {
        Log.e(this.javaClass.simpleName, response.parameter)
        splitParameter(response.parameter)

        sound = findSound()
        pageSec = findPageSec()
        boxData = findBoxData()
        fontSize = findFontSize()
        colorText = findColorText()
        callLimit = findCallLimit()
        soundRoom = findSoundRoom()

        token = response.user_token
        // boardStyle must be stored before findColorTextCallBg and findColorTextStatusBg run,
        // because their fallback colors depend on it.
        boardStyle = findBoardStyle()
        boardTitle = findBoardTitle()
        username = request.login_name
        zoneLinks = response.zone_links
        zoneLinksSocket = response.zone_links_socket
        subQueueLine = findSubQueueLine()
        showOnlyRoom = findShowOnlyRoom()
        colorTextCall = findColorTextCall()
        hideCloseRoom = findHideCloseRoom()
        colorTextTitle = findColorTextTitle()
        hospitalName = response.hospital_name
        hospitalImage = response.hospital_logo
        colorTextCallBg = findColorTextCallBg()
        colorTextStatus = findColorTextStatus()
        colorTextStatusBg = findColorTextStatusBg()

        // Stores a display string of the distinct station names next to the full station list.
        stationNameList = findStationList(response.station_list)
        stationList = response.station_list
    }

    /**
     * Matching ignores case; an absent or unrecognised value falls back to "standard".
     */
    private fun findBoardStyle(): String = when (parameter["board_style"]?.lowercase(Locale.getDefault())) {
        "standard" -> "standard"
        "room2" -> "room2"
        "room3" -> "room3"
        else -> "standard"
    }

    /**
     * A literal comma would split the entry in splitParameter, so commas arrive as "&#44;" and are
     * restored here. Returns null when the key is absent.
     */
    private fun findBoardTitle(): String? = parameter["board_title"]
        ?.replace("&#44;", ",")

    /**
     * Parts that isNumber rejects are dropped and repeats are removed in first-seen order. For
     * example, "3/1/3" gives [3, 1] when isNumber accepts each part.
     */
    private fun findBoxData(): List<Int> = parameter["box_data"]
        ?.split("/")
        ?.filter { part -> isNumber(part.trim()) }
        ?.map { part -> part.trim().toInt() }
        ?.distinct()
        ?: ArrayList()

    /**
     * Any missing, single-part or non-numeric input gives (2, 5). Parts after the second are
     * ignored, so "3/8/9" gives (3, 8).
     */
    private fun findCallLimit(): Pair<Long, Long> {
        val limit = parameter["call_limit"] ?: return Pair(2, 5)
        val split = limit.split("/")
        if (split.size <= 1) return Pair(2, 5)
        if (isNotNumber(split[0].trim())) return Pair(2, 5)
        if (isNotNumber(split[1].trim())) return Pair(2, 5)
        return Pair(split[0].trim().toLong(), split[1].trim().toLong())
    }

    private fun findColorText(): Int {
        val color = parameter["color_text"]
            ?.takeIf { value -> isColor(value) }
            ?: "#0958A5"
        return Color.parseColor(color)
    }

    private fun findColorTextCall(): Int {
        val color = parameter["color_text_call"]
            ?.takeIf { value -> isColor(value) }
            ?: "#FFFFFF"
        return Color.parseColor(color)
    }

    /**
     * An absent value, or one that isColor rejects, falls back to a color chosen by the stored
     * boardStyle: one hex for "standard" and another for every other style.
     */
    private fun findColorTextCallBg(): Int {
        val color = parameter["color_text_call_bg"]
            ?.takeIf { value -> isColor(value) }
            ?: if (boardStyle == "standard") "#C2272F" else "#0958A5"
        return Color.parseColor(color)
    }

    private fun findColorTextStatus(): Int {
        val color = parameter["color_text_status"]
            ?.takeIf { value -> isColor(value) }
            ?: "#FFFFFF"
        return Color.parseColor(color)
    }

    private fun findColorTextStatusBg(): Int {
        val color = parameter["color_text_status_bg"]
            ?.takeIf { value -> isColor(value) }
            ?: if (boardStyle == "standard") "#0C3B79" else "#309160"
        return Color.parseColor(color)
    }

    private fun findColorTextTitle(): Int {
        val color = parameter["color_text_title"]
            ?.takeIf { value -> isColor(value) }
            ?: "#1F4181"
        return Color.parseColor(color)
    }

    /**
     * Matching ignores case; anything other than S, M, L or XL becomes "M".
     */
    private fun findFontSize(): String = when (parameter["font_size"]?.uppercase(Locale.getDefault())) {
        "S" -> "S"
        "M" -> "M"
        "L" -> "L"
        "XL" -> "XL"
        else -> "M"
    }

    /**
     * The result is true only for "true" in any letter case; any other text, or no key, gives
     * false.
     */
    private fun findHideCloseRoom(): Boolean = parameter["hide_close_room"]
        ?.lowercase(Locale.getDefault())
        ?.let { value -> value == "true" }
        ?: false

    /**
     * A value that isNumber rejects, or a missing key, gives 10.
     */
    private fun findPageSec(): Long = parameter["page_sec"]
        ?.takeIf { value -> isNumber(value) }
        ?.toLong()
        ?: 10L

    /**
     * Parsed like findBoxData, except that repeated room numbers and their order are kept.
     */
    private fun findShowOnlyRoom(): List<Int> = parameter["show_only_room"]
        ?.split("/")
        ?.filter { part -> isNumber(part.trim()) }
        ?.map { part -> part.trim().toInt() }
        ?: ArrayList()


    /**
     * Accepts both spellings of each voice in any case and maps them to a single stored name: the
     * 2018 male voice is stored as "men2018", while the 2019 and 2020 male voices are stored with
     * "man". Anything else becomes "women2018".
     */
    private fun findSound(): String = when (parameter["sound"]?.lowercase(Locale.getDefault())) {
        "man2018" -> "men2018"
        "men2018" -> "men2018"
        "man2019" -> "man2019"
        "men2019" -> "man2019"
        "man2020" -> "man2020"
        "men2020" -> "man2020"
        "woman2019" -> "woman2019"
        "women2019" -> "woman2019"
        "women2019_aor" -> "woman2019_aor"
        "woman2019_aor" -> "woman2019_aor"
        else -> "women2018"
    }

    /**
     * Parses slash-separated "room-voice" entries. For example, "1-Man2018/2-woman2019" gives
     * {1=man2018, 2=woman2019}. Entries with no dash or a non-numeric room are skipped, only the
     * text between the first and second dash is kept, and a repeated room keeps its last voice.
     * Voices are only lowercased and are not passed through findSound's aliases.
     */
    private fun findSoundRoom(): HashMap<Int, String> {
        val listRoom = HashMap<Int, String>()
        parameter["sound_room"]?.split("/")?.forEach { entry ->
            val parts = entry.split("-")
            if (parts.size < 2) return@forEach
            if (isNotNumber(parts[0].trim())) return@forEach
            listRoom[parts[0].trim().toInt()] = parts[1].trim().lowercase(Locale.getDefault())
        }
        return listRoom
    }

    /**
     * Keeps the first station for each station_id and joins the names as the list's toString gives
     * them, without brackets. For example, [A, B] becomes "A, B". Any brackets inside a station
     * name are removed as well.
     */
    private fun findStationList(station: ArrayList<StationList>): String =
        station.distinctBy { it.station_id }.map { it.station_name }.toString()
            .replace("[", "")
            .replace("]", "")

    /**
     * Matching ignores case; only "next", "past" and "next_noroom" are kept, and anything else
     * becomes "next".
     */
    private fun findSubQueueLine(): String = when (parameter["sub_queue_line"]?.lowercase(Locale.getDefault())) {
        "next" -> "next"
        "past" -> "past"
        "next_noroom" -> "next_noroom"
        else -> "next"
    }
}
