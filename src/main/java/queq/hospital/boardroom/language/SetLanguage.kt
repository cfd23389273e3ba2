/*
 * Fills every Language label with English or Thai text for a language code, overwriting the values
 * stored in Hawk.
 */
package queq.hospital.boardroom.language

class SetLanguage {
    fun setValue(lang: String) {
        // Only the exact code "en" selects English; any other code, including an empty one or
        // "th", gets Thai. The Thai next-queue and waiting-call labels share one text, while the
        // English ones differ.
        if (lang.contentEquals("en")) {
            Language.text_room_open = "Open Queuing";
            Language.text_room_close =  "Close Queuing";
            Language.label_next_calling_queue = "Next Queue";
            Language.label_past_calling_queue =  "Queue with Finished Calling";
            Language.label_txt_current_queue_title = "Calling Queue";
            Language.label_call_waitting_queue =  "Waiting Call Queue";
            Language.label_txt_waitting_queue_title =  "Queue for Diagnostic Result";
        } else {
            Language.text_room_open = "เปิดรับคิว";
            Language.text_room_close = "ปิดรับคิว";
            Language.label_next_calling_queue = "คิวที่รอเรียก";
            Language.label_past_calling_queue = "คิวที่เรียกไปแล้ว";
            Language.label_txt_current_queue_title =  "คิวที่เรียก";
            Language.label_call_waitting_queue = "คิวที่รอเรียก";
            Language.label_txt_waitting_queue_title = "คิวรอผลตรวจ";
        }
    }
}
