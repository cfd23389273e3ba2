/*
 * Shows a two-column board of rooms with each room's current and waiting queue, fed by a
 * websocket, and announces calls by sound. onCreate builds the views, starts the auto-scroll loop
 * and connects the socket. onQueueInit then creates one QueueManager per shown room and observes
 * its LiveData. Later queue events go to the matching manager, whose updates reach the two
 * observers; these write the shared maps (mQueueCurrent, mQueueListWait), rebuild or prune
 * mQueueListRoom, push a copy to the adapter and queue calls for NewSound. onQueueInit must run
 * before any room event, because the rebuild reads the lateinit mQueueInit.
 */
package queq.hospital.boardroom.activity

import android.annotation.SuppressLint
import android.content.Intent
import android.graphics.Color
import android.os.Build
import android.os.Bundle
import android.os.Handler
import android.util.Log
import android.view.View

import androidx.lifecycle.Observer
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.bumptech.glide.request.RequestOptions
import com.google.android.exoplayer2.ExoPlayerFactory
import com.google.android.exoplayer2.SimpleExoPlayer

import java.util.ArrayList
import java.util.HashMap
import java.util.LinkedList

import kotlinx.android.synthetic.main.activity_board_room2.*

import queq.hospital.boardroom.GlideApp
import queq.hospital.boardroom.R
import queq.hospital.boardroom.adapter.Room2Adapter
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
import queq.hospital.boardroom.sound.NewSound
import queq.hospital.boardroom.sound.Sound

class BoardRoom2Activity : BaseActivity(), ConnectWebSocket.CallBackWebSocketListener {


    private val tag = this::class.java.simpleName


    private lateinit var player: SimpleExoPlayer

    /**
     * Index of the grid item the auto-scroll last jumped to. It moves by 2, one row of the
     * two-column grid, and wraps to 0.
     */
    private var count_room2 = 0
    /**
     * Calls waiting to be announced, first in first out. The current-queue observer adds at the
     * tail, playSound takes from the head, and checkShowOnlyRoom may drop the tail.
     */
    private val callQueueList = LinkedList<QueueEvent>()

    /**
     * Set true by onStart and onQueueInit and false by onQueueEvent. While it is true,
     * current-queue updates change the text but are not queued for sound.
     */
    private var callFirst = true
    /**
     * Room id to q_id of its current call. A value of 0 or null means no current call, which is
     * one condition for hiding a closed room.
     */
    private var mQueueCurrent: HashMap<Int, Int?> = HashMap()
    /**
     * Per room, set true by cancelQueueCall and back to false when a new current queue arrives. It
     * is passed to the adapter with each waiting list.
     */
    private val isClearQueue: HashMap<Int, Boolean> by lazy { HashMap<Int, Boolean>() }
    /**
     * Rooms now on the board, in mQueueInit.room_list order. setRoomStatus rebuilds it, the hide
     * logic prunes it, and the adapter only ever receives a copy.
     */
    private val mQueueListRoom: LinkedList<Room> by lazy { LinkedList<Room>() }
    /**
     * Last waiting list per room, read by the hide logic.
     */
    private val mQueueListWait: HashMap<Int, List<Queue>> by lazy { HashMap<Int, List<Queue>>() }

    private val connectWebSocket: ConnectWebSocket by lazy {
        ConnectWebSocket(
            this
        )
    }

    /**
     * One manager per shown room. onQueueEvent routes an event to the first one whose mRoomId
     * matches.
     */
    private val mQueueManagerList: ArrayList<QueueManager> by lazy { ArrayList<QueueManager>() }
    /**
     * Non-null while an announcement is playing. It keeps a second call from starting.
     */
    private var newSound: NewSound? = null

    private lateinit var mQueueInit: Queue_Init
    private lateinit var adapterRoom2: Room2Adapter


    private var sound: Sound? = null
    private lateinit var prefs: PreferencesManager


    /**
     * LiveData gives observers its latest values again when the activity becomes active. Setting
     * the flag here makes those replays update the text without sounding a call.
     */
    override fun onStart() {
        super.onStart()
        callFirst = true
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_board_room2)
        initViews()
        initWebSocket()
    }

    override fun onWindowFocusChanged(hasFocus: Boolean) {
        super.onWindowFocusChanged(hasFocus)
        val decorView = window.decorView
        // Sticky immersive mode is added only when the window has focus on KitKat or later.
        // Otherwise the bars are hidden without it.
        if (hasFocus && Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            decorView.systemUiVisibility =
                (View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                        or View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                        or View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                        or View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                        or View.SYSTEM_UI_FLAG_FULLSCREEN
                        or View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY)
        } else {
            decorView.systemUiVisibility =
                (View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                        or View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                        or View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                        or View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                        or View.SYSTEM_UI_FLAG_FULLSCREEN)
        }
    }

    private fun initQueueObserver() {
        // Observers are tied to this activity's lifecycle. The managers must already be in the
        // list, so this runs after onQueueInit fills it.
        for (qManager in mQueueManagerList) {
            qManager.mCurrentCallingQueue.observe(
                this,
                mCurrentQueueObserver
            )
            qManager.mQueues.observe(this, mQueueObserver)
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        // Removing the pending runnable stops the scroll loop from touching views after destroy.
        handlerAutoScroll.removeCallbacks(runnableAutoScroll)
        player.release()
        connectWebSocket.disconnectSocket()
    }

    private fun initWebSocket() {
        connectWebSocket.onConnectServiceSocket(this)
    }

    @SuppressLint("SetTextI18n")
    private fun initViews() {
        // A single player is passed to every NewSound and released in onDestroy.
        player = ExoPlayerFactory.newSimpleInstance(this)
        prefs = PreferencesManager.getInstance(this)


        tvVersion.text = getVersionText()
        GlideApp.with(this)
            .load(prefs.hospitalLogoUrl)
            .apply(
                RequestOptions()
                    .centerCrop()
                    .placeholder(R.drawable.ic_hospital_loading)
            )
            .into(ivLogoPlace)

        tvRoomTitle.setTextColor(Color.parseColor(prefs.getColorTextTitle()))
        // With no board title set, the title is the joined station names from getRoomName.
        tvRoomTitle.text = if (prefs.boardTitle == "") getRoomName() else prefs.boardTitle
        tvRoomTitle.isSelected = true

        adapterRoom2 = Room2Adapter(this, null)
        val numberOfColumns = 2
        // Two columns per row, which matches the step of 2 in runnableAutoScroll.
        rvRoomBox.layoutManager = GridLayoutManager(this, numberOfColumns, RecyclerView.VERTICAL,false)
        rvRoomBox.adapter = adapterRoom2

        autoScrollQueue()
    }


    private fun getRoomName(): String {
        var roomName = ""
        for (r in prefs.stationLists) {
            // Names already joined are skipped. Stations X, Y, X give "X,Y".
            if (!roomName.split(",").contains(r.station_name)) {
                roomName += if (roomName == "") r.station_name else "," + r.station_name
            }
        }
        return roomName
    }

    private val handlerAutoScroll = Handler()
    private val runnableAutoScroll = object : Runnable {
        override fun run() {
            try {
                // pageSec is read again on every tick, so a changed setting applies to the next
                // page. It is converted from seconds to milliseconds, for example "5" gives 5000.
                // Any exception here skips the postDelayed below, so the loop is not rescheduled.
                val speedScroll = PreferencesManager.getInstance(this@BoardRoom2Activity).pageSec.toInt()*1000
                // With 5 items the position goes 0, 2, 4, 0, because 4+2 is not below 5. With 4
                // items it goes 0, 2, 0. The else branch resets the index when the list has shrunk
                // below it.
                if(count_room2<adapterRoom2.itemCount){
                    count_room2 = if(count_room2+2<adapterRoom2.itemCount) count_room2+2 else 0
                    rvRoomBox.scrollToPosition(count_room2)
                }else{
                    rvRoomBox.scrollToPosition(0)
                    count_room2 = 0
                }

                handlerAutoScroll.postDelayed(this, speedScroll.toLong())
            } catch (e: java.lang.Exception) {
                Log.v(tag,"runnableAutoScroll Exception : $e")
            }
        }
    }

    private fun autoScrollQueue() {
        val speedScroll = prefs.pageSec.toInt()*1000
        // Clearing first keeps at most one scroll runnable pending.
        handlerAutoScroll.removeCallbacks(runnableAutoScroll)
        handlerAutoScroll.postDelayed(runnableAutoScroll, speedScroll.toLong())
    }

    private fun checkShowOnlyRoom(room_id: Int) {
        // split always returns at least one element. A call sounds if its room is listed or the
        // first entry is "-1". Otherwise this call, just queued at the tail, is dropped unplayed,
        // which also happens when the pref is empty.
        val arraySoundOnlyRoom = prefs.soundOnlyRoom.split("/")
        if (arraySoundOnlyRoom.isNotEmpty()) {
            val isShow = arraySoundOnlyRoom.firstOrNull { it == "$room_id" }
            if (isShow != null) {
                playSound()
            } else if (arraySoundOnlyRoom[0] != "-1") {
                callQueueList.pollLast()
            } else
                playSound()
        }
    }

    /**
     * Announces only the head of the queue, and only when nothing is playing. When a call finishes
     * with true, newSound is cleared and the method calls itself, so queued calls play one after
     * another. The room's entry starts blinking 1234 ms after its call starts.
     */
    private fun playSound() {
        if (callQueueList.size > 0 && newSound == null) {
            val queueSound = callQueueList.poll()
            Handler().postDelayed({
                setQueueBlinkingText(queueSound.r_id)
            }, 1234)
            newSound = NewSound(this, queueSound, player)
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
     * Drops rooms that are not open, have no waiting queue (missing or empty list) and no current
     * call (0 or null), then refreshes the adapter. For example, a closed room with an empty list
     * and current null is removed, but with current 57 it stays.
     */
    private fun setHideRoomInit() {
        val iterator = mQueueListRoom.iterator()
        while (iterator.hasNext()) {
            val roomItem = iterator.next()
            if (mQueueListWait.containsKey(roomItem.r_id)) {
                if (mQueueListWait[roomItem.r_id]?.isEmpty() == true) {
                    if (roomItem.status != Type.ROOM_OPEN) {
                        if (mQueueCurrent[roomItem.r_id] == 0 || mQueueCurrent[roomItem.r_id] == null) {
                            iterator.remove()
                        }
                    }
                }
            } else {
                if (roomItem.status != Type.ROOM_OPEN) {
                    if (mQueueCurrent[roomItem.r_id] == 0 || mQueueCurrent[roomItem.r_id] == null) {
                        iterator.remove()
                    }
                }
            }
        }
        setRoomInfo()
    }

    private fun setRoomInfo() {
        // The adapter gets a new ArrayList copy, so later edits to mQueueListRoom reach it only at
        // the next call.
        runOnUiThread {
            adapterRoom2.setQueueInitList(ArrayList(mQueueListRoom))
            adapterRoom2.notifyDataSetChanged()
        }
    }

    /**
     * Removes only the room r_id, and only if it is not open and has no current call. It changes
     * mQueueListRoom alone; the adapter sees the change at the next setRoomInfo.
     */
    private fun removeQueueRoom(r_id: Int) {
        val iterator = mQueueListRoom.iterator()
        while (iterator.hasNext()) {
            val roomItem = iterator.next()
            if (roomItem.status != Type.ROOM_OPEN && roomItem.r_id == r_id
                && (mQueueCurrent[roomItem.r_id] == 0 || mQueueCurrent[roomItem.r_id] == null)) {
                iterator.remove()
                Tool.log("TRUE : ${mQueueCurrent[roomItem.r_id]}")
            } else {
                Tool.log("FALSE : ${mQueueCurrent[roomItem.r_id]}")
            }
        }
    }

    /**
     * For each update it shows the new number, records the q_id and resets the clear flag. It then
     * rebuilds the room list, with filtering and hiding, without refreshing the adapter. Only when
     * callFirst is false and the room is still listed is the call queued and checked against the
     * sound-only rooms.
     */
    private val mCurrentQueueObserver = Observer<Pair<Int, QueueEvent?>> {
        if (it != null) {
            Log.d(tag,"R_id : ${it.first} Current Queue : ${it.second?.q_no} ")
            setCurrentQueueText(it.first, it.second?.q_no)
            mQueueCurrent[it.first] = it.second?.q_id
            isClearQueue[it.first] = false
            setRoomStatus2(Room())
            val room = mQueueListRoom.firstOrNull {i-> i.r_id == it.first }
            if(!callFirst && room != null)
            {
                callQueueList.offer(it.second)
                checkShowOnlyRoom(it.first)
                callFirst = false
            }
        }
    }

    private fun setCurrentQueueText(r_id: Int, q_no: String?) {
        adapterRoom2.setCurrentQueue(r_id, q_no)
    }

    private fun setQueueBlinkingText(r_id: Int) {
        adapterRoom2.setQueueBlinking(r_id)
        adapterRoom2.notifyDataSetChanged()
    }

    private fun setWaitingQueueText(r_id: Int, queueList: List<Queue>) {
        Log.d(tag,"Room_Id : $r_id  List_Queue_Waiting : ${queueList.size}")
        // An empty list triggers a full refresh through setRoomInfo; a non-empty list only
        // notifies. Afterwards hideCloseRoom may remove the room.
        if(queueList.isEmpty())
        {
            adapterRoom2.setWaitingQueue(r_id, queueList, isClearQueue[r_id])
            setRoomInfo()
        }else{
            adapterRoom2.setWaitingQueue(r_id, queueList, isClearQueue[r_id])
            adapterRoom2.notifyDataSetChanged()
        }

        hideCloseRoom(r_id)
    }

    /**
     * Acts only when the event's q_id is the room's current call and no call for that room is
     * waiting to be announced. Then, if the sub queue line is PAST or the event is not
     * EVENT_QUEUE, the room is marked cleared and its current set to 0. For example, current 12
     * with an event for q_id 12 of another type makes the room hideable.
     */
    private fun cancelQueueCall(r_id: Int, q_id: Int, event_type: String) {
        val pendingCall = callQueueList.firstOrNull {
                i -> i.r_id == r_id
        }

        if (mQueueCurrent[r_id] == q_id && pendingCall==null) {
            when {
                prefs.getSubQueueLine()!!.contentEquals(Type.PAST) -> {
                    isClearQueue[r_id] = true
                    mQueueCurrent[r_id] = 0
                }
                event_type != Type.EVENT_QUEUE -> {
                    isClearQueue[r_id] = true
                    mQueueCurrent[r_id] = 0

                }
            }
        }
    }


    private val mQueueObserver = Observer<Pair<Int, List<Queue>>> {
        if (it != null) {
            Log.d(tag,"Size Queue : ${it.second.size}")
            // Stored before setWaitingQueueText because hideCloseRoom reads this map.
            mQueueListWait[it.first] = it.second
            setWaitingQueueText(it.first, it.second)
        }
    }

    /**
     * Same rebuild as setRoomStatus but without pushing to the adapter. A matching room in
     * mQueueInit gets its status and reason changed in place. The list keeps only rooms named in
     * showOnlyRoom; for "3/5" that is rooms 3 and 5. hideCloseRoom runs right after each room is
     * added, so it can remove that room at once.
     */
    private fun setRoomStatus2(room: Room) {
        Log.d(tag,"setRoomStatus")
        Tool.log("setRoomStatus2")
        mQueueListRoom.clear()
        val arrRoomID = prefs.showOnlyRoom.split("/")
        for (r in mQueueInit.room_list) {
            if (r.r_id == room.r_id) {
                r.status = room.status
                r.reason_text = room.reason_text
            }
            // เช็คว่าเป็น Active หรือเปล่า
            if (prefs.showOnlyRoom != "") {
                val isActive = arrRoomID.firstOrNull { it == "${r.r_id}" }
                if (isActive != null) mQueueListRoom.add(r)
            } else {
                mQueueListRoom.add(r)
            }

            hideCloseRoom(r.r_id)

        }
    }

    /**
     * Rebuilds the list as setRoomStatus2 does, then refreshes the adapter.
     */
    private fun setRoomStatus(room: Room) {
        Log.d(tag,"setRoomStatus")
        Tool.log("setRoomStatus1")
        mQueueListRoom.clear()
        val arrRoomID = prefs.showOnlyRoom.split("/")
        for (r in mQueueInit.room_list) {
            if (r.r_id == room.r_id) {
                r.status = room.status
                r.reason_text = room.reason_text
            }
            // เช็คว่าเป็น Active หรือเปล่า
            if (prefs.showOnlyRoom != "") {
                val isActive = arrRoomID.firstOrNull { it == "${r.r_id}" }
                if (isActive != null) mQueueListRoom.add(r)
            } else {
                mQueueListRoom.add(r)
            }

            hideCloseRoom(r.r_id)

        }

        setRoomInfo()
    }

    override fun onQueueInit(queue_init: Queue_Init?) {
        callFirst = true
        clearList()

        // Split never returns an empty list. An empty pref gives one empty element, whose toString
        // is "[]", so every room gets a manager. A value such as "3/5" gives "[3, 5]", and only
        // rooms 3 and 5 get one.
        val arrRoomID = prefs.showOnlyRoom.split("/")
        if (queue_init != null) {
            // From here on mQueueInit is set; setRoomStatus and setRoomStatus2 throw if called
            // before it.
            mQueueInit = queue_init
            for (room in queue_init.room_list) {
                if (arrRoomID.toString() == "[]") {
                    val queueManager = QueueManager(applicationContext)
                    queueManager.init(queue_init, room.r_id, room)
                    mQueueManagerList.add(queueManager)
                    mQueueListRoom.add(room)
                } else {
                    val isActive = arrRoomID.firstOrNull { it == room.r_id.toString() }
                    if (isActive != null) {
                        val queueManager = QueueManager(applicationContext)
                        queueManager.init(queue_init, room.r_id, room)
                        mQueueManagerList.add(queueManager)
                        mQueueListRoom.add(room)
                    }
                }
            }
            runOnUiThread {
                initQueueObserver()
                if (prefs.getHideCloseRoom() != null) {
                    // Hiding applies only when the pref text parses as true; any other text shows
                    // every room.
                    if (prefs.getHideCloseRoom().toBoolean()) setHideRoomInit()
                    else setRoomInfo()
                } else setRoomInfo()

            }
        }
    }

    private fun clearList() {
        // Old managers leave the list, so later events reach only the managers built below.
        if (mQueueListRoom.isNotEmpty()) {
            mQueueListRoom.clear()
        }
        if (mQueueManagerList.isNotEmpty()) {
            mQueueManagerList.clear()
        }
    }

    private fun hideCloseRoom(r_id: Int) {
        Log.d(tag,"r_id : $r_id  mQueueCurrent : ${mQueueCurrent[r_id]} : mQueueListWait : ${mQueueListWait[r_id]?.size}")
        Tool.log("Current Queue Room $r_id : ${mQueueCurrent[r_id]}")
        mQueueListWait[r_id]?.forEach {
            Tool.log("List Wait Room $r_id : ${it.q_no} / ${it.r_id}")
        }
        if (prefs.getHideCloseRoom() != null) {
            // A room is removed only when hiding is on, no waiting entry carries its r_id and it
            // has no current call. removeQueueRoom also requires the room not to be open.
            if (prefs.getHideCloseRoom().toBoolean()) {
                if (!checkListWaitHasThisRoom(r_id)) {
                    if (mQueueCurrent[r_id] == 0 || mQueueCurrent[r_id] == null) {
                        removeQueueRoom(r_id)
                    }
                }
            }

        }
    }

    /**
     * A missing or empty list gives false.
     */
    private fun checkListWaitHasThisRoom(r_id: Int): Boolean {
        mQueueListWait[r_id]?.forEach {
            Tool.log("For ${it.r_id} : $r_id")
            if (it.r_id == r_id) return true
        }
        return false
    }

    override fun onQueueEvent(queueEvent: QueueEvent?) {
        // Clearing the flag lets the current-queue updates caused by this event be announced.
        callFirst = false
        if (queueEvent != null) {
            Log.d(tag,"QueueEvent : ${queueEvent.r_id}")
            val queueManager = mQueueManagerList.firstOrNull { it.mRoomId == queueEvent.r_id }
            queueManager?.let { it ->
                Log.d(tag,"onQueueEvent : manager : ${queueEvent.event_type}")
                // Runs before the manager handles the event, so it compares against the current
                // call from before the event. Events for rooms without a manager are ignored.
                cancelQueueCall(queueEvent.r_id, queueEvent.q_id, queueEvent.event_type)
                // handleQueueEvent
                it.handleQueueEvent(queueEvent)
            }
        }
    }

    override fun onRoomEvent(room: Room) {
        // Room events arrive on the socket thread; the room list changes only on the main thread.
        runOnUiThread { setRoomStatus(room) }
    }

    override fun onConnectWebSocket() {
        runOnUiThread {
            // The status view turns green while connected and red once disconnected.
            vStatus.setBackgroundColor(Color.GREEN)
        }
    }

    override fun onDisConnectWebSocket() {
        runOnUiThread {
            vStatus.setBackgroundColor(Color.RED)
        }
    }

    override fun onBackPressed() {
        if (Tool.isAppDefaultLauncher(this)) {
            startActivity(
                Intent(
                    this,
                    LoginActivity::class.java
                )
            ) // Opening new activity instead of onBackPress()
            this.finish() // Finishing current activity here
        } else super.onBackPressed()
    }


}
