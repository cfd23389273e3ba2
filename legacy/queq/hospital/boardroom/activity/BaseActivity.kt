/*
 * Sets up full-screen activities: onCreate keeps the screen on, removes the title bar and hides
 * the navigation bar. Subclasses must call initialize before touching tellerApi, since reading the
 * lateinit field earlier throws. bottomActivity starts a child activity for a result with a
 * slide-up transition.
 */
package queq.hospital.boardroom.activity

import android.content.Intent
import android.os.Bundle
import android.view.View
import android.view.Window
import android.view.WindowManager
import androidx.appcompat.app.AppCompatActivity
import queq.hospital.boardroom.R
import queq.hospital.boardroom.api.BoardRoomApi
import queq.hospital.boardroom.api.RequestUrl
import service.library.connection.ConnectService

open class BaseActivity : AppCompatActivity()
{
    lateinit var tellerApi : ConnectService<BoardRoomApi>
    override fun onCreate(savedInstanceState: Bundle?)
    {
        super.onCreate(savedInstanceState)
        this.window.addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON)
        // requestFeature must run before any content view is set, so subclasses call
        // setContentView only after super.onCreate returns.
        this.window.requestFeature(Window.FEATURE_NO_TITLE)
        this.window.setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN)
        window.decorView.systemUiVisibility = View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
    }

    open fun initialize()
    {
        tellerApi = ConnectService(this,RequestUrl.getBaseUrl(this),BoardRoomApi::class.java)
    }

    open fun bottomActivity(intent: Intent,requestCode: Int)
    {
        startActivityForResult(intent,requestCode)
        overridePendingTransition(R.anim.pull_in_bottom,R.anim.push_out_nonanim)
    }
}
