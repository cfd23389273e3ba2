/*
 * Turns four login use cases into one stream of LoginState values for the UI. Each method
 * subscribes to one use case and adds the subscription to the inherited compositeDisposable. It
 * then posts either a success state or LoginState.Error carrying the throwable's message, or "No
 * Message" when that message is null. Every outcome lands in the same loginState, so observers
 * must tell operations apart by state type. Because postValue keeps only the latest pending value,
 * two results posted before the main thread runs deliver just the second.
 */
package queq.hospital.boardroom.presentation.viewmodel

import androidx.lifecycle.MutableLiveData

import io.reactivex.rxkotlin.plusAssign

import javax.inject.Inject

import queq.hospital.boardroom.core.base.viewmodel.BaseViewModel
import queq.hospital.boardroom.domain.user.FindLoginDataUseCase
import queq.hospital.boardroom.domain.user.LoginState
import queq.hospital.boardroom.domain.user.RemoteLoginUseCase
import queq.hospital.boardroom.domain.user.RemoveLoginDataUseCase
import queq.hospital.boardroom.domain.user.RequestLoginEntity
import queq.hospital.boardroom.domain.user.SaveLoginDataUseCase

class UserViewModel @Inject constructor(
    private val remoteLoginUseCase: RemoteLoginUseCase,
    private val findLoginDataUseCase: FindLoginDataUseCase,
    private val saveLoginDataUseCase: SaveLoginDataUseCase,
    private val removeLoginDataUseCase: RemoveLoginDataUseCase
) : BaseViewModel() {

    val loginState: MutableLiveData<LoginState> by lazy {
        MutableLiveData<LoginState>()
    }

    fun findLoginData() {
        // Only a FoundLoginData result is posted. Any other LoginState emitted here is dropped,
        // and loginState stays unchanged.
        compositeDisposable += findLoginDataUseCase.execute(Unit)
            .subscribe(
                {
                    (it as? LoginState.FoundLoginData)?.let { state ->
                        loginState.postValue(state)
                    }
                }, {
                    loginState.postValue(LoginState.Error(it.message ?: "No Message"))
                }
            )
    }

    fun saveLoginData(data: RequestLoginEntity) {
        compositeDisposable += saveLoginDataUseCase.execute(data)
            .subscribe(
                {
                    // The emitted value is ignored, and success is signalled by the fixed
                    // SaveLoginDataSuccess state.
                    loginState.postValue(LoginState.SaveLoginDataSuccess)
                }, {
                    loginState.postValue(LoginState.Error(it.message ?: "No Message"))
                }
            )
    }

    fun removeLoginData() {
        compositeDisposable += removeLoginDataUseCase.execute(Unit)
            .subscribe(
                {
                    // A successful removal is reported as Logout.
                    loginState.postValue(LoginState.Logout)
                }, {
                    loginState.postValue(LoginState.Error(it.message ?: "No Message"))
                }
            )
    }

    fun remoteLogin(data: RequestLoginEntity) {
        compositeDisposable += remoteLoginUseCase.execute(data)
            .subscribe(
                {
                    // Unlike the other methods, whatever LoginState the use case emits is posted
                    // unchanged.
                    loginState.postValue(it)
                }, {
                    loginState.postValue(LoginState.Error(it.message ?: "No Message"))
                }
            )
    }

}
