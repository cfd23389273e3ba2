/*
 * A compound view that shows the current language and a hidden popup listing English and Thai.
 * Tapping the current label shows or hides the popup. Picking an option writes the shared
 * Parameter.language, closes the popup, refreshes the label and the highlight colours, and
 * notifies the registered listener. Parameter.language is the only state, and every refresh reads
 * it back, so each constructor inflates the layout and then calls updateView to match it.
 */
package queq.hospital.boardroom.presentation.customview

import android.content.Context
import android.graphics.Color
import android.util.AttributeSet
import android.view.View
import android.widget.TextView

import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat

import queq.hospital.boardroom.R
import queq.hospital.boardroom.core.utility.Parameter

class ChangeLanguageButton : ConstraintLayout, View.OnClickListener {

    /**
     * These lazy lookups only find the children after inflate has added the layout, so nothing may
     * touch them before inflateView runs.
     */
    private val current : TextView by lazy { findViewById<TextView>(R.id.current) }
    private val english : TextView by lazy { findViewById<TextView>(R.id.english) }
    private val thailand : TextView by lazy { findViewById<TextView>(R.id.thailand) }
    private val popup : ConstraintLayout by lazy { findViewById<ConstraintLayout>(R.id.popup) }

    private var changeLanguageListener: ChangeLanguageListener? = null

    interface ChangeLanguageListener {
        fun onLanguageChange()
    }

    constructor(context: Context) : super(context) {
        inflateView()
    }

    constructor(context: Context, attrs: AttributeSet) : super(context, attrs) {
        inflateView()
    }

    constructor(context: Context, attrs: AttributeSet, defStyleAttr: Int) : super(context, attrs, defStyleAttr) {
        inflateView()
    }

    private fun inflateView() {
        inflate(context, R.layout.view_change_language, this)
        thailand.setOnClickListener(this)
        english.setOnClickListener(this)
        current.setOnClickListener(this)
        // During construction no listener is set yet, so this sync raises no callback.
        updateView(Parameter.language)
    }

    override fun onClick(view: View?) {
        if (view === english) {
            updateView("en")
        } else if (view === thailand) {
            updateView("th")
        } else if (view === current) {
            // The current label toggles the popup between GONE and VISIBLE, and picking a language
            // always hides it again.
            popup.visibility = if (popup.visibility == View.GONE) View.VISIBLE else View.GONE
        }
    }

    private fun updateView(language: String) {
        Parameter.language = language
        popup.visibility = View.GONE
        current.text = getCurrentLanguageLabel()
        // The listener fires on every update, including a tap on the language that is already
        // selected, and it runs before the option colours change.
        changeLanguageListener?.onLanguageChange()
        english.setTextColor(getSelectedColor("en"))
        thailand.setTextColor(getSelectedColor("th"))
    }

    fun setChangeLanguageListener(listener: ChangeLanguageListener) {
        this.changeLanguageListener = listener
        // Registering a listener fires onLanguageChange once at once with the unchanged language.
        updateView(Parameter.language)
    }

    private fun getCurrentLanguageLabel() : String {
        // Any value other than "en" or "th" shows the English label.
        return when(Parameter.language) {
            "en" -> resources.getString(R.string.login_spinner_language_en)
            "th" -> resources.getString(R.string.login_spinner_language_th)
            else -> resources.getString(R.string.login_spinner_language_en)
        }
    }

    private fun getSelectedColor(lang : String) : Int {
        // For example, with language "th" the Thai option turns green_dark and the English option
        // turns black.
        return if (Parameter.language == lang) {
            ContextCompat.getColor(context, R.color.green_dark)
        } else {
            Color.BLACK
        }
    }

}
