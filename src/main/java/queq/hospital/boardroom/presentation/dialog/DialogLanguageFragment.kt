/*
 * A full-screen dialog that lets the user pick Thai or English or go on to logout. Its labels come
 * from the Language helpers, which are given the host activity. Picking a language closes the
 * dialog, writes Parameter.language and calls the host's onLanguageChange, but only when the host
 * implements LanguageChangeListener. The logout row opens DialogLogoutFragment on top of this
 * dialog, which stays open.
 */
package queq.hospital.boardroom.presentation.dialog

import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.Window
import android.widget.TextView

import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat
import androidx.fragment.app.DialogFragment

import queq.hospital.boardroom.R
import queq.hospital.boardroom.core.utility.Language
import queq.hospital.boardroom.core.utility.Parameter

class DialogLanguageFragment : DialogFragment() {

    interface LanguageChangeListener {
        fun onLanguageChange()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setStyle(STYLE_NO_TITLE, R.style.DialogLanguageStyle)
    }

    private var listener: LanguageChangeListener? = null

    override fun onAttach(context: Context) {
        super.onAttach(context)
        // The as? cast gives null when the host does not implement the interface, and then a
        // language tap only updates Parameter.language.
        listener = context as? LanguageChangeListener
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        this.dialog?.window?.requestFeature(Window.FEATURE_NO_TITLE)
        this.setStyle(DialogFragment.STYLE_NORMAL, android.R.style.Theme_Black_NoTitleBar_Fullscreen)
        val rootView = inflater.inflate(R.layout.dialog_language, container, false)

        val selectLanguageLabel = rootView.findViewById<TextView>(R.id.selectLanguageLabel)
        selectLanguageLabel.text = Language.selectLanguageConfirmLabel((activity as Context))

        val logoutLabel = rootView.findViewById<TextView>(R.id.logoutLabel)
        logoutLabel.text = Language.selectLanguageLogout((activity as Context))

        val cancelButton = rootView.findViewById<TextView>(R.id.cancelSelectLangague)
        cancelButton.text = Language.logoutCancelButton((activity as Context))
        cancelButton.setOnClickListener {
            this.dismiss()
        }

        var logout = rootView.findViewById<ConstraintLayout>(R.id.logout)
        logout.setOnClickListener {
            activity?.let {
                val manager = it.supportFragmentManager
                val tag = DialogLogoutFragment::class.java.simpleName
                // Any existing logout dialog under the same class-name tag is removed first, so
                // repeated taps leave only one instance showing.
                val existDialog = manager.findFragmentByTag(tag)
                if (existDialog != null) {
                    manager.beginTransaction().remove(existDialog).commit()
                }
                DialogLogoutFragment().show(manager.beginTransaction(), tag)
            }
        }

        val languageTH = rootView.findViewById<TextView>(R.id.languageTH)
        // Only the active language is highlighted; the other option keeps the colour set by the
        // layout.
        if (Parameter.language == "th") {
            languageTH.setTextColor(ContextCompat.getColor((languageTH.context), R.color.green_dark))
        }
        languageTH.setOnClickListener {
            // The dialog closes and the language is written before the listener runs, so the host
            // reads the new value when it reacts.
            this.dismiss()
            Parameter.language = "th"
            listener?.onLanguageChange()
        }

        val languageEN = rootView.findViewById<TextView>(R.id.languageEN)
        if (Parameter.language == "en") {
            languageEN.setTextColor(ContextCompat.getColor((languageEN.context), R.color.green_dark))
        }
        // This mirrors the Thai handler, with "en".
        languageEN.setOnClickListener {
            this.dismiss()
            Parameter.language = "en"
            listener?.onLanguageChange()
        }

        return rootView
    }


}
