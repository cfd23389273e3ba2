/*
 * Loading dialog whose whole content is one label: onCreateView inflates dialog_loading and sets
 * the label's text from Language for this fragment's context.
 */
package queq.hospital.boardroom.presentation.dialog

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import androidx.fragment.app.DialogFragment

import queq.hospital.boardroom.R
import queq.hospital.boardroom.core.utility.Language

/**
 * Shown while a saved login is sent; LoginActivity dismisses it when the answer comes.
 */
class DialogLoadingFragment : DialogFragment() {

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        // Not attached here; DialogFragment places the returned view in its dialog.
        val rootView = inflater.inflate(R.layout.dialog_loading, container, false)
        rootView.findViewById<TextView>(R.id.loadingLabel).text = Language.loadingLabel(requireContext())
        return rootView
    }
}
