/*
 * Drives a queue board screen: a three-column grid of rooms is fed by socket events from
 * SocketViewModel, and Sound2 announces called queues through an ExoPlayer. Events arrive through
 * the socketState observer. A CAL event queues a sound and records both a snapshot of the room
 * list and the called queue, in two parallel lists, socketEventEntity and socketItemQueue. While
 * those lists hold entries, the board shows the head call's snapshot, other events keep that
 * snapshot's current queues, and auto-scroll pauses. callQueue, reached through the Sound2
 * listener, pops the head and shows the next pending snapshot.
 */
package queq.hospital.boardroom.presentation.activity

import android.graphics.Color
import android.os.Bundle
import android.view.View
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.google.android.exoplayer2.SimpleExoPlayer
import com.google.android.exoplayer2.upstream.DefaultDataSourceFactory
import com.google.android.exoplayer2.util.Util
import com.google.gson.Gson
import dagger.android.AndroidInjection
import io.reactivex.Flowable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.rxkotlin.plusAssign
import io.reactivex.schedulers.Schedulers
import java.util.concurrent.TimeUnit
import javax.inject.Inject
import queq.hospital.boardroom.R
import queq.hospital.boardroom.core.base.activity.BaseActivity
import queq.hospital.boardroom.core.base.viewmodel.BaseViewModelFactory
import queq.hospital.boardroom.core.utility.Parameter
import queq.hospital.boardroom.core.utility.Sound2
import queq.hospital.boardroom.domain.socket.QueueEntity
import queq.hospital.boardroom.domain.socket.SocketEventEntity
import queq.hospital.boardroom.domain.socket.SocketState
import queq.hospital.boardroom.presentation.adapter.Room3Adapter
import queq.hospital.boardroom.presentation.dialog.DialogLanguageFragment
import queq.hospital.boardroom.presentation.viewmodel.SocketViewModel
import timber.log.Timber

/**
 * Listens both to the language dialog, which triggers a full rebind, and to Sound2, which calls
 * back into callQueue.
 */
class BoardRoom3Activity : BaseActivity(), DialogLanguageFragment.LanguageChangeListener,
    Sound2.OnCallSoundListener {

    override fun onLanguageChange() {
        // Rebinds every visible row so its text is rendered again in the newly chosen language;
        // the list contents stay the same.
        adapter.notifyDataSetChanged()
    }

    /**
     * Built in onCreate, handed to Sound2 for playback and released in onDestroy.
     */
    private var player: SimpleExoPlayer? = null

    private val adapter: Room3Adapter by lazy { Room3Adapter() }

    private val viewModel: SocketViewModel by lazy {
        ViewModelProvider(this, factory).get(SocketViewModel::class.java)
    }

    /**
     * Room-list snapshots of pending calls, one per CAL event; index i always pairs with index i
     * of socketItemQueue.
     */
    private var socketEventEntity = ArrayList<HashMap<String, Any>>()

    /**
     * Called queues still pending announcement; a non-empty list pauses auto-scroll and makes CAL
     * events wait their turn.
     */
    private var socketItemQueue = ArrayList<HashMap<String, Any>>()

    private var sound: Sound2? = null

    private var dataSourceFactory: DefaultDataSourceFactory? = null

    @Inject
    lateinit var factory: BaseViewModelFactory

    override fun onCreate(savedInstanceState: Bundle?) {
        // Injection runs before anything reads viewModel, because its lazy initializer needs
        // factory.
        AndroidInjection.inject(this)
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_board_room3)
        player = SimpleExoPlayer.Builder(this).build()
        val userAgent: String = Util.getUserAgent(this, javaClass.simpleName)
        dataSourceFactory = DefaultDataSourceFactory(this, userAgent)

        // The non-null assertions rely on the two assignments just above.
        sound = Sound2(player!!, dataSourceFactory!!)

        sound?.setOnCallSoundListener(this)
        initViews()
        initCrashlytics()
        // Once per board: the observer and the socket stream stay through pauses and end at destroy.
        initWebSocket()
        viewModel.pingSocket(this)
        Timber.e("onCreate : BoardRoom3Activity")
    }

    override fun onDestroy() {
        super.onDestroy()
        player?.release()
    }

    private fun initWebSocket() {
        viewModel.fetchSocket(this)
        // The observer is tied to this activity's lifecycle, so updates only reach the views while
        // it is active.
        viewModel.socketState.observe(this, Observer { state ->
            Timber.e("initWebSocket : $state")

            when (state) {
                is SocketState.Disconnected -> {
                    // The status strip turns red on disconnect and green on connect or on any
                    // event.
                    findViewById<View>(R.id.internetStatus).setBackgroundColor(Color.RED)
                }
                is SocketState.Connected -> {
                    findViewById<View>(R.id.internetStatus).setBackgroundColor(Color.GREEN)
                }
                is SocketState.Event -> {
                    when (state.type) {
                        "ROOM" -> {
                            adapter.submitList(state.items)
                        }
                        "INIT" -> {
                            adapter.submitList(state.items)
                        }
                        "CAL" -> {
                            // The sound is queued before any display check, so every call gets
                            // announced even while earlier calls are still showing.
                            sound?.addSound(state.queue)
                            // With no pending call, this call is shown at once. Otherwise its
                            // snapshot waits, and callQueue shows it when the calls ahead of it
                            // finish.
                            if(socketItemQueue.size <=0){
                                // indexOfFirst gives -1 when no room's current queue has this
                                // q_id, and that case skips the scroll.
                                val position = state.items.indexOfFirst {
                                    it.currentQueue?.q_id == state.queue.q_id
                                }
                                if (position >= 0) findViewById<RecyclerView>(R.id.recyclerView).smoothScrollToPosition(position)
                                adapter.submitList(state.items)
                                Timber.e("socketEventEntityCall 2: "+ Gson().toJson(state.queue) + " ")
                            }else {
                                Timber.e("socketEventEntityCall 1: "+ Gson().toJson(state.queue) + " ")
                            }

                            // Both entries are appended together, which keeps the two lists the
                            // same length and aligned by index.
                            socketEventEntity.add(hashMapOf(Pair("data", state.items)))
                            socketItemQueue.add(hashMapOf(Pair("queue", state.queue)))

                            Timber.e("socketEventEntityCall 3: "+ Gson().toJson(socketItemQueue))
                        }
                        else -> {
                            // While calls are pending, keep the current queues of the first pending call
                            val dataCurrent = ArrayList<SocketEventEntity>()
                            // Any other event type while calls are pending takes rooms, waiting
                            // lists and types from the event, but keeps each slot's current queue
                            // from the oldest pending snapshot (none for a slot past its end).
                            if(socketEventEntity.size > 0){
                                // The head snapshot is the item list stored by the CAL branch.
                                // Index 0 is never removed below, so this reference stays the head
                                // for the whole pass.
                                val data = socketEventEntity.first()["data"] as MutableList<SocketEventEntity>
                                Timber.e("itemCurrent 1: "+ Gson().toJson(socketItemQueue) +" ----* "+ Gson().toJson(state.type)+ " ---* "+ Gson().toJson(state.queue))

                                // Example: an event with three rooms and a two-entry head snapshot
                                // gives rooms 0 and 1 their snapshot queues and room 2 a null
                                // current queue.
                                state.items.forEachIndexed { index, roomItem ->
                                    dataCurrent.add(SocketEventEntity(roomItem.room, data.getOrNull(index)?.currentQueue, roomItem.underQueueList, roomItem.type))
                                    Timber.e("itemCurrent 2: "+ Gson().toJson(data.getOrNull(index)?.currentQueue) +" ----* "+ Gson().toJson(state.type)+ " ---* "+ Gson().toJson(state.queue))

                                    if(data.getOrNull(index)?.currentQueue?.q_id == state.queue.q_id
                                        && data.getOrNull(index)?.currentQueue?.time == state.queue.time
                                        ){
                                        Timber.e("itemCurrent 3: "+ Gson().toJson(data.getOrNull(index)?.currentQueue) +" ----* "+ Gson().toJson(state.type)+ " ---* "+ Gson().toJson(state.queue))
                                    }
                                    // Walks backwards so removeAt does not shift entries still to
                                    // be checked. A pending call is dropped, with its snapshot,
                                    // once its room (matching r_id and s_id) reports no current
                                    // queue. The head is the call being announced: callQueue
                                    // drops it when its sound ends.
                                    for(i in socketItemQueue.size - 1 downTo 1){
                                        val itemQueue = socketItemQueue[i]["queue"] as QueueEntity
                                        if(itemQueue.r_id == roomItem.room.r_id
                                            && itemQueue.s_id == roomItem.room.s_id
                                            && roomItem.currentQueue ==null ){
                                            socketItemQueue.removeAt(i)
                                            socketEventEntity.removeAt(i)
                                        }
                                    }
                                }
                                // The merged list replaces the event's own list, so the called
                                // numbers stay on screen until their turn ends.
                                adapter.submitList(dataCurrent)
                                Timber.e("initWebSocket submitList 4.1 : " + state.type + " / " + socketEventEntity.size + " --* "+ Gson().toJson(dataCurrent))
                                Timber.e("initWebSocket submitList 4.2 : "+ Gson().toJson(socketEventEntity) + " ")

                            }else{
                                // Nothing is pending, so the event is shown exactly as received.
                                adapter.submitList(state.items)
                                Timber.e("initWebSocket submitList 5 : " + socketEventEntity.size  + " --* "+ Gson().toJson(state.items))
                            }

                        }
                    }
                    // Receiving any event shows the socket is live, so the indicator goes green
                    // even without a Connected state.
                    findViewById<View>(R.id.internetStatus).setBackgroundColor(Color.GREEN)
                }
                else -> {}
            }
        })
    }

    private fun initViews() {
        initAutoScrollBoard()
        initAppVersion(findViewById(R.id.version))
        initBoardTitle(findViewById(R.id.boardTitle))
        initLogOutButton(findViewById(R.id.logoutButton))
        initHospitalImage(findViewById(R.id.hospitalLogo))

        findViewById<RecyclerView>(R.id.recyclerView).adapter = adapter
        // Three columns make one row equal three items, which matches the step used by
        // auto-scroll.
        findViewById<RecyclerView>(R.id.recyclerView).layoutManager = GridLayoutManager(this, 3, GridLayoutManager.VERTICAL, false)
    }

    private fun initAutoScrollBoard() {
        // The stream first ticks after Parameter.pageSec seconds and then every pageSec seconds,
        // on the main thread because each tick touches views.
        compositeDisposable += Flowable.interval(
            Parameter.pageSec,
            Parameter.pageSec,
            TimeUnit.SECONDS
        )
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread()).subscribe {
                Timber.e("initAutoScrollBoard : "+ Gson().toJson(Parameter.callSound))
                // Auto-scroll pauses while any call is pending, so the called room stays in view.
                if (socketItemQueue.size < 1) {
                    val currentPosition =
                        (findViewById<RecyclerView>(R.id.recyclerView).layoutManager as GridLayoutManager).findFirstVisibleItemPosition()
                    // Advances one row or wraps to the top. Example: with 10 items, first visible
                    // 6 scrolls to 9; first visible 9 gives 12, not below 10, so it goes to 0.
                    findViewById<RecyclerView>(R.id.recyclerView).smoothScrollToPosition(if ((currentPosition + 3) < adapter.itemCount) (currentPosition + 3) else 0)
                }
            }
    }

    /**
     * Example: with pending calls A and B, this drops A, shows B's snapshot and scrolls to the
     * room whose current queue has B's q_id. With only A pending, it drops A and leaves the board
     * as it is.
     */
    override fun callQueue() {
        // Nothing pending means there is nothing to pop, so extra callbacks do nothing.
        if(socketEventEntity.size > 0){

            if(socketItemQueue.size > 0){
                socketItemQueue.removeAt(0)
            }

            socketEventEntity.removeAt(0)
            // Once the last call is popped, the board keeps its current list and auto-scroll
            // resumes on the next tick.
            if (socketEventEntity.isEmpty() || socketItemQueue.isEmpty()) return
            val data = socketEventEntity.first()["data"] as MutableList<SocketEventEntity>
            val item = socketItemQueue.first()["queue"] as QueueEntity

            val position = data.indexOfFirst {
                it.currentQueue?.q_id == item.q_id
            }
            adapter.submitList(data)
            // As in the CAL branch, a -1 position leaves the scroll unchanged while the list is
            // still replaced.
            if (position >= 0) findViewById<RecyclerView>(R.id.recyclerView).smoothScrollToPosition(position)

            Timber.e("initWebSocket submitList 6 : "+ Gson().toJson(data))
            Timber.e("initWebSocket submitList 7 : position -- "+ position)
            Timber.e("initWebSocket submitList 8 : "+ Gson().toJson(socketItemQueue))

        }
    }

}
