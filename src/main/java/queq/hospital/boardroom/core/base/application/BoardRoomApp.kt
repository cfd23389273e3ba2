/*
 * Application entry point: on creation it plants a Timber debug tree in debug builds only, sets up
 * Hawk, then builds the Dagger component and injects this app. androidInjector() then hands the
 * resulting dispatching injector to activities and fragments that ask for injection.
 */
package queq.hospital.boardroom.core.base.application

import androidx.multidex.MultiDexApplication

import com.orhanobut.hawk.Hawk

import dagger.android.AndroidInjector
import dagger.android.DispatchingAndroidInjector
import dagger.android.HasAndroidInjector

import javax.inject.Inject

import queq.hospital.boardroom.BuildConfig
import queq.hospital.boardroom.application.HawkLogInterceptor
import queq.hospital.boardroom.core.di.DaggerAppComponent

import timber.log.Timber

class BoardRoomApp : MultiDexApplication(), HasAndroidInjector {

    @Inject
    lateinit var injector: DispatchingAndroidInjector<Any>

    override fun onCreate() {
        super.onCreate()
        if (BuildConfig.DEBUG) Timber.plant(Timber.DebugTree())
        // Runs at app start so Hawk is ready before any read or write.
        hawkInit()
        // Fills the lateinit injector; calling androidInjector() before this line throws
        // UninitializedPropertyAccessException.
        DaggerAppComponent.builder().application(this).build().inject(this)
    }

    override fun androidInjector(): AndroidInjector<Any> = injector

    private fun hawkInit() {
        Hawk.init(this)
                .setLogInterceptor(HawkLogInterceptor)
                .build()
    }
}
