package queq.hospital.boardroom.core.utility

import android.graphics.PorterDuff
import android.graphics.drawable.GradientDrawable
import android.util.TypedValue
import android.view.View
import android.view.animation.AlphaAnimation
import android.view.animation.Animation
import android.widget.TextView

import androidx.core.content.ContextCompat
import androidx.core.widget.TextViewCompat

import com.google.gson.Gson

import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

fun isNumber(text: String): Boolean = text.isNotEmpty() && text.all { it.isDigit() }

fun isNotNumber(text: String): Boolean = !isNumber(text)

/**
 * True for what Color.parseColor reads: "#RRGGBB" or "#AARRGGBB".
 */
fun isColor(text: String): Boolean = text.matches(Regex("#([0-9a-fA-F]{6}|[0-9a-fA-F]{8})"))

fun String.replace(oldValues: List<String>, newValue: String): String =
    oldValues.fold(this) { text, old -> text.replace(old, newValue) }

/**
 * Drops every "(...)" part, so "Room 3 (ENT)" gives "Room 3".
 */
fun String.removeBracket(): String = replace(Regex("\\(.*?\\)"), "").trim()

fun Map<String, String>.convertToString(): String = Gson().toJson(this)

fun getCurrentTime(): String = SimpleDateFormat("HH:mm:ss", Locale.getDefault()).format(Date())

/**
 * The room's name as the login's station list gives it, or "" for a room it does not list.
 */
fun mapRoomName(r_id: String, s_id: Int): String = Parameter.stationList
    .firstOrNull { it.room_id == r_id && it.station_id == s_id }
    ?.room_name ?: ""

/**
 * Replaces the view's background with a round dot of the colour resource.
 */
fun View.setGradientDrawable(colorRes: Int) {
    background = GradientDrawable().apply {
        shape = GradientDrawable.OVAL
        setColor(ContextCompat.getColor(context, colorRes))
    }
}

fun TextView.setAutoFontSize(max: Int) {
    TextViewCompat.setAutoSizeTextTypeUniformWithConfiguration(this, 12, max, 4, TypedValue.COMPLEX_UNIT_SP)
}

/**
 * Fades the number in and out while its queue is being called; longer numbers blink longer.
 */
fun startBlink(view: TextView, isCalling: Boolean?) {
    if (isCalling != true) {
        view.clearAnimation()
        return
    }
    view.startAnimation(AlphaAnimation(0f, 1f).apply {
        duration = 500
        startOffset = 20
        repeatMode = Animation.REVERSE
        repeatCount = view.text.length + 4
    })
}

/**
 * Replaces the last three characters with "...".
 */
fun String.addEllipsis(): String = substring(0, length - 3) + "..."

fun View.colorFilter(color: Int) {
    background.setColorFilter(color, PorterDuff.Mode.SRC_ATOP)
}

fun TextView.textSize(size: Int) {
    setTextSize(TypedValue.COMPLEX_UNIT_DIP, size.toFloat())
}
