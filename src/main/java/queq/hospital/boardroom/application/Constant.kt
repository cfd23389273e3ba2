/*
 * Holds app-wide constants: the auto-login delay, the names of the auth and language files, a
 * folder under external storage, string keys for board labels, and S/M/L/XL text sizes for each
 * board element, plus a separate R3-prefixed set.
 */
package queq.hospital.boardroom.application

import android.os.Environment

const val SECRET_KEY_AUTH = "SECRET_KEY_AUTH_PLACEHOLDER_0000"
/**
 * Given in milliseconds, so 60000L is 60 seconds.
 */
const val TIME_AUTO_LOGIN = 60000L
const val AUTH_FILE = "user_auth.txt"
const val LANG_FILE = "user_lang.txt"

/**
 * A top-level val is computed once, when this file's class is first loaded, so it keeps the
 * storage directory from that moment.
 */
val PATH_FILE = Environment.getExternalStorageDirectory().toString()+"/QueQ_Board_Room"
/**
 * Each key string is the same as its constant's name.
 */
val TXT_ROOM_NAME = "TXT_ROOM_NAME"
val TXT_ROOM_STATUS ="TXT_ROOM_STATUS"
val TXT_CURRENT_QUEUE_TITLE = "TXT_CURRENT_QUEUE_TITLE"
val TXT_NEXT_QUEUE_TITLE = "TXT_NEXT_QUEUE_TITLE"
val TXT_WAIT_QUEUE_TITLE = "TXT_WAIT_QUEUE_TITLE"
val TXT_WAIT_QUEUE_CALL = "TXT_WAIT_QUEUE_CALL"
val TXT_ROOM_OPEN = "TXT_ROOM_OPEN"
val TXT_ROOM_CLOSE = "TXT_ROOM_CLOSE"
val TXT_NEXT_CALLING_QUEUE = "TXT_NEXT_CALLING_QUEUE"
val TXT_PAST_CALLING_QUEUE = "TXT_PAST_CALLING_QUEUE"

/**
 * Sizes rise from S to XL, and XL can jump sharply: the current queue goes from 51 at L to 90 at
 * XL.
 */
val TEXT_SIZE_CURRENT_QUEUE_S = 49
val TEXT_SIZE_CURRENT_QUEUE_M = 50
val TEXT_SIZE_CURRENT_QUEUE_L = 51
val TEXT_SIZE_CURRENT_QUEUE_XL = 90

val TEXT_SIZE_QUEUE_S = 34
val TEXT_SIZE_QUEUE_M = 40
val TEXT_SIZE_QUEUE_L = 46
val TEXT_SIZE_QUEUE_XL = 65

val TEXT_SIZE_ROOM_NUMBER_S = 54
val TEXT_SIZE_ROOM_NUMBER_M = 56
val TEXT_SIZE_ROOM_NUMBER_L = 58
val TEXT_SIZE_ROOM_NUMBER_XL = 60

val TEXT_SIZE_ROOM_STATUS_S = 29
val TEXT_SIZE_ROOM_STATUS_M = 30
val TEXT_SIZE_ROOM_STATUS_L = 31
val TEXT_SIZE_ROOM_STATUS_XL = 32

val TEXT_SIZE_QUEUE_WAIT_S = 30
val TEXT_SIZE_QUEUE_WAIT_M = 34
val TEXT_SIZE_QUEUE_WAIT_L = 38
val TEXT_SIZE_QUEUE_WAIT_XL = 42

val R3_TEXT_SIZE_CURRENT_QUEUE_S = 48
val R3_TEXT_SIZE_CURRENT_QUEUE_M = 56
val R3_TEXT_SIZE_CURRENT_QUEUE_L = 62
val R3_TEXT_SIZE_CURRENT_QUEUE_XL = 90

val R3_TEXT_SIZE_QUEUE_S = 32
val R3_TEXT_SIZE_QUEUE_M = 36
val R3_TEXT_SIZE_QUEUE_L = 38
val R3_TEXT_SIZE_QUEUE_XL = 45
