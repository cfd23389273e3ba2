package queq.hospital.boardroom.application

import androidx.multidex.MultiDexApplication

import com.orhanobut.hawk.Hawk

class MainApplication : MultiDexApplication() {

    override fun onCreate() {
        super.onCreate()
        // Runs at app start so Hawk is ready before any read or write.
        hawkInit()
    }

    private fun hawkInit() {
        Hawk.init(this)
                .setLogInterceptor(HawkLogInterceptor)
                .build()
    }
}
