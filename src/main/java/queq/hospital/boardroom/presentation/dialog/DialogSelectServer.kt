/*
 * A dialog that cannot be cancelled and sets Parameter.server from typed text. The match is a
 * case-insensitive substring test, tried in the order Sit, Uat, Production, and the first match
 * wins and closes the dialog. Cancel clears the field and closes the dialog without changing the
 * server.
 */
package queq.hospital.boardroom.presentation.dialog

import android.app.Dialog
import android.content.Context
import android.view.View
import android.view.Window
import android.widget.Button
import android.widget.EditText
import android.widget.ImageButton
import android.widget.TextView

import queq.hospital.boardroom.R
import queq.hospital.boardroom.core.utility.Parameter

class DialogSelectServer(context: Context) : Dialog(context), View.OnClickListener {

    private val tv_error: TextView
    private val btSelect: Button
    private val ib_cancel: ImageButton
    private val et_server: EditText
    private val select_server: String

    init {
        requestWindowFeature(Window.FEATURE_NO_TITLE)
        setContentView(R.layout.dialog_select_server)
        window?.decorView?.setBackgroundResource(android.R.color.transparent)
        // Back presses and outside touches do not close it, so only the two buttons can.
        setCancelable(false)

        tv_error = findViewById(R.id.tv_error)
        btSelect = findViewById(R.id.btSelect)
        ib_cancel = findViewById(R.id.ib_cancel)
        et_server = findViewById(R.id.et_server)

        btSelect.setOnClickListener(this)
        ib_cancel.setOnClickListener(this)

        select_server = Parameter.server

    }

    override fun onClick(v: View) {

        if (v == btSelect) {

            val mText = et_server.text.toString()
            // The field is cleared before matching, so after an error the user types the name
            // again.
            et_server.setText("")

            // Unrecognised input falls back to Production and keeps the dialog open with the error shown
            if (mText.contains("Sit", true)) {
                Parameter.server = "Sit"
                tv_error.visibility = View.INVISIBLE
                dismiss()
            } else if (mText.contains("Uat", true)) {
                Parameter.server = "Uat"
                tv_error.visibility = View.INVISIBLE
                dismiss()
            } else if (mText.contains("Production", true)) {
                Parameter.server = "Production"
                tv_error.visibility = View.INVISIBLE
                dismiss()
            } else {
                Parameter.server = "Production"
                tv_error.visibility = View.VISIBLE
            }

        } else if (v == ib_cancel) {
            // Cancel leaves Parameter.server as it was and hides any error shown.
            et_server.setText("")
            tv_error.visibility = View.INVISIBLE
            dismiss()
        }

    }

}
