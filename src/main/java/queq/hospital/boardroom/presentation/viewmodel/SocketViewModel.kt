/*
 * Exposes the socket connection state to the UI and keeps the connection alive. fetchSocket feeds
 * each SocketState from the use case into socketState, and turns any stream error into
 * Disconnected. pingSocket asks the same use case to ping every 10 seconds. Both subscriptions go
 * into the inherited compositeDisposable.
 */
package queq.hospital.boardroom.presentation.viewmodel

import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.MutableLiveData

import com.google.gson.Gson

import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.rxkotlin.plusAssign
import io.reactivex.schedulers.Schedulers

import java.util.concurrent.TimeUnit

import javax.inject.Inject

import queq.hospital.boardroom.core.base.viewmodel.BaseViewModel
import queq.hospital.boardroom.domain.socket.FetchSocketUseCase
import queq.hospital.boardroom.domain.socket.SocketState

import timber.log.Timber

class SocketViewModel @Inject constructor(
    private var fetchSocketUseCase: FetchSocketUseCase
) : BaseViewModel() {
    val socketState: MutableLiveData<SocketState> by lazy {
        MutableLiveData<SocketState>()
    }

    fun fetchSocket(lifecycleOwner: LifecycleOwner) {
        compositeDisposable += fetchSocketUseCase.execute(lifecycleOwner)
            .subscribe(
                {
                    Timber.e("fetchSocketSocketViewModel 1: ${Gson().toJson(it)}")
                    // The value is set synchronously, so this callback must run on the main
                    // thread; the error path uses postValue, which can be called from any thread.
                    socketState.value = it
                }, {
                    Timber.e("fetchSocketSocketViewModel 2: ${Gson().toJson(it)}")
                    socketState.postValue(SocketState.Disconnected)
                }
            )
    }

    fun pingSocket(lifecycleOwner: LifecycleOwner){
        // timer emits once after 10000 ms and completes, and repeat resubscribes each time. The
        // result is a ping roughly every 10 seconds until the subscription is disposed.
        compositeDisposable.add(Observable.timer(10000L, TimeUnit.MILLISECONDS)
            .repeat()
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe {
                fetchSocketUseCase.pingSocket(lifecycleOwner)
                Timber.d("Ping Socket")
            })
    }
}
