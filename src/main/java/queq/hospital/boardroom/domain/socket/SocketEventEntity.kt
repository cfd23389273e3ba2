/*
 * Pairs a room with its optional current queue, the queues listed under it, and a type string.
 */
package queq.hospital.boardroom.domain.socket

data class SocketEventEntity(
    var room: RoomEntity,
    var currentQueue: QueueEntity?,
    var underQueueList: MutableList<QueueEntity>,
    var type: String
)
