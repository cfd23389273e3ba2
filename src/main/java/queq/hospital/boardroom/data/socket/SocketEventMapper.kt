/*
 * Turns each socket message, given as a type tag plus JSON text, into a SocketState.Event that
 * carries a fresh snapshot of the displayed rooms, each with its current queue and the list of
 * queues under it. An INIT message rebuilds the shared room rows from scratch. Later room and
 * queue events edit those rows in place, and queue events are dispatched on the event_type parsed
 * from the message body. Every path ends in filterHideCloseRoom, which drops hidden rooms and
 * hands out copies, so callers never hold the internal rows. The rows and the call-throttling
 * counters persist across apply calls, so results depend on INIT arriving first and on event
 * order.
 */
package queq.hospital.boardroom.data.socket

import com.google.gson.Gson

import io.reactivex.functions.BiFunction

import javax.inject.Inject

import queq.hospital.boardroom.core.utility.Parameter
import queq.hospital.boardroom.core.utility.Sound
import queq.hospital.boardroom.core.utility.getCurrentTime
import queq.hospital.boardroom.core.utility.mapRoomName
import queq.hospital.boardroom.domain.socket.QueueEntity
import queq.hospital.boardroom.domain.socket.RoomEntity
import queq.hospital.boardroom.domain.socket.SocketEventEntity
import queq.hospital.boardroom.domain.socket.SocketInitEntity
import queq.hospital.boardroom.domain.socket.SocketState
import queq.hospital.boardroom.helper.constance.Type

import timber.log.Timber

class SocketEventMapper @Inject constructor(
    private val sound: Sound
) : BiFunction<String, String, SocketState.Event> {
    /**
     * Start, in epoch seconds, of the current call-throttling window; it begins at 0, so the first
     * call always opens a new window. currentCall counts the calls seen in that window.
     */
    private var previousCall = 0L
    private var currentCall = 1
    /**
     * Room rows built by INIT and mutated by every later event; only deep copies of them leave
     * this class.
     */
    private val currentData = mutableListOf<SocketEventEntity>()

    private var callList = arrayListOf<HashMap<String, String>>()
    private var callListId = arrayListOf<String>()
    private var queueList = arrayListOf<QueueEntity>()

    /**
     * For types without their own branch, the event type is cut from the raw text between
     * {"event_type":" and ","q_id", so {"event_type":"NEW","q_id":5,...} gives "NEW"; if either
     * marker is missing, Kotlin returns the whole remaining string.
     */
    override fun apply(type: String, message: String): SocketState.Event {
        Timber.e("initWebSocket typeEvent SocketEventMapper: $type /$message")
        // Placeholder with -1 ids and empty strings, returned as the event's queue by every branch
        // except CAL.
        var queue: QueueEntity = QueueEntity(
            -1,
            -1,
            "",
            "",
            "",
            "",
            -1,
            "",
            false,
            -1,
            -1
        )

        return when (type) {
            "INIT" -> SocketState.Event(eventInit(message), "INIT", queue)
            "CAL" -> {  queue = Gson().fromJson(message.replace("EVENT", ""), QueueEntity::class.java)
                Timber.e("initWebSocket typeEvent SocketEventMapperTestCall 1: ${Gson().toJson(queue)} ")
                SocketState.Event(eventQueue(message), "CAL",queue)     }
            "\"event_type\":\"ROM\"" -> SocketState.Event(eventRoom(message), "ROOM",queue)
            else -> {
                // Any other type whose text contains BRO is labelled "BRO", while eventQueue still
                // acts on the event_type parsed from the JSON.
                if (message.contains("BRO")){
                    Timber.e("initWebSocket typeEvent SocketEventMapperTestCall 2: $message")
                    SocketState.Event(eventQueue(message), "BRO",queue)
                }else {
                    val typeSocket = message.substringAfter("{\"event_type\":\"")
                        .substringBefore("\",\"q_id\"")
                    Timber.e("initWebSocket typeEvent SocketEventMapperTestCall 3: $message")

                    SocketState.Event(eventQueue(message), typeSocket, queue)
                }
            }
        }
    }
    //INIT
    private fun eventInit(json: String): List<SocketEventEntity> {
        // INIT discards all earlier state, so the rows reflect only this message from here on.
        currentData.clear()
        callList.clear()
        callListId.clear()
        queueList.clear()
        Timber.e("callPositionMapper init: " + Parameter.callSound + " ------* "+callList)
        // Rooms are first narrowed by showOnlyRoom and then filtered and reordered by boxData.
        val init = Gson().fromJson(json.replace("INIT", ""), SocketInitEntity::class.java).apply {
            room_list = filterOnlyRoom(room_list)
            room_list = filterBoxData(room_list)
        }
        // The current queue is the called queue (status_id 1) of this room with the latest time;
        // with called queues at times 10 and 20 in the same room, the one at 20 is chosen.
        init.room_list.forEach { room ->
            // current queue: latest called queue of this room
            val currentQueue = init.queue_list.sortedBy { it.time }.lastOrNull { it.status_id == 1 && it.r_id == room.r_id }
            // under queue
            val underQueue = filterUnderQueue(init, currentQueue?.q_id, room)

            room.r_name = mapRoomName(room.r_id.toString(), room.s_id)
            currentData.add(SocketEventEntity(room, currentQueue, underQueue, ""))
        }

        return filterHideCloseRoom("")
    }


    /**
     * With boxData set, the output follows boxData order and skips ids with no matching room:
     * boxData [5,2] over rooms 2,3,5 gives [5,2]. A repeated id adds the room twice.
     */
    private fun filterBoxData(roomList: List<RoomEntity>) : List<RoomEntity> {
        if (Parameter.boxData.isEmpty()) {
            return roomList
        }
        val rooms = mutableListOf<RoomEntity>()
        Parameter.boxData.forEach { id ->
            val room = roomList.firstOrNull { it.r_id == id }
            room?.let { rooms.add(it) }
        }
        return rooms
    }

    /**
     * Keeps the input order; an empty showOnlyRoom means no filtering.
     */
    private fun filterOnlyRoom(roomList: List<RoomEntity>): List<RoomEntity> {
        if (Parameter.showOnlyRoom.isEmpty()) {
            return roomList
        }
        return roomList.filter { room -> Parameter.showOnlyRoom.contains(room.r_id) }.toMutableList()
    }

    private fun filterUnderQueue(
        init: SocketInitEntity,
        currentQueue: Int?,
        room: RoomEntity
    ): MutableList<QueueEntity> {
        // "past" lists called queues (status 1); every other mode lists waiting ones (status 0).
        val status = if (Parameter.subQueueLine == "past") 1 else 0
        // "next" sorts oldest first and the other modes newest first. Because distinctBy keeps the
        // first occurrence, a duplicated q_id keeps its earliest entry in "next" and its latest
        // entry otherwise. "next_noroom" reads only unassigned queues (r_id 0) of the room's
        // service.
        val queueList = when (Parameter.subQueueLine) {
            "next_noroom" -> init.no_room_queue_list
                .filter {
                    (currentQueue == null || it.q_id != currentQueue)
                            && it.r_id == 0 && it.s_id == room.s_id
                }
                .distinctBy { it.q_id }
            "next" -> init.queue_list.sortedBy { it.time }
            else -> init.queue_list.sortedByDescending { it.time }
        }
        // The shared filter drops the room's current queue and keeps queues of this room or
        // without a room.
        return queueList.filter {
            it.status_id == status && (currentQueue == null || it.q_id != currentQueue)
                    && (it.r_id == room.r_id || it.r_id == 0)
        }
            .distinctBy { it.q_id }
            .toMutableList()
    }

    //ROOM
    private fun eventRoom(json: String): List<SocketEventEntity> {
        // Only status and reason_text are copied onto matching rows; a room id not on the board
        // changes nothing.
        val room = Gson().fromJson(json.replace("EVENT", ""), RoomEntity::class.java)
        currentData.forEach {
            if (it.room.r_id == room.r_id) {
                it.room.status = room.status
                it.room.reason_text = room.reason_text
            }

        }
        return filterHideCloseRoom("")
    }

    //QUEUE
    private fun eventQueue(json: String): List<SocketEventEntity> {
        val queue = Gson().fromJson(json.replace("EVENT", ""), QueueEntity::class.java)
        Timber.e("eventQueue : " + queue.event_type+" , "+queue)

        // Unknown event types change nothing and just re-emit the current snapshot.
        return when (queue.event_type) {
            "CAL" -> callQueue(queue)
            "MVI" -> insertQueue(queue)
            "BRO" -> removeNextNoRoom(queue)
            "MVO" -> removeQueue(queue)
            "BCR" -> insertQueueNoRoom(queue)
            "NEW" -> insertQueue(queue)
            "QUE" -> setQueueToWaitingQueue(queue)
            "WAI" -> removeQueue(queue)
            "FIN" -> removeQueue(queue)
            else -> filterHideCloseRoom("")
        }
    }

    private fun callQueue(queue: QueueEntity): List<SocketEventEntity> {
        // A call rejected by the limit changes nothing, but a snapshot tagged "CAL" is still
        // returned.
        if (checkCallLimit(queue)) {
            currentData.forEachIndexed { index, data ->
                Timber.e("initWebSocket callLimit 1: "+ Gson().toJson(queue) )

                //remove from under
                data.underQueueList = data.underQueueList.filterNot { it.q_id == queue.q_id }.toMutableList()
                // queue change row
                if (queue.r_id == data.room.r_id) {
                    //  add to current queue
                    Timber.e("initWebSocket currentQueue : 1")
                    // In "past" mode the displaced current queue is pushed to the front of the
                    // under list; re-calling the same q_id does not duplicate it.
                    if (Parameter.subQueueLine == "past" && queue.q_id != data.currentQueue?.q_id) {
                        data.currentQueue?.let {
                            data.underQueueList.add(0, it)
                        }
                    }
                    queue.isCalling = true
                    queue.time = getCurrentTime()
                    // index is the row position within all of currentData, counted before hidden
                    // rooms are filtered out.
                    queue.index = index
                    data.currentQueue = queue

               }
            }
        }
        return filterHideCloseRoom("CAL")
    }

    /**
     * callLimit.first is the number of calls allowed per window and callLimit.second is the window
     * length in seconds. With (2,10) and previousCall 90: t=100 opens a new window and passes;
     * t=105 passes (count 1<2, now 2); t=107 fails (2<2 is false); t=110 opens the next window.
     */
    private fun checkCallLimit(queue: QueueEntity): Boolean {
        val currentTime = System.currentTimeMillis() / 1000
        Timber.e("checkCallLimit : $currentTime / $previousCall / ${Parameter.callLimit.first} / ${Parameter.callLimit.second}")
        if (currentTime - previousCall < Parameter.callLimit.second) {
            Timber.e("CallLimit 1 : " + (currentTime - previousCall) + " / " + Parameter.callLimit.second)
                              Timber.e("checkCallLimit 1: "+ queue.q_no+" --  " +
                currentTime.toString() + " / " + previousCall.toString() + " / " + Parameter.callLimit.first + " / " + Parameter.callLimit.second + " --------")

            // Post-increment compares before counting, so rejected calls keep raising the counter
            // too.
            if (currentCall++ < Parameter.callLimit.first) {
                return true
            }
        } else {
            previousCall = currentTime
            currentCall = 1
            Timber.e("CallLimit 2 : " + (currentTime - previousCall) + " / " + Parameter.callLimit.second)
                          Timber.e("checkCallLimit 2: "+ queue.q_no+" -- " +
                currentTime.toString() + " / " + previousCall.toString() + " / " + Parameter.callLimit.first + " / " + Parameter.callLimit.second + " --------")
            return true
        }
        return false
    }

    private fun removeNextNoRoom(queue: QueueEntity): List<SocketEventEntity> {
        Timber.e("removeNextNoRoom : "+ Gson().toJson(currentData)+" ")

        // Acts only in "next_noroom" mode; in other modes BRO just re-emits the snapshot.
        if (Parameter.subQueueLine == "next_noroom") {
            currentData.forEach {
                if (it.currentQueue?.q_id == queue.q_id) {
                    // The current queue is cleared only when room and service also match, but the
                    // queue is still dropped from that row's under list.
                    if(it.currentQueue?.r_id == queue.r_id&&it.currentQueue?.s_id == queue.s_id){
                        it.currentQueue = null
                    }
                    //remove from under
                    it.underQueueList = it.underQueueList.filterNot { it.q_id == queue.q_id }.toMutableList()

                }else{
                    // In rows not showing it as current, the queue is removed only from its own
                    // room's list.
                    if(it.room.r_id == queue.r_id){
                        // queue change row
                        //remove from under
                        it.underQueueList = it.underQueueList.filterNot { it.q_id == queue.q_id }.toMutableList()

                    }
                }
            }
        }
        return filterHideCloseRoom("")
    }

    private fun removeQueue(queue: QueueEntity): List<SocketEventEntity> {
        // Removes the queue by q_id from every row, whatever room it belongs to.
        currentData.forEach {
            it.underQueueList = it.underQueueList.filterNot { it.q_id == queue.q_id }.toMutableList()
            it.currentQueue?.let { current ->
                if (current.q_id == queue.q_id) {
                    it.currentQueue = null
                }
            }
        }
        return filterHideCloseRoom("")
    }

    private fun insertQueueNoRoom(queue: QueueEntity): List<SocketEventEntity> {
        Timber.d("insertQueueNoRoom1 : " + queue)

        // In "next_noroom" the queue is appended to every row of the same service. It is skipped
        // when an entry with the same q_no, not q_id, is already listed.
        currentData.forEach {
            if (Parameter.subQueueLine == "next_noroom") {
                Timber.d("insertQueueNoRoom2 : " + queue)
                if (it.room.s_id == queue.s_id) {
                    Timber.d("insertQueueNoRoom3 : " + queue)
                    if(it.underQueueList.size <1) {
                        it.underQueueList.add(queue)
                        Timber.d("insertQueueNoRoom4 : " + queue)

                    }else {
                        val position = it.underQueueList.indexOfFirst { waiting ->
                                    waiting.q_no == queue.q_no
                        }
                        if(position ==  -1) {
                            it.underQueueList.add(queue)

                        }
                        Timber.d("insertQueueNoRoom5 : " + position + " / "+ it.underQueueList.size +" -- ")

                    }
                }
            }
        }

        return filterHideCloseRoom("")

    }

    private fun insertQueue(queue: QueueEntity): List<SocketEventEntity> {
        Timber.d("insertQueue "+queue.q_no)
        // Inserts happen only outside "next_noroom" and "past" modes.
        if (Parameter.subQueueLine != "next_noroom") {
            currentData.forEach {
                if (it.room.r_id == queue.r_id) {
                    // contains relies on QueueEntity's equals, so an entry with the same q_id that
                    // differs in any compared field is added again.
                    if(Parameter.subQueueLine != "past" && !it.underQueueList.contains(queue)){
                        // NEW queues are forced to waiting status 0 before being listed; this
                        // changes the parsed object itself.
                        if(queue.event_type=="NEW") queue.status_id =0
                        it.underQueueList.add(queue)
                    }
                }
            }
        }
        return filterHideCloseRoom("")
    }

    private fun setQueueToWaitingQueue(queue: QueueEntity): List<SocketEventEntity> {
        Timber.e("setQueueToWaitingQueue : "+Parameter.subQueueLine)
        if (Parameter.subQueueLine == "next_noroom") {
            // In "next_noroom" a queue that has a room is removed everywhere; one with r_id 0 is
            // left untouched.
            if (queue.r_id != 0) removeQueue(queue)
        } else {
            currentData.forEach {
                if (it.room.r_id == queue.r_id) {
                    if (it.currentQueue?.q_id == queue.q_id) {
                        it.currentQueue = null
                    }
                    // "past" drops the queue from the called list; other modes append it, sort by
                    // time and keep the first entry per q_id, which is the earliest-timed one.
                    when (Parameter.subQueueLine) {
                        "past" -> {
                            it.underQueueList = it.underQueueList.filterNot {
                                queue.q_id == it.q_id
                            }.toMutableList()

                        }
                        else -> {
                            //add new
                            it.underQueueList.add(queue)
                                if (it.underQueueList.size > 1) {
                                    it.underQueueList.sortBy { it.time }
                                }
                            it.underQueueList = it.underQueueList.distinctBy { it.q_id }.toMutableList()
                        }
                    }
                }
            }
        }
        return filterHideCloseRoom("")
    }

    /**
     * type is stamped on every returned row; only callQueue passes "CAL" and every other path
     * passes "".
     */
    private fun filterHideCloseRoom(type: String): List<SocketEventEntity> {
        Timber.e("callPositionMapper3 :  "+Parameter.callSound)

        // A room is hidden only when hideCloseRoom is on, the style is not "standard", its status
        // is not ROOM_OPEN, and it has no current or waiting queue.
        return currentData.filter {
            (it.room.status == Type.ROOM_OPEN || Parameter.boardStyle == "standard" || !Parameter.hideCloseRoom
                    || it.currentQueue != null || it.underQueueList.size != 0)
        }.let { deepCopy(it,type)
        }
    }

    /**
     * Each room, current queue and under-list entry is copied, so later in-place edits such as
     * eventRoom's status updates do not reach snapshots already emitted.
     */
    private fun deepCopy(data: List<SocketEventEntity>,type: String): List<SocketEventEntity> {
        val newData = mutableListOf<SocketEventEntity>()
        data.forEach {
            newData.add(SocketEventEntity(
                    it.room.copy(),
                    it.currentQueue?.copy(),
                    it.underQueueList.map { it.copy() }.toMutableList(),
                    type))
        }
        return newData
    }
}
