/*
 * Turns a word name and a voice type into a raw resource id by adding the voice's prefix and
 * looking up that name as a field on R.raw by reflection.
 */
package queq.hospital.boardroom.sound

import android.util.Log
import queq.hospital.boardroom.R

class SoundSuffixes {

    companion object {
        @Suppress("PLUGIN_WARNING")
        fun getSoundRes(
            soundWord: String,
            soundGender: String,
        ): Int {
            // Keys are the values NewSound.getSoundType returns: "men2019" with "zz_sir_th" looks
            // up "man2019_zz_sir_th".
            val soundNamePrefix = when (soundGender) {
                "men" -> "men2018_"
                "women" -> "women2018_"
                "women2019" -> "woman2019_"
                "man2020" -> "man2020_"
                "men2019" -> "man2019_"
                "woman2019_aor" -> "woman2019_aor_"
                else -> null
            }
            return if (soundNamePrefix == null) {
                R.raw.none
            } else {
                Log.d("SoundSuffixes", soundNamePrefix + soundWord)
                getRawId(soundNamePrefix + soundWord, R.raw::class.java)
            }
        }

        private fun getRawId(
            variableName: String,
            c: Class<*>,
        ): Int {
            var rid = R.raw.none
            try {
                val idField = c.getDeclaredField(variableName)
                // For a static field the argument to getInt is ignored, and on any exception rid
                // keeps R.raw.none.
                rid = idField.getInt(idField)
            } catch (e: NoSuchFieldException) {
                e.printStackTrace()
            } catch (e: Exception) {
                e.printStackTrace()
            }
            return rid
        }

    }
}
