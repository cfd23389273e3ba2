/*
 * A closed set of socket states where only Event carries data, and its type and queue are mutable
 * var fields.
 */
package queq.hospital.boardroom.domain.socket

sealed class SocketState {
    object Undefined : SocketState()
    object Connected : SocketState()
    object Disconnected : SocketState()
    data class Event(
        val items: List<SocketEventEntity>,
        var type: String,
        var queue: QueueEntity
    )
        : SocketState()

}
