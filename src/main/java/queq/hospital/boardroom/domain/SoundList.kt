/*
 * Describes one sound; its id can be reassigned, and its length is kept as a string.
 */
package queq.hospital.boardroom.domain

data class SoundList(
    var sound_id: String,
    val sound_name: String,
    val sound_length: String
)
