/*
 * Defines the app-wide singleton injector. It joins the support injection module, AppModule and
 * one module per listed screen, is built with the Application, and injects BoardRoomApp.
 */
package queq.hospital.boardroom.core.di

import android.app.Application

import dagger.BindsInstance
import dagger.Component
import dagger.android.support.AndroidSupportInjectionModule

import javax.inject.Singleton

import queq.hospital.boardroom.core.base.application.BoardRoomApp

@Singleton
@Component(
    modules = [
        AndroidSupportInjectionModule::class,
        AppModule::class,
        BindControllerModule_ContributeLoginActivity::class,
        BindControllerModule_ContributeBoardRoom2Activity::class,
        BindControllerModule_ContributeBoardRoom3Activity::class,
        BindControllerModule_ContributeBoardStandardActivity::class,
        BindControllerModule_ContributeDialogLogoutFragment::class
    ]
)
interface AppComponent {

    fun inject(app: BoardRoomApp)

    @Component.Builder
    interface Builder {
        // Binds the given instance as Application for AppModule; build() throws if it was never
        // set.
        @BindsInstance
        fun application(application: Application): Builder

        fun build(): AppComponent
    }
}
