/*
 * Runs a waiting-room board that shows one room's name, status and reason, the queue being called,
 * and up to four other queues, all driven by socket events from SocketViewModel. onCreate builds
 * the views, an ExoPlayer-backed Sound2 and the socket observer. Each Event goes to showQueue,
 * which picks the current queue and fills the four under-queue slots, and a "CAL" event also
 * queues a call sound. Connection events only recolour the internetStatus view. The currentQueue
 * view's tag holds the id of the queue on display, and showQueue reads it back to keep that queue
 * out of the "past" list.
 */
package queq.hospital.boardroom.presentation.activity

import android.graphics.Color
import android.graphics.PorterDuff
import android.os.Bundle
import android.view.View
import android.widget.ImageView
import android.widget.TextView

import androidx.constraintlayout.widget.ConstraintLayout
import androidx.lifecycle.ViewModelProvider

import com.google.android.exoplayer2.SimpleExoPlayer
import com.google.android.exoplayer2.upstream.DefaultDataSourceFactory
import com.google.android.exoplayer2.util.Util

import dagger.android.AndroidInjection

import javax.inject.Inject

import queq.hospital.boardroom.R
import queq.hospital.boardroom.core.base.activity.BaseActivity
import queq.hospital.boardroom.core.base.viewmodel.BaseViewModelFactory
import queq.hospital.boardroom.core.utility.Language
import queq.hospital.boardroom.core.utility.Parameter
import queq.hospital.boardroom.core.utility.Sound2
import queq.hospital.boardroom.core.utility.setAutoFontSize
import queq.hospital.boardroom.core.utility.startBlink
import queq.hospital.boardroom.domain.socket.QueueEntity
import queq.hospital.boardroom.domain.socket.RoomEntity
import queq.hospital.boardroom.domain.socket.SocketEventEntity
import queq.hospital.boardroom.domain.socket.SocketState
import queq.hospital.boardroom.helper.constance.Type
import queq.hospital.boardroom.presentation.dialog.DialogLanguageFragment
import queq.hospital.boardroom.presentation.viewmodel.SocketViewModel

import timber.log.Timber

/**
 * The language dialog calls onLanguageChange on this activity, and Sound2 reports calls through
 * callQueue, which does nothing here.
 */
class BoardStandardActivity : BaseActivity(), DialogLanguageFragment.LanguageChangeListener,
    Sound2.OnCallSoundListener {

    @Inject
    lateinit var factory: BaseViewModelFactory
    /**
     * The ViewModel is created lazily, so the injected factory is set before first use; reading it
     * before AndroidInjection.inject would fail on the uninitialised lateinit factory.
     */
    private val viewModel: SocketViewModel by lazy {
        ViewModelProvider(this, factory)[SocketViewModel::class.java]
    }

    /**
     * Views are looked up on first access, so nothing may touch this before setContentView; it has
     * exactly four slots, which caps how many waiting queues are shown.
     */
    private val underQueueList: Array<TextView> by lazy {
        arrayOf(
            findViewById<TextView>(R.id.underQueue1),
            findViewById<TextView>(R.id.underQueue2),
            findViewById<TextView>(R.id.underQueue3),
            findViewById<TextView>(R.id.underQueue4)
        )
    }
    /**
     * The player is built in onCreate, shared with Sound2 for call audio and released in
     * onDestroy.
     */
    private var player: SimpleExoPlayer? = null

    private var dataSourceFactory: DefaultDataSourceFactory? = null

    private var sound: Sound2? = null

    private var data: List<SocketEventEntity>? = null

    private val socketEventEntity = arrayListOf<HashMap<String, Any>>()

    override fun onLanguageChange() {
        findViewById<TextView>(R.id.currentQueueTitle).text = Language.callQueue(this)
        findViewById<TextView>(R.id.underQueueLabel).text = Language.underQueueLabel(this)
        // Room status isn't stored, so it is re-derived from the shown label: Thai or English
        // "open" text maps to ROOM_OPEN, anything else to ROOM_CLOSE_BUSY, then relabelled in the new language.
        findViewById<TextView>(R.id.roomStatus).text =
            Language.roomStatusLabel(this, if (findViewById<TextView>(R.id.roomStatus).text.toString() == resources.getString(R.string.room_status_open_th) || findViewById<TextView>(
                    R.id.roomStatus
                ).text.toString() == resources.getString(R.string.room_status_open_en)
            ) Type.ROOM_OPEN else Type.ROOM_CLOSE_BUSY)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        // Injection runs before super.onCreate so the factory is already set when viewModel is
        // first read in initWebSocket.
        AndroidInjection.inject(this)
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_board_standard)
        initViews()
        initCrashlytics()
        player = SimpleExoPlayer.Builder(this).build()
        dataSourceFactory =
            DefaultDataSourceFactory(this, Util.getUserAgent(this, this::class.java.simpleName))
        sound = dataSourceFactory?.let {
            // player was assigned just above, so the non-null assertion holds at this point.
            Sound2(player!!, it).apply {
                setOnCallSoundListener(this@BoardStandardActivity)
            }
        }
        // Once per board: the observer and the socket stream stay through pauses and end at destroy.
        initWebSocket()
        // pingSocket runs after the observer is attached, so any state it produces reaches the
        // board.
        viewModel.pingSocket(this)
    }

    override fun onDestroy() {
        super.onDestroy()
        Timber.d("standardBoard : onDestroy")
        // The view model's compositeDisposable is cleared before the player is released, ending
        // the work it holds for this board.
        viewModel.compositeDisposable.clear()
        player?.release()
    }

    override fun onStart() {
        super.onStart()
        Timber.d("standardBoard : onStart")
    }

    override fun onStop() {
        super.onStop()
        Timber.d("standardBoard : onStop")
    }

    private fun initWebSocket() {
        viewModel.fetchSocket(this)
        // The observer is bound to this activity's lifecycle and only delivers states while the
        // activity is at least started.
        viewModel.socketState.observe(this, {
            when (it) {
                is SocketState.Event -> {
                    // Only "CAL" events queue a sound, but every Event still refreshes the board
                    // below.
                    if(it.type == "CAL"){
                        sound?.addSound(it.queue)
                    }
                    showQueue(it.items)
                }
                is SocketState.Connected -> {
                    findViewById<View>(R.id.internetStatus)
                        .setBackgroundColor(Color.GREEN)
                }
                is SocketState.Disconnected -> {
                    findViewById<View>(R.id.internetStatus)
                        .setBackgroundColor(Color.RED)
                }
                else -> {}
            }
        })
    }

    private fun showQueue(dataList: List<SocketEventEntity>) {

        // Receiving queue data implies the link is up, so the indicator turns green even without a
        // Connected state.
        findViewById<View>(R.id.internetStatus)
            .setBackgroundColor(Color.GREEN)

        // An empty list leaves the previous board untouched.
        if (dataList.isEmpty()) return

        // Room details come from the first item only.
        setRoomInformation(dataList[0].room)
        setCurrentQueue(getCurrentQueue(dataList))

        // In "past" mode, previously called queues other than the one shown are listed too
        val underQueueList = arrayListOf<QueueEntity>()
        dataList.forEach {
            underQueueList.addAll(it.underQueueList)
            val queue = it.currentQueue
            if (queue != null) {
                // setCurrentQueue has just set the tag, so this id is the newly shown queue. With
                // items A (id 5, shown) and B (id 7) in "past" mode, only B's queue is added. If
                // no queue is shown the tag is "", which is not an Int, so every current queue is
                // added.
                val id = findViewById<TextView>(R.id.currentQueue).tag
                if (id !is Int || queue.q_id != id) {
                    when (Parameter.subQueueLine) {
                        "past" -> underQueueList.add(queue)
                    }
                }
            }
        }

        // "past" lists the newest time first; any other setting lists the oldest first. For
        // example, times 10, 30 and 20 give 30, 20, 10 or 10, 20, 30.
        when (Parameter.subQueueLine) {
            "past" -> setUnderQueueList(underQueueList.sortedByDescending { it.time })
            else -> setUnderQueueList(underQueueList.sortedBy { it.time })
        }
    }

    private fun setRoomInformation(room: RoomEntity) {
        // A null r_name throws here.
        findViewById<TextView>(R.id.roomName).text = room.r_name!!.trim()
        findViewById<TextView>(R.id.roomStatus).text =
            Language.roomStatusLabel(this, room.status)
        // A null or blank reason clears the field; "Lunch" shows as "( Lunch )".
        findViewById<TextView>(R.id.roomReason).text =
            room.reason_text.let { reason -> if (reason == null || reason.isBlank()) "" else "( ${room.reason_text} )" }
        // An open room uses the configured colour; any other status uses a fixed red.
        findViewById<TextView>(R.id.roomStatus).background.setColorFilter(
            if (room.status == Type.ROOM_OPEN)
                Parameter.colorTextStatusBg else Color.parseColor("#c2272f"),
            PorterDuff.Mode.SRC_ATOP
        )
    }

    private fun setCurrentQueue(queue: QueueEntity?) {
        // An empty string marks "no queue", which showQueue tells apart from a real Int id.
        findViewById<TextView>(R.id.currentQueue).tag = queue?.q_id ?: ""
        findViewById<TextView>(R.id.currentQueue).text = queue?.q_no ?: ""
        // The number blinks only while its queue is being called.
        startBlink(findViewById<TextView>(R.id.currentQueue),
            queue?.isCalling ?: false
        )
    }

    private fun setUnderQueueList(list: List<QueueEntity>) {
        underQueueList.forEachIndexed { index, it ->
            it.text = if (list.isNotEmpty() && index < list.size) {
                list[index].q_no
            } else ""
        }
    }

    /**
     * The first item whose queue is calling wins. Otherwise the queue with the latest time is
     * used, and null times sort last in the descending order, so if no item has a current queue
     * the result is null. It needs a non-empty list, which showQueue ensures.
     */
    private fun getCurrentQueue(dataList: List<SocketEventEntity>): QueueEntity? {
        val callingItem = dataList.firstOrNull { item ->
            item.currentQueue?.isCalling == true
        }
        return if (callingItem != null) {
            callingItem.currentQueue
        } else {
            dataList.sortedByDescending { it.currentQueue?.time }[0].currentQueue
        }
    }

    /**
     * Colours and labels are applied before version, title, logout and logo setup; none of these
     * depend on socket data.
     */
    private fun initViews() {
        initViewColor()
        initAutoSizingTextView()
        initAppVersion(findViewById<TextView>(R.id.version))
        initBoardTitle(findViewById<TextView>(R.id.boardTitle))
        initLogOutButton(findViewById<ImageView>(R.id.logoutButton))
        initHospitalImage(findViewById<ImageView>(R.id.hospitalLogo))
        findViewById<TextView>(R.id.underQueueLabel).text = Language.underQueueLabel(this)
    }

    private fun initAutoSizingTextView() {
        // Maximum sizes differ per field so the current queue number stays the largest text on the
        // board.
        findViewById<TextView>(R.id.roomName).setAutoFontSize(100)
        findViewById<TextView>(R.id.roomReason).setAutoFontSize(50)
        findViewById<TextView>(R.id.underQueue1).setAutoFontSize(86)
        findViewById<TextView>(R.id.underQueue2).setAutoFontSize(86)
        findViewById<TextView>(R.id.underQueue3).setAutoFontSize(86)
        findViewById<TextView>(R.id.underQueue4).setAutoFontSize(86)
        findViewById<TextView>(R.id.currentQueue).setAutoFontSize(180)
        findViewById<TextView>(R.id.currentQueueTitle).setAutoFontSize(130)
    }

    private fun initViewColor() {
        findViewById<TextView>(R.id.roomName).setTextColor(Parameter.colorText)
        findViewById<TextView>(R.id.roomReason).setTextColor(Parameter.colorText)
        findViewById<TextView>(R.id.underQueueLabel).setTextColor(Parameter.colorText)
        findViewById<TextView>(R.id.underQueue1).setTextColor(Parameter.colorText)
        findViewById<TextView>(R.id.underQueue2).setTextColor(Parameter.colorText)
        findViewById<TextView>(R.id.underQueue3).setTextColor(Parameter.colorText)
        findViewById<TextView>(R.id.underQueue4).setTextColor(Parameter.colorText)
        findViewById<TextView>(R.id.boardTitle).setTextColor(Parameter.colorText)
        findViewById<TextView>(R.id.roomStatus).setTextColor(Parameter.colorTextStatus)
        // The call area's background is tinted with SRC_ATOP, so its shape is kept while its
        // colour follows the configuration.
        findViewById<ConstraintLayout>(R.id.currentQueueBackground).background.setColorFilter(
            Parameter.colorTextCallBg,
            PorterDuff.Mode.SRC_ATOP
        )
        findViewById<TextView>(R.id.currentQueueTitle).text = Language.callQueue(this)
        findViewById<TextView>(R.id.underQueueLabel).text = Language.underQueueLabel(this)
        findViewById<TextView>(R.id.currentQueue).setTextColor(Parameter.colorTextCall)
        findViewById<TextView>(R.id.currentQueueTitle).setTextColor(Parameter.colorTextCall)
    }

    override fun callQueue() {

    }
}
