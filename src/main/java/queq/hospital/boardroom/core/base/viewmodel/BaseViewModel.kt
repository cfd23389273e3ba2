/*
 * Gives subclasses one CompositeDisposable; onCleared clears it so subscriptions stop when the
 * ViewModel is destroyed.
 */
package queq.hospital.boardroom.core.base.viewmodel

import androidx.lifecycle.ViewModel

import io.reactivex.disposables.CompositeDisposable

open class BaseViewModel : ViewModel() {
    val compositeDisposable = CompositeDisposable()

    override fun onCleared() {
        compositeDisposable.clear()
        super.onCleared()
    }
}
