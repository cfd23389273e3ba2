/*
 * Pulls a room identifier out of a room display name and returns it as an array of lowercase
 * pieces. getRoomNumber strips any bracketed suffix and keeps the text after the first space.
 * findRoomNumberInArray then either splits that result into single characters when it contains a
 * letter, or wraps it as one element. splitCharAndNumber separates the first letter run from the
 * first digit run and keeps whichever comes first in the name at the front.
 */
package queq.hospital.boardroom.core.utility

import android.util.Log
import java.util.Locale

class RoomHelper {
    companion object {
        val TAG = "RoomHelper"

        /**
         * Worked example: "Exam Room 12 (Floor 2)" is cut at "(" and trimmed to "Exam Room 12".
         * The text after the first space is "Room 12", which becomes "12" once "Room" is removed.
         * A "(" at index 0 is not cut. A name with no space left, such as "A12", returns "".
         */
        fun getRoomNumber(room:String):String {
            var room = room
           val iBacket = room.indexOf("(")
            if (iBacket > 0) {
                room = room.substring(0, iBacket)
            }
            room = room.trimEnd()

           val iSpace = room.indexOf(" ")
            return if (iSpace > 0) {
                val roomName  = room.substring(iSpace +1,room.length).replace("Room","").trim()
                 // Repeats while a space remains, e.g. "Clinic Room A 12" gives "A 12", then "12",
                 // keeping the last word.
                 if(roomName.indexOf(" ")!=-1){
                     this.getRoomNumber(roomName)
                 }else{
                     roomName
                 }
            } else {
                ""
            }
        }
        fun findRoomNumberInArray(room: String):Array<String>{
            val roomNumber = getRoomNumber(room)
            Log.d("room","room name input: $room")
            Log.d("room","room name output: $roomNumber")
            return try {
                // The regex accepts any ASCII letter, and also a comma. "B12" becomes
                // ["b","1","2"], "12" stays ["12"], and an empty result gives [""].
                if(roomNumber.matches( Regex (".*[a-z,A-Z].*"))){
                    val characters = ArrayList<String>()
                    roomNumber.forEach {
                       characters.add(it.toString().lowercase(Locale.getDefault()))
                    }
                    characters.toTypedArray()
                }else{
                    arrayOf(roomNumber)
                }

            } catch (e: NumberFormatException) {
                splitCharAndNumber(roomNumber.lowercase(Locale.getDefault()))
            }
        }


        /**
         * Example: "12b" gives " b" (numberIndex 0) and "12 " (textIndex 2). Since 0 > 2 is false,
         * the result is ["12","b"]. "b12" gives ["b","12"]. Input must already be lowercase,
         * because uppercase letters count as non-letters here.
         */
        private fun splitCharAndNumber(mixedRoomName: String): Array<String>{
            // split room text; the first space marks where the number part starts
            val onlyTextRoom: String = mixedRoomName.replace("[^a-z]+".toRegex(), " ")
            val numberIndex = onlyTextRoom.indexOf(" ")

            //split room number; the first space marks where the text part starts
            val onlyNumberRoom: String = mixedRoomName.replace("[^0-9]+".toRegex(), " ")
            val textIndex = onlyNumberRoom.indexOf(" ")

            val onlyTextSplit = onlyTextRoom.trim().split(" ").dropLastWhile { it.isEmpty() }.toTypedArray()
            val onlyNumberSplit = onlyNumberRoom.trim().split(" ").dropLastWhile { it.isEmpty() }.toTypedArray()

          return  when {
                onlyTextSplit.isNotEmpty()
                        && onlyNumberSplit.isNotEmpty()-> {
                    if (numberIndex > textIndex) {
                        arrayOf(
                            onlyTextSplit[0],
                            onlyNumberSplit[0]
                        )

                    } else {
                        arrayOf(
                            onlyNumberSplit[0],
                            onlyTextSplit[0]
                        )

                    }
                }
                onlyTextSplit.isNotEmpty() -> {
                    arrayOf(onlyTextSplit[0])

                }
                onlyNumberSplit.isNotEmpty() -> {
                    arrayOf(onlyNumberSplit[0])

                }
                else -> {
                    arrayOf()
                }
            }
        }
    }
}
