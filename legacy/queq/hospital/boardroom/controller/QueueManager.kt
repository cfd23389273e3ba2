/*
 * Keeps the board's queue list and the currently called queue as LiveData, updated from incoming
 * queue events. init seeds both from an initial list for a room, then handleQueueEvent sends each
 * event type to an add, update or remove step on the shared mutable list, which is posted again
 * after each change. The exposed mQueues view sorts by time and keeps only entries whose status
 * matches the configured bottom line. Call events pass through a counter that a one-shot timer
 * resets, which caps how many calls are shown per time window.
 */
package queq.hospital.boardroom.controller

import android.content.Context

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.Transformations

import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers

import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import java.util.concurrent.TimeUnit

import queq.hospital.boardroom.datamodel.Queue
import queq.hospital.boardroom.datamodel.QueueEvent
import queq.hospital.boardroom.datamodel.QueueEventMapper
import queq.hospital.boardroom.datamodel.Queue_Init
import queq.hospital.boardroom.datamodel.Room
import queq.hospital.boardroom.helper.PreferencesManager
import queq.hospital.boardroom.helper.constance.Type

class QueueManager(mContext: Context) {

    private val tag: String = javaClass.simpleName
    private val mPreferencesManager = PreferencesManager.getInstance(mContext)
    private var disposables: Disposable? = null
    /**
     * The bottom line shows status 0 entries when the preference is NEXT, otherwise status 1
     * entries.
     */
    private val mBottomQueueType: Int =
        if (mPreferencesManager.subQueueLine!! == Type.NEXT) 0 else 1

    private val _mQueues = MutableLiveData<Pair<Int, MutableList<Queue>>>()
    private val _mCurrentCallingQueue = MutableLiveData<Pair<Int, QueueEvent?>>()
    val mCurrentCallingQueue: LiveData<Pair<Int, QueueEvent?>> = _mCurrentCallingQueue
    /**
     * Recomputed only when _mQueues is posted, with the calling queue read at that moment, so a
     * change to the calling queue alone does not filter the list again.
     */
    val mQueues: LiveData<Pair<Int, List<Queue>>> = Transformations.map(_mQueues) { value ->
        // hide the queue that is currently being called
        val list = sortQueue(value.second).filter { queue ->
            queue.status_id == mBottomQueueType && queue.q_id != (mCurrentCallingQueue.value?.second?.q_id ?: true)
        }
        Pair(value.first, list)
    }
    var mRoomId = -1
    var isCallLimit = false
    var mCountCallQueue = 0


    private fun sortQueue(list: MutableList<Queue>): MutableList<Queue> {
        if (mPreferencesManager.subQueueLine!! == Type.PAST) {
            // past
            if (list.size > 1) {
                // PAST orders newest first by comparing the time strings in descending order, and
                // other settings order ascending; since getTimeCurrent writes HH:mm:ss, string
                // order matches clock order within one day.
                list.sortWith(Comparator { a, b -> compareValues(b.time, a.time) })
            }
        } else {
            // current , next
            if (list.size > 1) {
                list.sortWith(Comparator { a, b -> compareValues(a.time, b.time) })
            }
        }
        return list
    }


    fun handleQueueEvent(queue: QueueEvent) {
        when (queue.event_type) {
            Type.EVENT_QUEUE_NEW -> {
                addQueue(queue, 0)
            }
            Type.EVENT_QUEUE_CALL -> {
                call(queue)
            }
            Type.EVENT_QUEUE -> {
                // Status events are applied only when the bottom line shows status 1 entries.
                if (mBottomQueueType == 1) {
                    statusQueue(queue)
                }
            }
            Type.EVENT_QUEUE_MOVE_IN -> {
                addQueue(queue, queue.status_id)
            }
            Type.EVENT_QUEUE_WAIT, Type.EVENT_QUEUE_MOVE_OUT, Type.EVENT_QUEUE_FINISH -> {
                removeQueue(queue)
            }
        }
    }

    private fun statusQueue(queue: QueueEvent) {
        removedCalledQueue(queue)
        // Clears the call display if this queue was the one being called, then stores it as status
        // 1 with a fresh time.
        addQueue(queue, 1)
    }


    /** Helper Function */
    private fun getTimeCurrent(): String {
        return SimpleDateFormat("HH:mm:ss", Locale.getDefault()).format(Date())
    }

    /** Action Function */
    fun init(initQueue: Queue_Init, r_id: Int, queueRoom: Room) {
        mRoomId = r_id
        val initList = sortQueue(initQueue.queue_list)
        // After sorting, only the first status 1 entry for this room becomes the calling queue.
        val findCall = initList.firstOrNull { it.status_id == 1 && it.r_id == r_id }
        if (findCall != null) {
            val queueEvent = QueueEventMapper(queueRoom).apply(findCall)
            _mCurrentCallingQueue.postValue(Pair(r_id, queueEvent))
        }
        _mQueues.postValue(Pair(r_id, initList))
    }

    private fun call(queue: QueueEvent) {
        // Incremented before the check, so the count includes the current call.
        mCountCallQueue++
        if (callLimit()) {
            _mCurrentCallingQueue.postValue(Pair(queue.r_id, queue))
            addQueue(queue, queue.status_id)
        }
    }

    private fun callLimit(): Boolean {
        // format: "<max calls>/<window in seconds>"
        val arrayCallLimit = mPreferencesManager.callLimit.split("/")
        val countCall = arrayCallLimit[0].toInt()
        val timeoutCall = arrayCallLimit[1].toInt() * 1000
        if (disposables == null)
            // A timer starts only when none is pending, and when it fires it resets the counter,
            // so each window begins at the first call after a reset.
            disposables = Observable.timer(timeoutCall.toLong(), TimeUnit.MILLISECONDS)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(Schedulers.io())
                .subscribe {
                    isCallLimit = true
                    mCountCallQueue = 0
                    disposables = null
                }
        // With "3/10", calls one to three pass, and a fourth call within the window gives 4 <= 3,
        // which is false, so it is not shown.
        isCallLimit = mCountCallQueue <= countCall
        return isCallLimit
    }

    private fun addQueue(queue: Queue, queueStatusId: Int) {
        val currentList = _mQueues.value?.second
        var isFound = false
        currentList?.forEachIndexed { index, item ->
            // for update Queue
            if (item.q_id == queue.q_id) {
                // A matching entry is updated in place and stamped with the current time, which
                // can move it in the sorted order.
                item.copyQueue(queue)
                item.status_id = queueStatusId
                item.time = getTimeCurrent()
                currentList[index] = item
                isFound = true
            }
        }

        if (!isFound) {
            // add new Queue
            currentList?.add(queue)
        }
        // Nothing is posted until init has supplied a list, so events that arrive before init are
        // dropped.
        _mQueues.postValue(Pair(_mQueues.value?.first ?: return, currentList ?: return))
    }

    private fun removeQueue(queue: QueueEvent) {
        removedCalledQueue(queue)

        val currentList = _mQueues.value?.second
        val iterator = currentList?.iterator()
        if (iterator != null)
            while (iterator.hasNext()) {
                val item = iterator.next()
                if (item.q_id == queue.q_id) {
                    iterator.remove()
                    // Only the first entry with a matching q_id is removed.
                    break
                }
            }

        _mQueues.postValue(Pair(_mQueues.value?.first ?: return, currentList ?: return))
    }

    private fun removedCalledQueue(queue: QueueEvent) {
        // Clears only when the removed queue is the one currently shown as called.
        if (mCurrentCallingQueue.value?.second != null && mCurrentCallingQueue.value?.second!!.q_id == queue.q_id)
            _mCurrentCallingQueue.postValue(null)
    }
}
