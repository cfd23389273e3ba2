/*
 * One queue entry, where lang, room, event_type and s_id may be null and isCalling defaults to
 * false.
 */
package queq.hospital.boardroom.domain.socket

data class QueueEntity(
    var q_id: Int,
    var r_id: Int,
    var q_no: String,
    var time: String,
    var lang: String?,
    var room: String?,
    var status_id: Int,
    var event_type: String?,
    var isCalling: Boolean = false,
    var s_id: Int?,
    var index: Int
)
