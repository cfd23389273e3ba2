/*
 * A full-screen dialog that asks the user to confirm logout and shows Parameter.username.
 * Confirming deletes the stored AutoLogin files and asks UserViewModel to remove the login data.
 * The result comes back through the loginState observer set up in onCreate. Logout opens
 * LoginActivity and finishes the host activity, while Error shows a toast. Injection must come
 * before the first use of viewModel, because its lazy initialiser reads the injected factory.
 */
package queq.hospital.boardroom.presentation.dialog

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.Window
import android.widget.TextView
import android.widget.Toast

import androidx.fragment.app.DialogFragment
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider

import dagger.android.support.AndroidSupportInjection

import javax.inject.Inject

import queq.hospital.boardroom.AutoLogin
import queq.hospital.boardroom.R
import queq.hospital.boardroom.core.base.viewmodel.BaseViewModelFactory
import queq.hospital.boardroom.core.utility.Language
import queq.hospital.boardroom.core.utility.Parameter
import queq.hospital.boardroom.domain.user.LoginState
import queq.hospital.boardroom.presentation.activity.LoginActivity
import queq.hospital.boardroom.presentation.viewmodel.UserViewModel

import timber.log.Timber

class DialogLogoutFragment : DialogFragment() {

    @Inject
    lateinit var factory: BaseViewModelFactory

    /**
     * The view model is scoped to this dialog, so its state is dropped when the dialog is
     * destroyed.
     */
    private val viewModel: UserViewModel by lazy {
        ViewModelProvider(this, factory).get(UserViewModel::class.java)
    }

    override fun onAttach(context: Context) {
        // Injecting before super.onAttach sets factory before onCreate reads viewModel.
        AndroidSupportInjection.inject(this)
        super.onAttach(context)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        setStyle(STYLE_NO_TITLE, R.style.DialogLanguageStyle)

        // The observer is tied to this fragment's lifecycle, and any other LoginState value is
        // ignored.
        viewModel.loginState.observe(this, Observer { state ->
            when (state) {
                is LoginState.Error -> {
                    Toast.makeText(context, state.message, Toast.LENGTH_LONG).show()
                }
                is LoginState.Logout -> {
                    // The host activity is finished after LoginActivity starts, which also removes
                    // this dialog.
                    val intent = Intent(activity, LoginActivity::class.java)
                    startActivity(intent)
                    activity?.finish()
                }
                else -> {}
            }
        })
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        this.dialog?.window?.requestFeature(Window.FEATURE_NO_TITLE)
        this.setStyle(DialogFragment.STYLE_NORMAL, android.R.style.Theme_Black_NoTitleBar_Fullscreen)
        val rootView = inflater.inflate(R.layout.dialog_logout, container, false)
        val currentUser = rootView.findViewById<TextView>(R.id.currentUser)
        currentUser.text = Parameter.username

        val confirmLabel = rootView.findViewById<TextView>(R.id.confirmLabel)
        confirmLabel.text = Language.logoutConfirmLabel((activity as Context))

        val cancelButton = rootView.findViewById<TextView>(R.id.cancelLogout)
        cancelButton.text = Language.logoutCancelButton((activity as Context))
        cancelButton.setOnClickListener {
            this.dismiss()
        }

        val confirmButton = rootView.findViewById<TextView>(R.id.submitLogout)
        confirmButton.text = Language.logoutConfirmButton((activity as Context))
        // Confirm does not dismiss the dialog, which stays up until the observer reacts.
        confirmButton.setOnClickListener {
            Timber.e("logoutConfirmButton : 1")
            // The auto-login language and user files are cleared before the view model is asked to
            // remove the login data.
            val autoLogin = AutoLogin()
            autoLogin.clearAuthFileLang()
            autoLogin.clearAuthFileUser()
            viewModel.removeLoginData()
        }

        return rootView
    }


}
