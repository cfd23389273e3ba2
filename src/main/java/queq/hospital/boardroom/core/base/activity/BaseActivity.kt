/*
 * Shared base for the app's screens, holding setup that each screen repeats. onCreate stores the
 * activity in Parameter.context and sends crash-report keys taken from Parameter. onDestroy clears
 * compositeDisposable, which subclasses fill with their Rx subscriptions. The init helpers fill
 * views from Parameter values: the version label, hospital logo and board title, plus a long press
 * that opens the language dialog. Each time the window gains focus it is kept awake and put into
 * full-screen immersive mode.
 */
package queq.hospital.boardroom.core.base.activity

import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.os.Bundle
import android.provider.Settings
import android.text.TextUtils
import android.view.View
import android.view.WindowManager
import android.widget.ImageView
import android.widget.TextView
import android.widget.Toast
import androidx.appcompat.app.AppCompatActivity
import com.bumptech.glide.Glide
import com.bumptech.glide.request.RequestOptions
import com.google.firebase.analytics.FirebaseAnalytics
import com.google.firebase.crashlytics.FirebaseCrashlytics
import io.reactivex.disposables.CompositeDisposable
import queq.hospital.boardroom.R
import queq.hospital.boardroom.core.utility.AutoRunService
import queq.hospital.boardroom.core.utility.Parameter
import queq.hospital.boardroom.core.utility.convertToString
import queq.hospital.boardroom.presentation.dialog.DialogLanguageFragment

open class BaseActivity : AppCompatActivity() {
    val compositeDisposable = CompositeDisposable()
    private val firebaseCrashlytics by lazy { FirebaseCrashlytics.getInstance() }

    override fun onDestroy() {
        // Clearing before super.onDestroy stops subscriptions from delivering to a screen that is
        // being torn down.
        compositeDisposable.clear()
        super.onDestroy()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Each newly created screen overwrites this with itself.
        Parameter.context = this
        initCrashlytics()
    }

    fun nextActivity(from: Context, to: Class<*>) {
        startActivity(Intent(from, to).addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION))
        // finish removes the calling screen, so Back does not return to it.
        finish()
    }

    fun initAppVersion(view: TextView) {
        val text = try {
            // The prefix marks the server: for example, versionName 1.2.0 on "Uat" shows "U
            // 1.2.0", on "Sit" it shows "S 1.2.0", and on any other server it shows "V 1.2.0".
            when(Parameter.server){
                "Uat" -> "U "
                "Sit" -> "S "
                else -> "V "
            }.plus(packageManager.getPackageInfo(packageName, 0).versionName)
        } catch (exception: PackageManager.NameNotFoundException) {
            // If the package lookup fails, the message is shown in a toast and the label is set to
            // empty text.
            Toast.makeText(this, exception.message, Toast.LENGTH_LONG).show()
            ""
        }
        view.text = text
    }

    fun initHospitalImage(view: ImageView) {
        // Requires Parameter.hospitalImage to be set, and trim strips spaces around the address
        // before loading.
        Glide.with(this)
                .load(Parameter.hospitalImage!!
                        .trim())
                .apply(RequestOptions()
                        .centerCrop()
                        .placeholder(R.drawable.bg_hospital_logo_loading))
                .into(view)
    }

    fun initLogOutButton(view: View) {
        view.setOnLongClickListener {
            val tag = DialogLanguageFragment::class.java.simpleName
            // Any dialog already shown under the same tag is removed first, so a repeated long
            // press replaces it.
            supportFragmentManager.findFragmentByTag(tag)?.let { fragment ->
                supportFragmentManager.beginTransaction()
                        .remove(fragment)
                        .commit()
            }
            DialogLanguageFragment().show(supportFragmentManager.beginTransaction(), tag)
            // Returning true consumes the long press.
            true
        }
    }

    fun initBoardTitle(view: TextView) {
        // Falls back to stationNameList when no board title is set.
        view.text = Parameter.boardTitle ?: Parameter.stationNameList
        view.setTextColor(Parameter.colorTextTitle)
        // Selection is what lets a marquee-ellipsized TextView scroll.
        view.isSelected = true
    }

    /**
     * Checking if accessibility Service ON
     */
    fun isAccessibilityOn(): Boolean {
        var accessibilityEnabled = 0
        try {
            accessibilityEnabled = Settings.Secure.getInt(applicationContext.contentResolver,
                    Settings.Secure.ACCESSIBILITY_ENABLED)
            // The value 1 means accessibility is on, and only then is the list of enabled services
            // read.
            if (accessibilityEnabled == 1) {
                val settingValue = Settings.Secure.getString(applicationContext.contentResolver,
                        Settings.Secure.ENABLED_ACCESSIBILITY_SERVICES)
                settingValue?.let {
                    // The setting is a colon-separated list of package/class entries, each
                    // compared, ignoring case, with this app's AutoRunService.
                    val splitter = TextUtils.SimpleStringSplitter(':').apply {
                        setString(it)
                    }
                    while (splitter.hasNext()) {
                        if (splitter.next().equals("${packageName}/${AutoRunService::class.java.canonicalName}", ignoreCase = true)) {
                            return true
                        }
                    }
                }
            }
        } catch (e: Settings.SettingNotFoundException) {
            // A missing ACCESSIBILITY_ENABLED setting counts as off.
            return false
        }

        return false
    }

    fun initCrashlytics() {
        FirebaseCrashlytics.getInstance().setCrashlyticsCollectionEnabled(true)
        firebaseCrashlytics.apply {
            // The user id sent is the app's version name.
            setUserId(packageManager.getPackageInfo(packageName, 0).versionName)
            setCustomKey("Server", Parameter.server)
            setCustomKey("Username", Parameter.username)
            setCustomKey("Hospital", Parameter.hospitalName)
            setCustomKey("Parameter", Parameter.parameter.convertToString())
        }
    }

    fun initAnalytics(){
        FirebaseAnalytics.getInstance(this).apply {
            setUserId(Parameter.username)
            setUserProperty("Server", Parameter.server)
            setUserProperty("Hospital", Parameter.hospitalName)
        }
    }

    override fun onWindowFocusChanged(hasFocus: Boolean) {
        super.onWindowFocusChanged(hasFocus)
        if (hasFocus) {
            window.addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON)
            val decorView = window.decorView
            // These flags hide the status and navigation bars, and they are set again on each
            // focus gain because the system can clear them when the bars are revealed.
            decorView.systemUiVisibility = View.SYSTEM_UI_FLAG_IMMERSIVE or
                    View.SYSTEM_UI_FLAG_LAYOUT_STABLE or
                    View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION or
                    View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN or
                    View.SYSTEM_UI_FLAG_HIDE_NAVIGATION or
                    View.SYSTEM_UI_FLAG_FULLSCREEN
        }
    }
}
