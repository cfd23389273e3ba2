/*
 * Drives a two-column board of room queues from the socket states the view model emits, and
 * announces called queues through Sound2. Two parallel lists track pending calls: socketItemQueue
 * holds each called queue and socketEventEntity holds the room list received with it, and each CAL
 * event appends to both. While calls are pending, later events keep the oldest pending list's
 * current queues on screen and the auto-scroll pauses. When Sound2 invokes callQueue, the head
 * pair is dropped and the next pending list is shown. The LiveData observer and the interval
 * subscriber both run on the main thread.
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
import queq.hospital.boardroom.presentation.adapter.Room2Adapter
import queq.hospital.boardroom.presentation.dialog.DialogLanguageFragment
import queq.hospital.boardroom.presentation.viewmodel.SocketViewModel

import timber.log.Timber

class BoardRoom2Activity : BaseActivity(),
  DialogLanguageFragment.LanguageChangeListener, Sound2.OnCallSoundListener {
  /**
   * Forces a full rebind of every row after the language dialog reports a change.
   */
  override fun onLanguageChange() {
    adapter.notifyDataSetChanged()
  }

  @Inject
  lateinit var factory: BaseViewModelFactory

  /**
   * Owned by this activity: created in onCreate, handed to Sound2 and released in onDestroy.
   */
  private var player: SimpleExoPlayer? = null
  private var dataSourceFactory: DefaultDataSourceFactory? = null
  private var sound: Sound2? = null
  /**
   * Set true on Connected and on every Event, and false on Disconnected.
   */
  private var statusInterNet = false
  /**
   * One room-list snapshot per pending call, stored under "data"; index i belongs to the call at
   * socketItemQueue[i].
   */
  private var socketEventEntity = ArrayList<HashMap<String, Any>>()
  /**
   * Pending called queues under "queue"; index 0 is the call currently being announced.
   */
  private var socketItemQueue = ArrayList<HashMap<String, Any>>()

  private val adapter: Room2Adapter by lazy {
    Room2Adapter()
  }

  /**
   * Lazy, so the injected factory must be set before first access; onCreate injects before
   * anything reads viewModel.
   */
  private val viewModel: SocketViewModel by lazy {
    ViewModelProvider(this, factory)[SocketViewModel::class.java]
  }


  override fun onCreate(savedInstanceState: Bundle?) {
    // Injection runs before super.onCreate so that factory is set before any lifecycle code can
    // reach viewModel.
    AndroidInjection.inject(this)
    super.onCreate(savedInstanceState)
    setContentView(R.layout.activity_board_room2)
    player = SimpleExoPlayer.Builder(this).build()
    dataSourceFactory = DefaultDataSourceFactory(this, Util.getUserAgent(this, this.javaClass.simpleName))
    // Both values were assigned on the two lines above, so the !! operators do not throw here.
    sound = Sound2(player!!, dataSourceFactory!!)
    sound?.setOnCallSoundListener(this)
    initViews()
    // Once per board: the observer and the socket stream stay through pauses and end at destroy.
    initWebSocket()
    viewModel.pingSocket(this)
  }
  override fun onDestroy() {
    super.onDestroy()
    player?.release()
  }
  private fun initWebSocket() {
    // The socket is started before the observer is attached.
    viewModel.fetchSocket(this)
    viewModel.socketState.observe(this, object : Observer<SocketState> {
      override fun onChanged(state: SocketState) {
        Timber.e("initWebSocket typeEvent main observe: ")
        when (state) {
          is SocketState.Disconnected -> {
            statusInterNet = false
            findViewById<View>(R.id.internetStatus).setBackgroundColor(Color.RED)
          }
          is SocketState.Connected -> {
            statusInterNet = true
            findViewById<View>(R.id.internetStatus).setBackgroundColor(Color.GREEN)
          }
          is SocketState.Event -> {

            Timber.e("initWebSocket typeEvent main: ${state.type} / ${state.queue}")
            when(state.type) {
              "CAL" -> {
                sound?.addSound(state.queue)
                when {
                  // Example: a second call arrives while the first is still sounding, so the size
                  // is 1, the screen keeps the first snapshot, and both lists grow to 2.
                  socketItemQueue.size > 0 -> {
                    Timber.e("socketEventEntityCall 1: ${Gson().toJson(state.queue)} ")
                  }
                  else -> {
                    // Index of the first room whose current queue has the called q_id; -1 means no
                    // room matched and no scroll happens.
                    val position = state.items.indexOfFirst { s ->
                      s.currentQueue?.q_id == state.queue.q_id
                    }
                    // The scroll is issued before submitList, so the position is applied to
                    // whatever list the view currently holds.
                    if (position >= 0) findViewById<RecyclerView>(R.id.recyclerView).smoothScrollToPosition(position)
                    adapter.submitList(state.items)
                    Timber.e("socketEventEntityCall 2: ${Gson().toJson(state.queue)} ")
                  }
                }
                // Appended together so the two lists stay index-aligned.
                socketEventEntity.add(hashMapOf("data" to state.items))
                socketItemQueue.add(hashMapOf("queue" to state.queue))
                Timber.e("socketEventEntityCall 3: ${Gson().toJson(socketItemQueue)}")

              }
              "ROOM" -> {
                // Unlike the default branch, ROOM and INIT replace the whole list even while calls
                // are pending.
                adapter.submitList(state.items)
                Timber.e("initWebSocket submitList 3 : ${Gson().toJson(state.items)}")
              }
              "INIT" -> {
                adapter.submitList(state.items)
                Timber.e("initWebSocket submitList 2 : ${Gson().toJson(state.items)}")
              }
              else -> {

                  // While calls are pending, keep the called queues shown and take the rest from the new items
                  val dataCurrent = arrayListOf<SocketEventEntity>()
                  when {
                    // Current queues come from the oldest pending snapshot, matched by index.
                    // Room, waiting list and type come from the new event, so both lists must line
                    // up in order; a room past the snapshot's end gets no current queue.
                    socketEventEntity.size > 0 -> {
                      val data = socketEventEntity.first()["data"] as MutableList<SocketEventEntity>
                      Timber.e("itemCurrent 1: ${Gson().toJson(socketItemQueue)} ----* ${Gson().toJson(state.type)} ---* ${Gson().toJson(state.queue)}")
                      // Example: the new event has 3 rooms and the snapshot has 2, so rooms 0 and
                      // 1 keep the snapshot's current queues and room 2 gets null.
                      state.items.forEachIndexed { index, roomItem ->
                        dataCurrent.add(SocketEventEntity(roomItem.room,data.getOrNull(index)?.currentQueue,roomItem.underQueueList,roomItem.type))

                        Timber.e("itemCurrent 2: ${Gson().toJson(data.getOrNull(index)?.currentQueue)} ----* ${Gson().toJson(state.type)} ---* ${Gson().toJson(state.queue)}")

                        // Only logs a match and changes no state.
                        if (data.getOrNull(index)?.currentQueue?.q_id == state.queue.q_id && data.getOrNull(index)?.currentQueue?.time == state.queue.time) {
                          Timber.e("itemCurrent 3: ${Gson().toJson(data.getOrNull(index)?.currentQueue)} ----* ${Gson().toJson(state.type)} ---* ${Gson().toJson(state.queue)}")
                        }
                        // Walk backwards so removeAt does not shift entries not yet checked. A
                        // pending call is dropped, with its snapshot, once its room (r_id and
                        // s_id) has no current queue. The head is the call being announced:
                        // callQueue drops it when its sound ends.
                        for (i in socketItemQueue.size - 1 downTo 1) {
                          val itemQueue = socketItemQueue[i]["queue"] as QueueEntity
                          if (itemQueue.r_id == roomItem.room.r_id &&  itemQueue.s_id == roomItem.room.s_id && roomItem.currentQueue == null) {
                            socketItemQueue.removeAt(i)
                            socketEventEntity.removeAt(i)
                          }
                        }
                      }
                      // dataCurrent has exactly one entry per room in the new event.
                      adapter.submitList(dataCurrent)
                      Timber.e("initWebSocket submitList 4.1 : ${state.type} / ${socketEventEntity.size} --* ${Gson().toJson(dataCurrent)}")
                      Timber.e("initWebSocket submitList 4.2 : ${Gson().toJson(socketEventEntity)} ")

                    }
                    else -> {
                      // No call is pending, so the event is shown as received.
                      adapter.submitList(state.items)
                      Timber.e("initWebSocket submitList 5 : ${socketEventEntity.size} --* ${Gson().toJson(state.items)}")
                    }
                  }

              }

            }
            // Any event also counts as proof that the connection is up.
            statusInterNet = true
            findViewById<View>(R.id.internetStatus).setBackgroundColor(Color.GREEN)
          }
          else -> {}
        }

      }
    })
  }



  private fun initViews() {
    initAutoScrollBoard()
    initAppVersion(findViewById(R.id.version))
    initBoardTitle(findViewById(R.id.boardTitle))
    initLogOutButton(findViewById(R.id.logoutButton))
    initHospitalImage(findViewById(R.id.hospitalLogo))

    // Two columns, so one row holds two items; initAutoScrollBoard relies on this.
    findViewById<RecyclerView>(R.id.recyclerView).adapter = adapter
    findViewById<RecyclerView>(R.id.recyclerView).layoutManager = GridLayoutManager(this, 2, RecyclerView.VERTICAL, false)
  }

  private fun initAutoScrollBoard() {
    // The first tick comes after pageSec seconds and then repeats every pageSec seconds. The
    // subscription is added to compositeDisposable.
    compositeDisposable += Flowable.interval(Parameter.pageSec, Parameter.pageSec, TimeUnit.SECONDS).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe {
        // Paging pauses while any call is pending, so a called room stays in view.
        if (socketItemQueue.size < 1) {
          val currentFirstPosition =
            (findViewById<RecyclerView>(R.id.recyclerView).layoutManager as GridLayoutManager).findFirstVisibleItemPosition()
          // Adding 2 advances one row of the two-column grid. Example: the first visible item is 4
          // and itemCount is 6, so nextPosition is 6, which is at least 6, and the board wraps to
          // 0.
          val nextPosition = currentFirstPosition + 2

          findViewById<RecyclerView>(R.id.recyclerView).smoothScrollToPosition(
            if (nextPosition >= adapter.itemCount) 0 else nextPosition
          )
        }
      }
  }

  /**
   * Called through Sound2's listener. It removes the head pair, then shows the next pending
   * snapshot and scrolls to its called room.
   */
  override fun callQueue() {
    if (socketEventEntity.size > 0) {
      if (socketItemQueue.size > 0) {
        // The observer drops a cleared room's call from both lists, so they stay the same length.
        socketItemQueue.removeAt(0)
      }
      socketEventEntity.removeAt(0)
      // Example: with one pending call both lists become empty and the method returns, so the
      // board keeps the last snapshot until the next event.
      if (socketEventEntity.isEmpty() || socketItemQueue.isEmpty()) return
      val data = socketEventEntity.first()["data"] as MutableList<SocketEventEntity>
      val item = socketItemQueue.first()["queue"] as QueueEntity
      // Matches only on q_id, the same rule the CAL branch uses.
      val position = data.indexOfFirst { roomItem -> roomItem.currentQueue?.q_id == item.q_id }
      // Here the list is submitted before the scroll, the reverse of the order in the CAL branch.
      adapter.submitList(data)
      if (position >= 0) findViewById<RecyclerView>(R.id.recyclerView).smoothScrollToPosition(position)

      Timber.e("initWebSocket submitList 6 : ${Gson().toJson(data)}")
      Timber.e("initWebSocket submitList 7 : position -- $position")
      Timber.e("initWebSocket submitList 8 : ${Gson().toJson(socketItemQueue)}")
    }

  }

}
