/*
 * Picks the display strings for the board UI. Every call reads the shared Parameter.language, and
 * underQueueLabel also reads Parameter.subQueueLine, so a change to either shows up on the next
 * call. Each method returns either a Thai or an English resource through the caller's Context. The
 * fallback differs between methods. The login and dialog-OK methods test for "en" and otherwise
 * give Thai. The rest test for "th" and otherwise give English. loginErrorMessage turns raw
 * failure text into a shown message instead.
 */
package queq.hospital.boardroom.core.utility

import android.content.Context
import queq.hospital.boardroom.R
import queq.hospital.boardroom.helper.constance.Type

object Language {
    fun loginUsernameHint(context: Context): String {
        // Any language value other than "en", including "th" or an unset value, gives the Thai
        // hint.
        return when (Parameter.language) {
            "en" -> context.resources.getString(R.string.login_username_hint_en)
            else -> context.resources.getString(R.string.login_username_hint_th)
        }
    }

    fun loginPasswordHint(context: Context): String {
        return when (Parameter.language) {
            "en" -> context.resources.getString(R.string.login_password_hint_en)
            else -> context.resources.getString(R.string.login_password_hint_th)
        }
    }

    /**
     * Unlike the username and password hints, this one falls back to English: only "th" selects
     * Thai.
     */
    fun loginStationCodeHint(context: Context): String {
        return when (Parameter.language) {
            "th" -> context.resources.getString(R.string.login_station_code_hint_th)
            else -> context.resources.getString(R.string.login_station_code_hint_en)
        }
    }

    fun loginLoginButton(context: Context): String {
        return when (Parameter.language) {
            "en" -> context.resources.getString(R.string.login_login_button_en)
            else -> context.resources.getString(R.string.login_login_button_th)
        }
    }

    /**
     * "en" gives English and every other value gives Thai, as on the login screen.
     */
    fun dialogOkLabel(context: Context): String {
        return when (Parameter.language) {
            "en" -> context.resources.getString(R.string.dialog_ok_label_en)
            else -> context.resources.getString(R.string.dialog_ok_label_th)
        }
    }

    /**
     * Two nested choices. subQueueLine "past" selects the missed-queue wording and any other value
     * the waiting wording. Then "th" picks Thai, and any other language value picks English.
     */
    fun underQueueLabel(context: Context): String {
        return when (Parameter.subQueueLine) {
            "past" -> {
                when (Parameter.language) {
                    "th" -> context.resources.getString(R.string.missed_queue_th)
                    else -> context.resources.getString(R.string.missed_queue_en)
                }

            }
            else -> {
                when (Parameter.language) {
                    "th" -> context.resources.getString(R.string.waiting_queue_th)
                    else -> context.resources.getString(R.string.waiting_queue_en)
                }
            }
        }
    }

    /**
     * Only ROOM_OPEN counts as open. Null and every other code read as closed.
     */
    fun roomStatusLabel(context: Context, status: Int?): String {
        return when (status) {
            Type.ROOM_OPEN -> {
                // The language check sits inside each status branch, so open and closed each have
                // their own Thai and English strings.
                when (Parameter.language) {
                    "th" -> context.resources.getString(R.string.room_status_open_th)
                    else -> context.resources.getString(R.string.room_status_open_en)
                }
            }
            else -> {
                when (Parameter.language) {
                    "th" -> context.resources.getString(R.string.room_status_close_th)
                    else -> context.resources.getString(R.string.room_status_close_en)
                }
            }
        }
    }

    /**
     * From here to loadingLabel, Thai is chosen only for "th", and every other language value gets
     * English.
     */
    fun callQueue(context: Context): String {
        return when (Parameter.language) {
            "th" -> context.resources.getString(R.string.call_queue_th)
            else -> context.resources.getString(R.string.call_queue_en)
        }
    }

    /**
     * The three logout dialog strings follow the same "th"-or-English rule, so the buttons and the
     * label always share one language.
     */
    fun logoutConfirmButton(context: Context): String {
        return when (Parameter.language) {
            "th" -> context.resources.getString(R.string.logout_dialog_confirm_button_th)
            else -> context.resources.getString(R.string.logout_dialog_confirm_button_en)
        }
    }

    fun logoutConfirmLabel(context: Context): String {
        return when (Parameter.language) {
            "th" -> context.resources.getString(R.string.logout_dialog_confirm_label_th)
            else -> context.resources.getString(R.string.logout_dialog_confirm_label_en)
        }
    }

    fun logoutCancelButton(context: Context): String {
        return when (Parameter.language) {
            "th" -> context.resources.getString(R.string.logout_dialog_cancel_button_th)
            else -> context.resources.getString(R.string.logout_dialog_cancel_button_en)
        }
    }

    fun selectLanguageConfirmLabel(context: Context): String {
        return when (Parameter.language) {
            "th" -> context.resources.getString(R.string.select_language_label_th)
            else -> context.resources.getString(R.string.select_language_label_en)
        }
    }

    fun selectLanguageLogout(context: Context): String {
        return when (Parameter.language) {
            "th" -> context.resources.getString(R.string.select_language_logout_th)
            else -> context.resources.getString(R.string.select_language_logout_en)
        }
    }

    fun loadingLabel(context: Context): String {
        return when (Parameter.language) {
            "th" -> context.resources.getString(R.string.loading_label_th)
            else -> context.resources.getString(R.string.loading_label_en)
        }
    }


    /**
     * Maps a login failure message to user-facing text. A null message skips matching and returns
     * login_error_null_message. Checks run top to bottom and the first match wins. Matching is
     * case-sensitive substring search, so "Read timed out" matches "timed out", but "Timeout"
     * matches none of the network checks.
     */
    fun loginErrorMessage(context: Context, message: String?): String {
        return message?.let {
            when {
                // These six network-style substrings all give the same e0003 string, which has no
                // language variant. For example, "failed to connect after 60000ms" returns e0003.
                it.contains("No address associated with hostname") -> {
                    context.resources.getString(R.string.text_error_e0003)
                }
                it.contains("Connection closed by peer") -> {
                    context.resources.getString(R.string.text_error_e0003)
                }
                it.contains("after 60000ms") -> {
                    context.resources.getString(R.string.text_error_e0003)
                }
                it.contains("timeout") -> {
                    context.resources.getString(R.string.text_error_e0003)
                }
                it.contains("timed out") -> {
                    context.resources.getString(R.string.text_error_e0003)
                }
                it.contains("SSL handshake") -> {
                    context.resources.getString(R.string.text_error_e0003)
                }
                // Only the invalid-input case is language-aware: "en" gives English, and anything
                // else gives Thai.
                it.contains("Invalid input value") -> {
                    when (Parameter.language) {
                        "en" -> context.resources.getString(R.string.login_error_invalid_input_en)
                        else -> context.resources.getString(R.string.login_error_invalid_input_th)
                    }
                }
                else -> {
                    // Unrecognised messages reach the user unchanged.
                    it
                }
            }
        } ?: context.resources.getString(R.string.login_error_null_message)
    }
}
