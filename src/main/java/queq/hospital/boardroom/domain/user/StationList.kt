/*
 * Holds one station paired with one room, by id and name.
 */
package queq.hospital.boardroom.domain.user

data class StationList(
    val station_id: Int,
    val station_name: String,
    val room_id: String,
    val room_name: String
)
