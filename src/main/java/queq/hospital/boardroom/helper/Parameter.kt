package queq.hospital.boardroom.helper

/**
 * Looks up one value in a comma-separated "key:value" list. For example, "page_sec : 15,
 * lang_code:en" with "page_sec" gives "15".
 */
fun findParameter(remoteParams: String, targetParam: String) : String {
    //substring by "," to Array
    val splitItem = remoteParams.split(",")
    //find if item contain 'PARAM', by filter = "find"
    val filterItem = splitItem.filter { item -> item.contains(targetParam) }
    for (i in filterItem.indices) {
        //split each of item = "key : value" and set it's key is "key"
        val key = filterItem[i].split(":")

        //return value of key if key is equal to target "PARAM"
        if (key.size == 2) {
            // The contains filter also keeps longer keys like "color_text_call" when looking for
            // "color_text", so only an exact trimmed key returns.
            if (key[0].trim() == targetParam) {
                return key[1].trim()
            }
        }
    }
    // A missing key falls back, so "page_sec" gives "10".
    return returnDefaultVal(targetParam)

}



fun returnDefaultVal(targetParam: String) : String = when(targetParam){
    "page_sec" -> "10"
    "call_limit" -> "2/5"
    "box_data" ->""
    "board_style" -> "standard"
    "board_title" -> ""
    "lang_code" -> "th"
    "show_only_room" -> ""
    "color_text" -> ""
    "color_text_call" -> "#FFFFFF"
    "color_text_title" -> "#1F4181"
    "color_text_status"-> "#FFFFFF"
    "color_text_status_bg"-> ""
    "color_text_call_bg"-> ""
    "font_size" -> "M"
    "sound_only_room" -> "-1"
    "sound" -> "women"
    "hide_close_room" -> "false"
    "sound_department" -> ""
    "sub_queue_line" -> "next"
    "room_type" -> "room"
    "sound_room"-> ""
    else -> ""

}
