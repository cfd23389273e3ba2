/*
 * Holds a mutable list of sound entries, each described by a SoundList record.
 */
package queq.hospital.boardroom.domain

import java.util.ArrayList

data class SoundConfig(
    var sound_list: ArrayList<SoundList>
)
