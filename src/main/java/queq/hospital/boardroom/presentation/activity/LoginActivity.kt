/*
 * Runs the login screen of a board display: it collects station code, username and password, sends
 * them to UserViewModel, and on success opens a board activity chosen by the board style. Every
 * login path (manual entry, the stored auto-login file, the test-account long press and the retry
 * after an error) ends in a click on the login button, so its listener is the single place that
 * builds the request. Results come back through loginState: Success stores parameters and asks the
 * view model to save the login, and SaveLoginDataSuccess writes the auto-login files and starts
 * the board. A 5-second poll recolours the connection indicator and, once an error has set
 * isCheckReLogin, clicks login again when the network is up.
 */
package queq.hospital.boardroom.presentation.activity

import android.Manifest
import android.app.AlertDialog
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.net.ConnectivityManager
import android.net.NetworkInfo
import android.os.Build
import android.os.Bundle
import android.provider.Settings
import android.view.View
import android.widget.EditText
import android.widget.ImageView
import android.widget.TextView
import android.widget.Toast
import androidx.core.app.ActivityCompat
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import com.orhanobut.hawk.Hawk
import dagger.android.AndroidInjection
import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers
import java.util.concurrent.TimeUnit
import javax.inject.Inject
import queq.hospital.boardroom.AutoLogin
import queq.hospital.boardroom.R
import queq.hospital.boardroom.core.base.activity.BaseActivity
import queq.hospital.boardroom.core.base.viewmodel.BaseViewModelFactory
import queq.hospital.boardroom.core.utility.Language
import queq.hospital.boardroom.core.utility.Parameter
import queq.hospital.boardroom.core.utility.setGradientDrawable
import queq.hospital.boardroom.domain.user.LoginState
import queq.hospital.boardroom.domain.user.RequestLoginEntity
import queq.hospital.boardroom.helper.constance.Type
import queq.hospital.boardroom.presentation.customview.ChangeLanguageButton
import queq.hospital.boardroom.presentation.dialog.DialogLoadingFragment
import queq.hospital.boardroom.presentation.dialog.DialogSelectServer
import queq.hospital.boardroom.presentation.viewmodel.UserViewModel
import timber.log.Timber

/**
 * The language button calls onLanguageChange on this activity through ChangeLanguageListener.
 */
class LoginActivity : BaseActivity() , ChangeLanguageButton.ChangeLanguageListener {

    private var autoReconnectDisposable: Disposable? = null

    /**
     * Holds the 5-second connectivity poll; it is disposed in startBoardActivity and onDestroy.
     */
    private var disposable: Disposable? = null

    @Inject
    lateinit var factory: BaseViewModelFactory

    /**
     * Set by handleErrorMessage and consumed once by retryLoginAfterError on the next connected
     * check.
     */
    private var isCheckReLogin: Boolean = false

    private var alertDialog: AlertDialog? = null

    internal val dialogSelectServer: DialogSelectServer by lazy { DialogSelectServer(this) }

    /**
     * Lazy, so the factory is read only after AndroidInjection.inject has filled it in onCreate.
     */
    private val viewModel: UserViewModel by lazy {
        ViewModelProvider(this, factory).get(UserViewModel::class.java)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        // Injection comes before super.onCreate and before anything touches viewModel, because the
        // factory must already be set.
        AndroidInjection.inject(this)
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_login)
        requestPermission()
        initCrashlytics()
        // Checked once now so the indicator is coloured before the first 5-second tick.
        checkConnection()
        initInternetStatus()

        initAppVersion(findViewById<TextView>(R.id.version))

        // Observer and click listeners are set before the file-based login, because that login
        // clicks the button straight away.
        initViewModelObserver()
        initView()
        setUserInformationFromFile()
    }

    private fun startBoardActivity() {
        // Stops the poll so a pending retry cannot click login after the board has been opened.
        disposable?.dispose()
        initAnalytics()

        // Removes these three Hawk entries so the board starts without call-sound data kept from
        // before.
        Hawk.delete("callSound")
        Hawk.delete("callSoundId")
        Hawk.delete("soundQueueList")

        Timber.e("Parameter.boardStyle : " + Parameter.boardStyle)

        // For example "room3" opens BoardRoom3Activity, while any other value, including null,
        // opens BoardStandardActivity.
        val boardState = when(Parameter.boardStyle) {
            "room2" -> BoardRoom2Activity::class.java
            "room3" -> BoardRoom3Activity::class.java
            else -> BoardStandardActivity::class.java
        }

        nextActivity(this, boardState)
    }

    private fun dismissLoadingDialog(){
        // Finds the dialog by the same class-name tag that createLoadingDialog uses to add it.
        val fragment = supportFragmentManager.findFragmentByTag(DialogLoadingFragment::class.java.simpleName)
        fragment?.let {
            (it as DialogLoadingFragment).run {
                this.dismissAllowingStateLoss()
            }

        }
    }

    private fun createLoadingDialog(){
        // Dismisses any earlier loading dialog first, so at most one is shown under this tag.
        dismissLoadingDialog()
        val fragment = DialogLoadingFragment().apply {
            // The user cannot close it; the loginState observer dismisses it for every state.
            this.isCancelable =false
        }
        supportFragmentManager.beginTransaction()
            .add(fragment, DialogLoadingFragment::class.java.simpleName)
            .commitAllowingStateLoss()
    }

    private fun initInternetStatus() {
        // timer(5000) followed by repeat() re-subscribes after each emission, so a check runs
        // about every 5 seconds on the main thread, which is needed because it changes views.
        disposable = Observable.timer(5000, TimeUnit.MILLISECONDS).repeat()
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe {
                checkConnection()
            }
    }

    private fun checkConnection() {
        val cm = getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
        val activeNetwork: NetworkInfo? = cm.activeNetworkInfo
        // A null active network counts as disconnected and shows red_dark.
        val color = if (activeNetwork?.isConnected == true) R.color.green_dark
        else R.color.red_dark
        findViewById<View>(R.id.internetStatus).setGradientDrawable(color)

        if(activeNetwork?.isConnected == true) {
            retryLoginAfterError()
        }
    }

    private fun startAutoReconnect() {
        autoReconnectDisposable?.dispose()
        autoReconnectDisposable = Observable.interval(1, TimeUnit.MINUTES)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe {
                findViewById<TextView>(R.id.loginButton).performClick()
            }
    }

    private fun retryLoginAfterError() {
        // The flag is cleared before the click, so one error leads to at most one automatic retry.
        if(isCheckReLogin) {
            isCheckReLogin = false
            findViewById<TextView>(R.id.loginButton).performClick()
        }
    }

    override fun onStart() {
        super.onStart()
        // Opens accessibility settings only when isAccessibilityOn returns false and the device
        // model contains "A5X".
        if (!isAccessibilityOn()) {
            if (Build.MODEL.contains("A5X")) {
                startActivityForResult(Intent(Settings.ACTION_ACCESSIBILITY_SETTINGS), 0)
                Toast.makeText(this, R.string.message_warning_set_accessibility_on, Toast.LENGTH_LONG)
                    .show()
            }
        }
    }

    override fun onPause() {
        super.onPause()
        Timber.e("onPause")
    }

    private fun setUserInformation(data : RequestLoginEntity){
        Timber.e("setUserInformation : " + data.login_name +" / " +data.station_code )
        findViewById<EditText>(R.id.stationCode).setText(data.station_code)
        findViewById<EditText>(R.id.username).setText(data.login_name)
        findViewById<EditText>(R.id.password).setText(data.password)
        findViewById<TextView>(R.id.loginButton).performClick()
    }

    // Logs in automatically with the credentials stored by setUserFile
    private fun setUserInformationFromFile() {
        // Without storage permission nothing is read here; onRequestPermissionsResult calls this
        // method again once the permission is granted.
        if(checkWriteExternalPermission() ){
            val autoLogin = AutoLogin()
            val autoTxt = autoLogin.readAuthFile()
            val autoLang = autoLogin.readAuthFileLang()
            // Both files must be non-empty; otherwise the form stays blank and no login is
            // started.
            if(autoLang != "" && autoTxt != "") {
                createLoadingDialog()
                // Line layout follows setUserFile. For example "u,p,x,S1,Prod" gives username u,
                // server Prod, station S1 and password "p,x", because the middle pieces are joined
                // back so a password may contain commas.
                val autoVal= autoTxt.split(",".toRegex()).dropLastWhile { it.isEmpty() }.toTypedArray()
                Parameter.server = autoVal[autoVal.size - 1]
                Parameter.language = autoLang
                findViewById<EditText>(R.id.stationCode).setText(autoVal[autoVal.size - 2])
                findViewById<EditText>(R.id.username).setText(autoVal[0])
                findViewById<EditText>(R.id.password).setText(autoVal.copyOfRange(1, autoVal.size - 2).joinToString(","))
                findViewById<TextView>(R.id.loginButton).performClick()
            }
        }
    }

    private fun handleErrorMessage(message: String) {
        createAlertDialog(Language.loginErrorMessage(this, message))
        // Retries stay off for "Invalid user login" and "Invalid input value" messages and are on
        // for any other error.
        isCheckReLogin = !(message.contains("Invalid user login") ||   message.contains("Invalid input value") )
    }

    private fun createAlertDialog(message: String) {
        // The previous dialog is dismissed so repeated errors do not stack dialogs.
        alertDialog?.dismiss()
        alertDialog = AlertDialog.Builder(this)
            .setPositiveButton(Language.dialogOkLabel(this)) { dialog, _ ->
                dialog.dismiss()
            }
            .setIcon(R.mipmap.ic_launcher)
            .setMessage("\n" + message)
            .setTitle(getString(R.string.app_name))
            .show()
    }

    private fun setParameter(data : LoginState.Success){
        Parameter.setParameter(data.response, data.request)
        // The board does not open here; it waits for the SaveLoginDataSuccess state that follows
        // this save.
        viewModel.saveLoginData(data.request)
    }

    private fun checkWriteExternalPermission(): Boolean {
        val permission = Manifest.permission.WRITE_EXTERNAL_STORAGE
        val res = checkCallingOrSelfPermission(permission)
        return res == PackageManager.PERMISSION_GRANTED
    }

    /**
     * Writes "username,password,stationCode,server" in the order setUserInformationFromFile reads
     * back, clearing both files before writing.
     */
    private fun setUserFile(){
        val autoLogin = AutoLogin()
        autoLogin.createdFolder()
        val username = findViewById<EditText>(R.id.username).text.toString()
        val password = findViewById<EditText>(R.id.password).text.toString()
        val stationCode = findViewById<EditText>(R.id.stationCode).text.toString()
        val server = Parameter.server
        val authInfo = "$username,$password,$stationCode,$server"
        autoLogin.clearAuthFileLang()
        autoLogin.clearAuthFileUser()
        autoLogin.writeAuthFile(authInfo)
        autoLogin.writeAuthFileLang(Parameter.language)
    }

    private fun requestPermission() {
        val flag = checkWriteExternalPermission()
        // The runtime request runs only on API 23 and above, with request code 100.
        if (!flag && Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            ActivityCompat.requestPermissions(
                this, arrayOf(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE
                ), 100)
        }
        Timber.d("requestPermission : ${checkWriteExternalPermission()}")
    }

    override fun onRequestPermissionsResult(
        requestCode: Int,
        permissionsList: Array<String>,
        grantResults: IntArray
    ) {
        // The request code is not checked; a grant of the first permission triggers the file-based
        // login.
        if (grantResults.isNotEmpty() && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            setUserInformationFromFile()
        }
    }

    private fun initView(){
        findViewById<ChangeLanguageButton>(R.id.language).run {
            setChangeLanguageListener( this@LoginActivity)
        }
        findViewById<TextView>(R.id.loginButton).setOnClickListener {
            val loginUsername = findViewById<EditText>(R.id.username)
            val loginPassword = findViewById<EditText>(R.id.password)
            val loginStationCode = findViewById<EditText>(R.id.stationCode)
            // Builds the request from the current field text, with Type.STAFF_TYPE and the current
            // Parameter.language.
            val user = RequestLoginEntity(loginUsername.text.toString(), loginPassword.text.toString(),
                loginStationCode.text.toString(), Type.STAFF_TYPE, Parameter.language)
            autoReconnectDisposable?.dispose()
            viewModel.remoteLogin(user)
        }
        // A long press opens server selection, and the version label is redrawn when that dialog
        // closes.
        findViewById<ImageView>(R.id.server).setOnLongClickListener {
            dialogSelectServer.show()
            dialogSelectServer.setOnDismissListener {
                initAppVersion(findViewById<TextView>(R.id.version))
            }
            return@setOnLongClickListener true
        }
        // Long press fills in the production test account and logs in
        findViewById<View>(R.id.internetStatus).setOnLongClickListener {
            // The server is set before the click, so the login that follows runs against it.
            Parameter.server = "Production"
            findViewById<EditText>(R.id.username).setText(resources.getString(R.string.test_user_username_production))
            findViewById<EditText>(R.id.password).setText(resources.getString(R.string.test_user_password_production))
            findViewById<EditText>(R.id.stationCode).setText(resources.getString(R.string.test_user_station_code_production))
            findViewById<TextView>(R.id.loginButton).performClick()
            return@setOnLongClickListener true
        }
    }

    private fun initViewModelObserver(){
        Timber.e( "initViewModelObserver login 2.1 : ")
        viewModel.run {
            loginState.observe(this@LoginActivity, Observer {
                // Runs for every state, so the loading dialog never outlives a result.
                dismissLoadingDialog()
                Timber.e( "initViewModelObserver login 2 : "+ it)
                when(it){
                    is LoginState.Success ->{
                        setParameter(it)
                    }
                    is LoginState.Error ->{
                        // Errors whose message contains "Permission" show no dialog and leave
                        // isCheckReLogin unchanged.
                        if (!it.message.contains("Permission"))
                            handleErrorMessage(it.message)
                    }
                    is LoginState.SaveLoginDataSuccess ->{
                        // The file is written before the activity switch, while the form fields
                        // still hold the values that logged in.
                        setUserFile()
                        startBoardActivity()
                    }
                    else ->{
                        dismissLoadingDialog()
                    }
                }
            })
        }
    }

    /**
     * Refreshes the hints and button label from Language after the language button changes
     * Parameter.language.
     */
    override fun onLanguageChange() {
        findViewById<EditText>(R.id.username).hint = Language.loginUsernameHint(this)
        findViewById<EditText>(R.id.password).hint = Language.loginPasswordHint(this)
        findViewById<TextView>(R.id.loginButton).text = Language.loginLoginButton(this)
        findViewById<EditText>(R.id.stationCode).hint = Language.loginStationCodeHint(this)
    }

    override fun onDestroy() {
        // Both subscriptions are disposed so no timer touches the views of a destroyed activity.
        disposable?.dispose()
        autoReconnectDisposable?.dispose()
        super.onDestroy()
    }
}
