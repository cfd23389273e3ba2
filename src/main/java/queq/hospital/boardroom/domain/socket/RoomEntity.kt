/*
 * One room with its ids, name and status code, where reason_text defaults to null.
 */
package queq.hospital.boardroom.domain.socket

data class RoomEntity(
    var r_id: Int,
    var s_id: Int,
    var r_name: String,
    var status: Int,
    var reason_text: String? = null
)
