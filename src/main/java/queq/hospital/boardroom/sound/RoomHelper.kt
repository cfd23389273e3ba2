/*
 * Extracts the room-number part of a room label and splits it into pieces that are spoken one at a
 * time. getRoomNumber cuts the label down to its number text, and findRoomNumberInArray turns that
 * text into the array NewSound appends. splitCharAndNumber separates the first letter run and the
 * first digit run of a lowercase string.
 */
package queq.hospital.boardroom.sound

import android.annotation.SuppressLint
import android.util.Log
import java.util.Locale

class RoomHelper {

    companion object {
        var TAG = "RoomHelper"

        /**
         * "Examination Room 12 (X)" → "Examination Room 12" → text after first space "Room 12" →
         * "12"; a label with no space after index 0 gives "".
         */
        fun getRoomNumber(room: String): String {
            val iBacket = room.indexOf("(")
            val roomTemp = if (iBacket > 0) room.substring(0, iBacket) else room
            var trimmedRoom = roomTemp.trimEnd()
            var roomNumber = ""
            val iSpace = trimmedRoom.indexOf(" ")
            if (iSpace > 0) {
                roomNumber = trimmedRoom.substring(iSpace + 1).replace("Room", "").trim()
            }
            // Recurses on what follows each space, so "2 Room 5" becomes "5".
            return if (roomNumber.indexOf(" ") != -1) this.getRoomNumber(roomNumber) else roomNumber
        }

        @SuppressLint("LogNotTimber")
        fun findRoomNumberInArray(room: String): Array<String> {
            val text = getRoomNumber(room)
            Log.d("room", "room name input: $room")
            Log.d("room", "room name output: $text")
            return try {
                // Text with any letter (the class also contains ',') is spoken per character:
                // "A12" gives ["a", "1", "2"]; "12" stays ["12"].
                val matches = ".*[a-z,A-Z].*".toRegex().matches(text)
                if (matches) {
                    text.map {
                        it.toString().lowercase(Locale.getDefault())
                    }.toTypedArray()
                } else {
                    arrayOf(text)
                }
            } catch (e: NumberFormatException) {
                splitCharAndNumber(text.lowercase(Locale.getDefault()))
            }
        }

        private fun splitCharAndNumber(mixedRoomName: String): Array<String> {
            val onlyText = "[^a-z]+".toRegex().replace(mixedRoomName, " ")
            val textIndexSpace = onlyText.indexOf(" ")

            val onlyNumber = "[^0-9]+".toRegex().replace(mixedRoomName, " ")
            val numberIndexSpace = onlyNumber.indexOf(" ")

            val arrayOnlyText = onlyText.trim().split(" ").dropLastWhile { it.isEmpty() }.toTypedArray()
            val arrayOnlyNumber = onlyNumber.trim().split(" ").dropLastWhile { it.isEmpty() }.toTypedArray()

            // "b12" gives letter-run space index 1 and digit-run index 0, so the result is ["b",
            // "12"]; "12b" gives ["12", "b"].
            return if (arrayOnlyText.isNotEmpty() && arrayOnlyNumber.isNotEmpty()) {
                if (textIndexSpace > numberIndexSpace) arrayOf(
                    arrayOnlyText[0],
                    arrayOnlyNumber[0]
                ) else arrayOf(arrayOnlyNumber[0], arrayOnlyText[0])
            } else if (arrayOnlyText.isNotEmpty()) {
                arrayOf(arrayOnlyText[0])
            } else if (arrayOnlyNumber.isNotEmpty()) {
                arrayOf(arrayOnlyNumber[0])
            } else {
                arrayOf()
            }
        }
    }
}
