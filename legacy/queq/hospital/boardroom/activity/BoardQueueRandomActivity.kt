/*
 * Drives a full-screen room board that shows the queue number being called, the next four numbers
 * and whether the room is open. Data arrives through the ConnectWebSocket callbacks: onQueueInit
 * and onQueueEvent pass it to QueueManager, whose two LiveData streams are observed here to fill
 * the text views, while onRoomEvent updates the room header directly. The callFirst flag, set by
 * onStart and onQueueInit and cleared by onQueueEvent, decides whether a change of the current
 * queue is announced with a blink and a sound. Announcements wait in callQueueList and play one at
 * a time through a single ExoPlayer, which onDestroy releases along with the socket.
 */
package queq.hospital.boardroom.activity

import android.content.Intent
import android.graphics.Color
import android.graphics.PorterDuff
import android.os.Build
import android.os.Bundle
import android.util.Log
import android.util.TypedValue
import android.view.View
import android.view.animation.AlphaAnimation
import android.view.animation.Animation

import androidx.core.content.ContextCompat
import androidx.core.widget.TextViewCompat
import androidx.lifecycle.Observer

import com.bumptech.glide.request.RequestOptions
import com.google.android.exoplayer2.ExoPlayerFactory
import com.google.android.exoplayer2.SimpleExoPlayer

import java.util.LinkedList

import kotlinx.android.synthetic.main.activity_board_queue_random.*

import queq.hospital.boardroom.GlideApp
import queq.hospital.boardroom.R
import queq.hospital.boardroom.api.ConnectWebSocket
import queq.hospital.boardroom.controller.QueueManager
import queq.hospital.boardroom.datamodel.Queue
import queq.hospital.boardroom.datamodel.QueueEvent
import queq.hospital.boardroom.datamodel.Queue_Init
import queq.hospital.boardroom.datamodel.Room
import queq.hospital.boardroom.helper.PreferencesManager
import queq.hospital.boardroom.helper.constance.Type
import queq.hospital.boardroom.helper.Tool
import queq.hospital.boardroom.helper.getVersionText
import queq.hospital.boardroom.language.Language
import queq.hospital.boardroom.sound.NewSound
import queq.hospital.boardroom.sound.Sound

class BoardQueueRandomActivity : BaseActivity(), ConnectWebSocket.CallBackWebSocketListener {
    private val tag = javaClass.simpleName

    private lateinit var prefs: PreferencesManager
    private val connectWebSocket  by lazy { ConnectWebSocket(this) }
    /**
     * Declared but not read or written by the code in this class.
     */
    private var sound: Sound? = null

    /**
     * Non-null only while an announcement is playing, so playSound uses it as a busy flag.
     */
    private var newSound: NewSound? = null

    // Manager
    private val mQueueManager by lazy { QueueManager(applicationContext) }

    /**
     * Created in initViews and shared by every NewSound, so only one announcement can use it at a
     * time.
     */
    private lateinit var player: SimpleExoPlayer


    override fun onStart() {
        super.onStart()
        // Reset here so the state replayed when the screen returns to the foreground is shown
        // without being announced.
        callFirst = true

    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_board_queue_random)

        // Order matters: views and prefs must exist before the observers and socket callbacks
        // touch them.
        initViews()
        initQueueObserver()
        initWebSocket()
    }

    override fun onDestroy() {
        super.onDestroy()
        player.release()
        connectWebSocket.disconnectSocket()
    }

    override fun onWindowFocusChanged(hasFocus: Boolean) {
        super.onWindowFocusChanged(hasFocus)
        val decorView =window.decorView
        // With focus on KitKat or newer, sticky immersive mode hides the bars and brings them back
        // after a swipe; otherwise the same flags are set without the sticky one.
        if (hasFocus && Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            decorView.systemUiVisibility =View.SYSTEM_UI_FLAG_LAYOUT_STABLE or
            View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION or
            View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN or
            View.SYSTEM_UI_FLAG_HIDE_NAVIGATION or
            View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY or
            View.SYSTEM_UI_FLAG_FULLSCREEN
        }else {
            decorView.systemUiVisibility =View.SYSTEM_UI_FLAG_LAYOUT_STABLE or
            View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION or
            View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN or
            View.SYSTEM_UI_FLAG_HIDE_NAVIGATION or
            View.SYSTEM_UI_FLAG_FULLSCREEN
        }
    }


    private fun initViews() {

        initAutoSizingTextView()

        player = ExoPlayerFactory.newSimpleInstance(this)
        // Must be set before the colour and font lookups below, which all read prefs.
        prefs = PreferencesManager.getInstance(this)



        tvVersion.text = getVersionText(this)

        GlideApp.with(this)
                .load(prefs.hospitalLogoUrl)
                .apply(RequestOptions()
                        .centerCrop()
                        .placeholder(R.drawable.ic_hospital_loading)
                )
                .into(ivLogoPlace)



        // Title of the queue list below the current queue
        tvNextQueueTitle.text = if (prefs.subQueueLine.trim() == Type.PAST) Language.label_past_calling_queue else Language.label_next_calling_queue

        // A blank preference falls back to the resource colour; a non-blank value must parse with
        // Color.parseColor or it throws.
        val textColor = if(prefs.colorText.isBlank()) { ContextCompat.getColor(this,R.color.blue_light) } else { Color.parseColor(prefs.colorText)}
        // Unlike the others, the call and status text colours have no fallback, so these
        // preferences must always hold a valid colour string.
        val callTextColor = Color.parseColor(prefs.colorTextCall)

        val callBgColor = if(prefs.colorTextCallBg.isBlank()) { ContextCompat.getColor(this,R.color.red_dark) } else { Color.parseColor(prefs.colorTextCallBg)}
        val statusTextColor = Color.parseColor(prefs.colorTextStatus)

        // Set Text color
        tvRoomName.setTextColor(textColor)
        tvRoomStatusReason.setTextColor(textColor)
        tvNextQueueTitle.setTextColor(textColor)
        tvNextQueue1.setTextColor(textColor)
        tvNextQueue2.setTextColor(textColor)
        tvNextQueue3.setTextColor(textColor)
        tvNextQueue4.setTextColor(textColor)
        tvRoomTitle.setTextColor(textColor)
        tvRoomStatus.setTextColor(statusTextColor)

        // Set language
        tvWaitingQueueTitle.text = Language.label_txt_waitting_queue_title

        // set bg color
        layoutCurrentQueue.background.setColorFilter(callBgColor, PorterDuff.Mode.SRC_ATOP)
        tvCurrentQueueTitle.setTextColor(callTextColor)
        tvCurrentQueueTitle.text = Language.label_txt_current_queue_title
        tvCurrentQueue.setTextColor(callTextColor)

        setFont()
    }

    private fun setFont(){
        // Unknown codes fall back to 56. Example: "L" on a screen with density 2.0 gives 64 × 2.0
        // = 128 pixels.
        val size =when(prefs.fontSize!!){
            "S" -> 48
            "L" -> 64
            "XL" -> 72
            else -> 56
        }

        tvCurrentQueue.setTextSize(TypedValue.COMPLEX_UNIT_PX,toPixel(size))
    }

    private fun initAutoSizingTextView() {
        // Arguments are minimum size, maximum size and step, all in sp, so each view shrinks in
        // steps of 4 sp to fit its box.
        TextViewCompat.setAutoSizeTextTypeUniformWithConfiguration(tvRoomName
                ,32,100,4,TypedValue.COMPLEX_UNIT_SP)
        TextViewCompat.setAutoSizeTextTypeUniformWithConfiguration(tvRoomStatusReason
                ,32,50,4,TypedValue.COMPLEX_UNIT_SP)
        TextViewCompat.setAutoSizeTextTypeUniformWithConfiguration(tvCurrentQueue
                ,150,180,4,TypedValue.COMPLEX_UNIT_SP)
        TextViewCompat.setAutoSizeTextTypeUniformWithConfiguration(tvNextQueue1
                ,50,86,4,TypedValue.COMPLEX_UNIT_SP)
        TextViewCompat.setAutoSizeTextTypeUniformWithConfiguration(tvNextQueue2
                ,50,86,4,TypedValue.COMPLEX_UNIT_SP)
        TextViewCompat.setAutoSizeTextTypeUniformWithConfiguration(tvNextQueue3
                ,50,86,4,TypedValue.COMPLEX_UNIT_SP)
        TextViewCompat.setAutoSizeTextTypeUniformWithConfiguration(tvNextQueue4
                ,50,86,4,TypedValue.COMPLEX_UNIT_SP)
    }


    /**
     * FIFO of calls that have not been announced yet; playSound takes them from the head.
     */
    internal val callQueueList = LinkedList<QueueEvent>()

    internal fun playSound() {
        // Runs only when nothing is playing. Each finished sound clears newSound and calls this
        // again, which drains the queue one event at a time.
        if (callQueueList.size > 0 && newSound == null) {
            val queueEvent = callQueueList.poll()
            newSound = NewSound(this, queueEvent, player)
            newSound?.setOnFinishListener(object : NewSound.OnFinishListener {
                override fun onFinish(isFinish: Boolean) {
                    if (isFinish) {
                        newSound = null
                        playSound()
                    }
                }

            })
            newSound?.playSound()
        }
    }

    /**
     * Fades the current number in and reverses it repeatedly. Example: "A012" has length 4, so
     * repeatCount is 8 and nine 500 ms passes follow. A null length leaves repeatCount at 0 and
     * gives a single fade-in.
     */
    internal fun blinkingText(length: Int?) {
        val anim = AlphaAnimation(0.0f, 1.0f)
        anim.duration = 500 //You can manage the time of the blink with this parameter
        anim.startOffset = 20
        anim.repeatMode = Animation.REVERSE
        length?.let {
            anim.repeatCount = length +4
        }
        tvCurrentQueue.startAnimation(anim)
    }


    private fun initWebSocket() {
        connectWebSocket.onConnectServiceSocket(this)
    }

    private fun initQueueObserver() {
        // Removing first keeps a second call from adding a duplicate observer.
        mQueueManager.mQueues.removeObserver(mQueueObserver)
        mQueueManager.mQueues.observe(this, mQueueObserver)

        mQueueManager.mCurrentCallingQueue.removeObserver(mCurrentQueueObserver)
        mQueueManager.mCurrentCallingQueue.observe(this, mCurrentQueueObserver)
    }

    private val mQueueObserver = object : Observer<Pair<Int, List<Queue>>> {
        override fun onChanged(queueBottomList: Pair<Int, List<Queue>>?) {
            queueBottomList?.let {
                // List items 0 to 3 go to the views at indices 1 to 4 of tvQueueNumberList; index
                // 0, the current queue, is never written here. With only two items, rows 3 and 4
                // are cleared. The Int in the pair is not read.
                for (i in 0..3) {
                    if (i <= queueBottomList.second.lastIndex)
                        tvQueueNumberList[i + 1].text = queueBottomList.second[i].q_no
                    else
                        tvQueueNumberList[i + 1].text = ""
                }

            }
        }
    }

    private val mCurrentQueueObserver = object : Observer<Pair<Int, QueueEvent>> {
        override fun onChanged(queueCurrent: Pair<Int, QueueEvent>?) {
            if (queueCurrent != null) {
                tvCurrentQueue.text = queueCurrent.second?.q_no
                // Only changes that follow a live queue event are announced; the snapshot from
                // init or a restart updates the text silently.
                if (!callFirst) {
                    // The blink starts 1234 ms after the sound is queued.
                    Tool.delay(1234){
                        blinkingText(queueCurrent.second?.q_no?.length)
                    }
                    callQueueList.offer(queueCurrent.second)
                    playSound()
                    callFirst=false
                }
            } else {
                tvCurrentQueue.text = ""
            }
        }
    }

    private fun setRoomInfo(room: Room?) {
        if (room != null) {
            // Wrapped so the view changes run on the UI thread whichever thread delivers the
            // callback.
            runOnUiThread {
                val roomStatus =if (room.status == Type.ROOM_OPEN) {
                    val statusBgColor = if(prefs.colorTextStatusBg.isBlank()) { ContextCompat.getColor(this,R.color.blue_dark) } else { Color.parseColor(prefs.colorTextStatusBg)}
                    tvRoomStatus.background.setColorFilter(statusBgColor, PorterDuff.Mode.SRC_ATOP)
                    Language.text_room_open
                } else {
                    // Fixed colour for a closed room; only the open colour follows preferences.
                    val closedBgColor = Color.parseColor("#c2272f")
                    tvRoomStatus.background.setColorFilter(closedBgColor, PorterDuff.Mode.SRC_ATOP)
                    Language.text_room_close
                }

                // A non-empty reason such as "Lunch" is shown as "( Lunch )"; null or empty shows
                // nothing.
                val reason = if (room.reason_text != null && room.reason_text != "") "( ${room.reason_text} )" else ""
                val roomName = if (room.r_name != null) room.r_name else ""
                Log.d(tag, "Room_Name : $roomName")

                // A blank name keeps whatever name is already on screen.
                if (roomName.trim().isNotEmpty())
                    tvRoomName.text = roomName

                tvRoomStatus.text = roomStatus
                tvRoomStatusReason.text = reason
                // With no board title set, the joined station names are shown instead; isSelected
                // lets a marquee-style TextView scroll.
                tvRoomTitle.text = if (prefs.boardTitle == "") getRoomName() else prefs.boardTitle
                tvRoomTitle.isSelected = true
            }
        }
    }

    private fun getRoomName(): String {
        var roomName =""
        prefs.stationLists.forEach {
            // Names are joined with commas, and a name already joined is skipped, so repeated
            // stations appear once.
            if (!roomName.split(",").contains(it.station_name))
                // Example: stations A, B, A give "A" then "A,B", and the second A is skipped.
                roomName += if (roomName == "") it.station_name else ",${it.station_name}"
        }
        return roomName
    }

    override fun onQueueInit(queueInit: Queue_Init?) {
        // Marks the coming QueueManager update as the initial state so it is not announced.
        callFirst = true
        queueInit?.let {
            // Only the first room is used, so room_list must hold at least one entry or this
            // throws.
            val room = queueInit.room_list[0]
            mQueueManager.init(queueInit, room.r_id, room)
            setRoomInfo(queueInit.room_list[0])
        }
    }

    override fun onQueueEvent(queueEvent: QueueEvent?) {
        // Cleared before the event reaches QueueManager so the current-queue observer announces
        // the resulting change.
        callFirst = false
        queueEvent?.let {
            mQueueManager.handleQueueEvent(queueEvent)
        }
    }

    override fun onRoomEvent(room: Room?) {
        setRoomInfo(room)
    }

    private fun toPixel(value: Int): Float {
        // Treats the value as density-independent pixels and multiplies it by the screen density.
        return (value * resources.displayMetrics.density)
    }

    override fun onConnectWebSocket() {
        // The status view is green while the socket is connected and red after it drops.
        runOnUiThread { vStatus.setBackgroundColor(Color.GREEN) }
    }

    override fun onDisConnectWebSocket() {
        runOnUiThread { vStatus.setBackgroundColor(Color.RED) }
    }

    override fun onBackPressed() {
        // When this app is the home launcher, Back opens the login screen and closes this one
        // instead of leaving the app.
        if(Tool.isAppDefaultLauncher(this)){
            startActivity(Intent(this,LoginActivity::class.java))
            finish()
        }else{
            super.onBackPressed()
        }
    }

    /**
     * True means the next current-queue change is shown without blink or sound.
     */
    private var callFirst = true

    /**
     * Lazy so the synthetic views are looked up only after setContentView. Index 0 is the current
     * queue; 1 to 4 are the next rows.
     */
    private val tvQueueNumberList by lazy {
        arrayOf(tvCurrentQueue, tvNextQueue1, tvNextQueue2, tvNextQueue3, tvNextQueue4)
    }
}
