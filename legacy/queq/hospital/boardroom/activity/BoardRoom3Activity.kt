/*
 * Runs a full-screen board that shows rooms in a three-column grid, each with its current called
 * queue and its waiting queues, all fed by a WebSocket. A queue-init message builds one
 * QueueManager per shown room, and this activity observes each manager's current-call and
 * waiting-list data, writing them into the shared maps and the adapter. Later queue events go to
 * the matching manager, and new calls are queued in callQueueList and announced one at a time
 * through NewSound. Room events rewrite room status and refilter the grid, and a Handler loop
 * scrolls the grid a row at a time. The queue-init message must come first, since the room-status
 * methods read mQueueInit, which only onQueueInit sets.
 */
package queq.hospital.boardroom.activity

import android.content.Intent
import android.graphics.Color
import android.os.Build
import android.os.Bundle
import android.os.Handler
import android.util.Log
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.lifecycle.Observer
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.request.RequestOptions
import com.google.android.exoplayer2.ExoPlayerFactory
import com.google.android.exoplayer2.SimpleExoPlayer
import java.util.LinkedList
import queq.hospital.boardroom.GlideApp
import queq.hospital.boardroom.R
import queq.hospital.boardroom.adapter.Room3Adapter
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

class BoardRoom3Activity : BaseActivity(), ConnectWebSocket.CallBackWebSocketListener {

    private lateinit var adapterRoom3: Room3Adapter
  /**
   * Adapter position of the first visible row for auto-scroll; it moves in steps of 3, one full
   * grid row.
   */
  private var count_room3: Int = 0

  private val tag = this::class.java.simpleName

  // Create Player
  private lateinit var player: SimpleExoPlayer

  // Set Preference
  private lateinit var prefs: PreferencesManager

  // Object Queue_Init
  private lateinit var mQueueInit: Queue_Init

  // Object Sound
  private var sound: Sound? = null

  /**
   * Non-null while an announcement plays; playSound starts nothing new until the finish listener
   * sets it back to null.
   */
  private var newSound: NewSound? = null

  // Linked List Of Queue
  private val callQueueList = LinkedList<QueueEvent>()
  /**
   * While true, current-queue changes only update the board and are not announced, so the values
   * replayed after start or init stay silent. onQueueEvent sets it to false.
   */
  private var callFirst = true

    // Map Current Queue
    private var mQueueCurrent = HashMap<Int, Int?>()
  /**
   * Room id to a flag passed to the adapter with each waiting list; cancelQueueCall sets it to
   * true and a new current queue sets it back to false.
   */
  private val isClearQueue by lazy { HashMap<Int, Boolean>() }

  // List All Queue
  private val mQueueListRoom by lazy { ArrayList<Room>() }
  /**
   * Last waiting list received for each room id, read by the hide rules.
   */
  private val mQueueListWait by lazy { HashMap<Int, List<Queue>>() }

  // Connect WebSocket
  private val connectWebSocket by lazy { ConnectWebSocket(this) }

  /**
   * One manager per room kept on the board by onQueueInit, matched to events by mRoomId.
   */
  private val mQueueManagerList by lazy { ArrayList<QueueManager>() }


  override fun onStart() {
    super.onStart()
    // Re-arms the silent state each time the screen becomes visible again.
    callFirst = true
  }

  override fun onCreate(savedInstanceState: Bundle?) {
    super.onCreate(savedInstanceState)
    setContentView(R.layout.activity_board_room3)

    initViews()
    initWebSocket()
  }

  override fun onWindowFocusChanged(hasFocus: Boolean) {
    super.onWindowFocusChanged(hasFocus)

    val decorView = window.decorView
    // Sticky immersive mode applies only while focused on KitKat or later; otherwise the bars are
    // hidden without the sticky flag.
    if (hasFocus && Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT){
      val uiOptions = View.SYSTEM_UI_FLAG_HIDE_NAVIGATION or
              View.SYSTEM_UI_FLAG_FULLSCREEN or
              View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY or
              View.SYSTEM_UI_FLAG_LAYOUT_STABLE or
              View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION or
              View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
      decorView.systemUiVisibility = uiOptions
    } else{
      val uiOptions = View.SYSTEM_UI_FLAG_HIDE_NAVIGATION or
              View.SYSTEM_UI_FLAG_FULLSCREEN or
              View.SYSTEM_UI_FLAG_LAYOUT_STABLE or
              View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION or
              View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
      decorView.systemUiVisibility = uiOptions
    }
  }

    /**
     * Records the room's new current queue, rebuilds mQueueListRoom through setRoomStatus2 and,
     * outside the silent state, queues the call for announcement when the room is on the board and
     * the event is non-null.
     */
    private val mCurrentQueueObserver = object : Observer<Pair<Int, QueueEvent?>> {
        override fun onChanged(queue: Pair<Int, QueueEvent?>?) {
            queue?.let {
                Log.d(tag, "R_id : ${it.first} Current Queue : ${it.second?.q_no} ")
                setCurrentQueueText(queue.first, queue.second?.q_no)
                mQueueCurrent[queue.first] = queue.second?.q_id
        isClearQueue[queue.first] = false

                setRoomStatus2(Room())
                val isOpenRoom = mQueueListRoom.firstOrNull { room -> room.r_id == queue.first }

                if (callFirst.not() && isOpenRoom != null && queue.second != null){
                  callQueueList.offer(queue.second)
                  // The call was just added at the tail, so checkShowOnlyRoom can drop it with
                  // pollLast if this room is not announced.
                  checkShowOnlyRoom(queue.first)
                  callFirst = false
                }

            }
    }

  }


  /**
   * Stores each room's waiting list before the adapter is updated, so hideCloseRoom sees the new
   * list.
   */
  private val  mQueueObserver =  object : Observer<Pair<Int, List<Queue>>>{
    override fun onChanged(queueBottomList: Pair<Int, List<Queue>>?) {
      queueBottomList?.let {
        Log.d(tag,"Size Queue : ${it.second.size}")
        mQueueListWait[queueBottomList.first] = queueBottomList.second
        setWaitingQueueText(queueBottomList.first, queueBottomList.second)
      }
    }

  }


  /**
   * Uses the activity as lifecycle owner, so updates stop when it is destroyed. It must run after
   * onQueueInit fills mQueueManagerList.
   */
  private fun initQueueObserver() {
    for (queueManager in mQueueManagerList) {
      queueManager.mCurrentCallingQueue.observe(this , mCurrentQueueObserver)
      queueManager.mQueues.observe(this, mQueueObserver)
    }
  }

  private val handlerAutoScroll = Handler()

  /**
   * Reads pageSec on each run, so a changed setting applies from the next page. Example with 8
   * items: 0, 3, 6, then 6+3 is not below 8, so it goes back to 0.
   */
  private val runnableAutoScroll = object : Runnable {
    override fun run() {
      try {
        val pageSec = PreferencesManager.getInstance(this@BoardRoom3Activity).pageSec.toInt()
        val speedScroll = pageSec * 1000

        // A position at or past the item count, after the list shrank, resets the grid to the top.
        if (count_room3 < adapterRoom3.itemCount!!) {
          if (count_room3 + 3 < adapterRoom3.itemCount!!) count_room3 +=3 else count_room3 = 0
          findViewById<RecyclerView>(R.id.rvRoomBox).scrollToPosition(count_room3)
        } else {
          findViewById<RecyclerView>(R.id.rvRoomBox).scrollToPosition(0)
          count_room3 = 0
        }

        // The runnable reposts itself, so one post from autoScrollQueue keeps the loop going until
        // onDestroy removes it.
        handlerAutoScroll.postDelayed(this, speedScroll.toLong())

      } catch (e: Exception) {
        Log.v(tag, "runnableAutoScroll Exception : $e")
      }

    }
  }

  private fun initWebSocket() {
    // Results come back through the listener methods below: onQueueInit, onQueueEvent, onRoomEvent
    // and the connect and disconnect callbacks.
    connectWebSocket?.onConnectServiceSocket(this)
  }

  private fun initViews() {

    // The player is created once here and handed to every NewSound; onDestroy releases it.
    player = ExoPlayerFactory.newSimpleInstance(this)

    prefs = PreferencesManager.getInstance(this)

    findViewById<TextView>(R.id.tvVersion).text = getVersionText(this)

    // Set Logo Hospital
    GlideApp.with(this)
            .load(prefs.hospitalLogoUrl)
            .apply(RequestOptions()
                    .centerCrop()
                    .placeholder(R.drawable.ic_hospital_loading)
            )
            .into(findViewById<ImageView>(R.id.ivLogoPlace))

    // Set Text Title Color
    findViewById<TextView>(R.id.tvRoomTitle).setTextColor(Color.parseColor(prefs.colorTextTitle))

    // An empty board title falls back to the joined station names from getRoomName.
    findViewById<TextView>(R.id.tvRoomTitle).text = if(prefs.boardTitle=="")getRoomName()else prefs.boardTitle

    // Select the title so it can scroll as a marquee
    findViewById<TextView>(R.id.tvRoomTitle).isSelected = true

    adapterRoom3 = Room3Adapter(this , null)

    // Three columns, which is why the auto-scroll step is 3.
    findViewById<RecyclerView>(R.id.rvRoomBox).layoutManager =
            GridLayoutManager(this , 3 , LinearLayoutManager.VERTICAL , false)
    findViewById<RecyclerView>(R.id.rvRoomBox).adapter = adapterRoom3

    // autoScroll
    autoScrollQueue()
  }

  // get name room
  private fun getRoomName(): String {
    var stationName = ""
    for (queueRoom in prefs.stationLists){
      // Station names are joined with commas, skipping any name already joined. For example,
      // "A", "B", "A" gives "A,B".
      if (stationName.split(",").contains(queueRoom.station_name) ){
      }else{
        stationName += if (stationName == ""){
          queueRoom.station_name
        }else{
          ",${queueRoom.station_name}"
        }
      }

    }

    return stationName
  }

  private fun autoScrollQueue() {
    // pageSec is a string setting converted here; a value that isn't a number throws.
    val pageSec = prefs.pageSec.toInt()
    val speedScroll = pageSec * 1000

    // Removing first keeps a single scroll loop even if this runs again.
    handlerAutoScroll.removeCallbacks(runnableAutoScroll)
    handlerAutoScroll.postDelayed(runnableAutoScroll, speedScroll.toLong())
  }

  /**
   * soundOnlyRoom is a "/"-separated list of room ids. Example: "3/5" plays room 5 and drops a
   * call for room 7. Splitting never gives an empty list, so an empty setting yields one empty
   * entry, which matches no room and is not "-1", so the call is dropped.
   */
  private fun checkShowOnlyRoom(roomId: Int) {
    val soundOnlyRoom = prefs.soundOnlyRoom
    val arraySoundOnlyRoom = soundOnlyRoom.split("/")
    if (arraySoundOnlyRoom.isNotEmpty()) {
      val show = arraySoundOnlyRoom.firstOrNull { it == roomId.toString() }
      when {
        show != null -> playSound()
        // A first entry of "-1" announces every room. Any other list that lacks this room removes
        // this call, just queued at the tail, instead of playing it.
        arraySoundOnlyRoom[0] == "-1" -> playSound()
        else -> callQueueList.pollLast()

      }
    }
  }

  /**
   * Takes the oldest queued call only when nothing is playing. The finish listener clears newSound
   * and calls this again, which drains the queue one call at a time; only a finish reported as
   * true frees the slot.
   */
  private fun playSound() {
    if (callQueueList.size > 0) {

      if(newSound==null) {
        val queueEvent = callQueueList.poll()
        // The blinking highlight is posted to start a fixed delay after the announcement begins.
        Handler().postDelayed({ setQueueBlinkingText(queueEvent.r_id) }, 1234)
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
  }


  /**
   * When hiding is on at init, removes each room that is not open and has no current queue (0 or
   * null), if its waiting list is empty or never arrived. Rooms with waiting queues always stay.
   */
  private fun setHideRoomInit() {

    val iterator = mQueueListRoom.iterator()

    while (iterator.hasNext()) {
      val roomItem = iterator.next()

      if (mQueueListWait.containsKey(roomItem.r_id)) {

        if (mQueueListWait[roomItem.r_id]?.size == 0) {
          if (roomItem.status == Type.ROOM_OPEN) {
            continue
          }
          if (mQueueCurrent[roomItem.r_id] == 0 || mQueueCurrent[roomItem.r_id] == null) {
            iterator.remove()
          }
        }


      } else {
        if (roomItem.status == Type.ROOM_OPEN) {
          continue
        }
        if (mQueueCurrent[roomItem.r_id] == 0 || mQueueCurrent[roomItem.r_id] == null) {
          iterator.remove()
        }
      }
    }

    setRoomInfo()
  }

  private fun setRoomInfo() {

    // All changes to the adapter's list go through the UI thread, since callers may run on the
    // socket thread.
    runOnUiThread {
      adapterRoom3.setQueueInitList(mQueueListRoom)
     adapterRoom3.notifyDataSetChanged()


    }
  }

  /**
   * Applies a room event to the matching entry of mQueueInit.room_list, changing the name only
   * when the event carries a non-blank one, then rebuilds the board list from all rooms. An empty
   * showOnlyRoom setting shows every room, and otherwise only listed ids are kept. Each room then
   * passes through hideCloseRoom before the adapter is refreshed.
   */
  private fun setRoomStatus(room: Room) {
    Log.d(tag, "setRoomStatus")
    mQueueListRoom.clear()

    val showOnlyRoom = prefs.showOnlyRoom
    val arrayShowOnlyRoom = showOnlyRoom.split("/")

    mQueueInit.room_list.forEach { room_it ->
        if (room_it.r_id == room.r_id) {
          room_it.status = room.status
          room_it.reason_text = room.reason_text
          if (!room.r_name.isNullOrBlank()) room_it.r_name = room.r_name
          room_it.r_id = room.r_id

        }
        if (prefs.showOnlyRoom != "") {
          val isShow = arrayShowOnlyRoom.firstOrNull { it == room_it.r_id.toString() }
          if (isShow != null) {
            mQueueListRoom.add(room_it)
          }
        } else {
          mQueueListRoom.add(room_it)
        }
        // Every room in the init list must have a non-null r_id here.
        hideCloseRoom(room_it.r_id!!)
    }
    setRoomInfo()
  }

  /**
   * Same rebuild as setRoomStatus, but the room name is kept and the adapter is not notified; the
   * caller relies on a later refresh.
   */
  private fun setRoomStatus2(room: Room) {
    Log.d(tag, "setRoomStatus")
    mQueueListRoom.clear()

    val showOnlyRoom = prefs.showOnlyRoom
    val arrayShowOnlyRoom = showOnlyRoom.split("/")

    mQueueInit.room_list.forEach { room_it ->
        if (room_it.r_id == room.r_id) {
          room_it.status = room.status
          room_it.reason_text = room.reason_text
          room_it.r_name = room_it.r_name
          room_it.r_id = room.r_id
        }
        if (prefs.showOnlyRoom != "") {
          val isShow = arrayShowOnlyRoom.firstOrNull { it == room_it.r_id.toString() }
          if (isShow != null) {
            mQueueListRoom.add(room_it)
          }
        } else {
          mQueueListRoom.add(room_it)
        }
        hideCloseRoom(room_it.r_id!!)
    }
  }

  /**
   * Removes the room with this id only when it is not open and has no current queue.
   */
  private fun removeQueueRoom(r_id: Int) {
    val iterator = mQueueListRoom.iterator()

    while (iterator.hasNext()) {
      val roomItem = iterator.next()
      if (roomItem.status != Type.ROOM_OPEN) {
        if (roomItem.r_id == r_id) {
          if (mQueueCurrent[roomItem.r_id] == 0 || mQueueCurrent[roomItem.r_id] == null) {
            iterator.remove()
          }
        }
      }
    }
  }

  private fun setCurrentQueueText(r_id: Int, q_no: String?) {
    // Only stores the number in the adapter; it shows on the next notify, such as from the blink
    // or a waiting-list update.
    adapterRoom3.let {
      it.setCurrentQueue(r_id,q_no)
    }
  }


  private fun setQueueBlinkingText(r_id: Int) {
    adapterRoom3.let {
      it.setQueueBlinking(r_id)
      it.notifyDataSetChanged()
    }
  }

  private fun setWaitingQueueText(r_id: Int, queueList: List<Queue>) {

    Log.d(tag , "Room_Id : $r_id  List_Queue_Waiting : ${queueList.size}")

    // An empty list goes through setRoomInfo, which hands over the room list again and refreshes
    // on the UI thread; a non-empty list only triggers a notify.
    if (queueList.isEmpty()) {
      adapterRoom3.setWaitingQueue(r_id, queueList, isClearQueue[r_id])
      setRoomInfo()
    } else {
      adapterRoom3.setWaitingQueue(r_id, queueList, isClearQueue[r_id])
      adapterRoom3.notifyDataSetChanged()
    }

    hideCloseRoom(r_id)

  }

  /**
   * Clears the room's current queue when the event is for that room's current q_id and no call for
   * the room is still queued. With subQueueLine equal to PAST any event type clears it; otherwise
   * only types other than EVENT_QUEUE do. It runs before the manager handles the event, so the
   * observers see the cleared state.
   */
  private fun cancelQueueCall(r_id: Int, q_id: Int, event_type: String) {

    var pendingCall = callQueueList.firstOrNull { it.r_id == r_id  }
    if (mQueueCurrent[r_id] != null) {
      if (q_id == mQueueCurrent[r_id] && pendingCall == null) {
        val subQueueLine = prefs.subQueueLine
        if (subQueueLine!!.contentEquals(Type.PAST)) {
          isClearQueue[r_id] = true
          mQueueCurrent[r_id] = 0
        }else if (event_type != Type.EVENT_QUEUE) {
          isClearQueue[r_id] = true
          mQueueCurrent[r_id] = 0
        }
      }
    }


  }

  override fun onQueueInit(queue_init: Queue_Init?) {
    // Init replays state, so announcements are held back until the next queue event.
    callFirst = true
    clearList()
    val showOnlyRoom = prefs.showOnlyRoom
    val arrayShowOnlyRoom = showOnlyRoom.split("/")

    queue_init?.let { it ->
      mQueueInit = it
      it.room_list.forEach {
        // Splitting an empty setting gives one empty entry, whose toString is "[]", so an empty
        // showOnlyRoom builds a manager for every room. Example: "2/4" keeps only rooms 2 and 4.
        if (arrayShowOnlyRoom.toString() == "[]") {
          val queueManager = QueueManager(applicationContext)
          queueManager.init(mQueueInit, it.r_id, it)
          mQueueManagerList.add(queueManager)
          mQueueListRoom.add(it)
        }else {
          val isShow = arrayShowOnlyRoom.firstOrNull { itr -> itr == it.r_id.toString() }
          if (isShow != null) {
            val queueManager = QueueManager(applicationContext)
            queueManager.init(mQueueInit, it.r_id, it)
            mQueueManagerList.add(queueManager)
            mQueueListRoom.add(it)
          }
        }
      }
      // Observers and the first refresh need the UI thread, since this callback comes from the
      // socket.
      runOnUiThread {
            initQueueObserver()
        // The string setting counts as on only when it reads "true", ignoring case.
        if (prefs.hideCloseRoom != null && prefs.hideCloseRoom.toBoolean()) {
          setHideRoomInit()
        }else{
          setRoomInfo()
        }

      }
    }

  }

  /**
   * Only the room list and manager list are reset; current queues, waiting lists and clear flags
   * stay from before.
   */
  private fun clearList(){
    if ( mQueueListRoom.isNotEmpty()){
       mQueueListRoom.clear()
    }
    if ( mQueueManagerList.isNotEmpty()){
      mQueueManagerList.clear()
    }
  }

  /**
   * Removal needs three things: no waiting queue for the room, no current queue (0 or null), and
   * the hide setting on.
   */
  private fun hideCloseRoom(r_id: Int) {
    Log.d(tag," hideCloseRoom : r_id : $r_id  mQueueCurrent : ${mQueueCurrent[r_id]}")
    if (checkListWaitHasThisRoom(r_id).not()) {
      if (mQueueCurrent[r_id] == 0 || mQueueCurrent[r_id] == null) {
        if (prefs.hideCloseRoom != null && prefs.hideCloseRoom.toBoolean()) {
          removeQueueRoom(r_id)
        }
      }
    }
  }

  /**
   * True only when the stored list holds at least one Queue whose r_id is this room.
   */
  private fun checkListWaitHasThisRoom(r_id: Int): Boolean{
    mQueueListWait[r_id]?.let { listQueue ->
      listQueue.forEach { it ->
        if(it.r_id == r_id ) return true
      }
    }
    return  false
  }

  override fun onQueueEvent(queueEvent: QueueEvent?) {
    // Ends the silent state, so a current-queue change caused by this event is announced. Events
    // for rooms without a manager are ignored.
    callFirst = false
    queueEvent?.let { queue_event ->
      Log.d(tag,"QueueEvent : ${queue_event.r_id}")
      val manager = mQueueManagerList.firstOrNull { it.mRoomId == queue_event.r_id }
      if (manager != null) {
          Log.d(tag, "onQueueEvent : manager : ${queue_event.event_type}")
          cancelQueueCall(queue_event.r_id, queueEvent.q_id, queue_event.event_type)
          manager.handleQueueEvent(queue_event)
      }

    }

  }

  override fun onRoomEvent(room: Room) {
    // Room events arrive on the socket thread; the room list changes only on the main thread.
    runOnUiThread { setRoomStatus(room) }
  }

  override fun onConnectWebSocket() {
    runOnUiThread {
      // The status view is green while connected and red after a disconnect.
      findViewById<View>(R.id.vStatus).setBackgroundColor(Color.GREEN)
    }

  }

  override fun onDisConnectWebSocket() {

    runOnUiThread {
      findViewById<View>(R.id.vStatus).setBackgroundColor(Color.RED)
    }

  }

  override fun onDestroy() {
    super.onDestroy()
    // Stops the scroll loop, frees the shared player and closes the socket.
    handlerAutoScroll.removeCallbacks(runnableAutoScroll)
    player.release()
    connectWebSocket?.disconnectSocket()
  }

  override fun onBackPressed() {
    // When this app is the default launcher, back opens LoginActivity and finishes this screen
    // instead of the default back behaviour.
    if (Tool.isAppDefaultLauncher(this)) {
      startActivity(Intent(this , LoginActivity::class.java))
      finish()
    }else{
      super.onBackPressed()
    }
  }



}
