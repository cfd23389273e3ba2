/*
 * Starting snapshot of rooms, queues, and queues without a room, where each list defaults to
 * empty.
 */
package queq.hospital.boardroom.domain.socket

import java.util.ArrayList

data class SocketInitEntity(
    var room_list: List<RoomEntity> = ArrayList(),
    var queue_list: List<QueueEntity> = ArrayList(),
    var no_room_queue_list: List<QueueEntity> = ArrayList()
)
