/*
 * Exposes the board's label texts as properties whose getters and setters go straight to Hawk
 * storage under fixed keys. The values survive restarts, and every reader sees the last value
 * written. Hawk must be initialised before any property is used.
 */
package queq.hospital.boardroom.language

import com.orhanobut.hawk.Hawk
import queq.hospital.boardroom.application.TXT_CURRENT_QUEUE_TITLE
import queq.hospital.boardroom.application.TXT_NEXT_CALLING_QUEUE
import queq.hospital.boardroom.application.TXT_PAST_CALLING_QUEUE
import queq.hospital.boardroom.application.TXT_ROOM_CLOSE
import queq.hospital.boardroom.application.TXT_ROOM_OPEN
import queq.hospital.boardroom.application.TXT_WAIT_QUEUE_CALL
import queq.hospital.boardroom.application.TXT_WAIT_QUEUE_TITLE

/**
 * Nothing is cached in the object, so each read is a fresh Hawk lookup and each write is persisted
 * at once.
 */
object Language {
    /**
     * A key that was never written reads as an empty string, so the labels stay blank until
     * SetLanguage.setValue or another setter has run.
     */
    var text_room_open: String
        get() = Hawk.get(TXT_ROOM_OPEN, "")
        set(value) {
            Hawk.put(TXT_ROOM_OPEN, value)
        }
    var text_room_close: String
        get() = Hawk.get(TXT_ROOM_CLOSE, "")
        set(value) {
            Hawk.put(TXT_ROOM_CLOSE, value)
        }
    var label_next_calling_queue: String
        get() = Hawk.get(TXT_NEXT_CALLING_QUEUE, "")
        set(value) {
            Hawk.put(TXT_NEXT_CALLING_QUEUE, value)
        }
    var label_past_calling_queue: String
        get() = Hawk.get(TXT_PAST_CALLING_QUEUE, "")
        set(value) {
            Hawk.put(TXT_PAST_CALLING_QUEUE, value)
        }
    var label_txt_current_queue_title: String
        get() = Hawk.get(TXT_CURRENT_QUEUE_TITLE, "")
        set(value) {
            Hawk.put(TXT_CURRENT_QUEUE_TITLE, value)
        }
    var label_txt_waitting_queue_title: String
        get() = Hawk.get(TXT_WAIT_QUEUE_TITLE, "")
        set(value) {
            Hawk.put(TXT_WAIT_QUEUE_TITLE, value)
        }
    var label_call_waitting_queue: String
        get() = Hawk.get(TXT_WAIT_QUEUE_CALL, "")
        set(value) {
            Hawk.put(TXT_WAIT_QUEUE_CALL, value)
        }
}
