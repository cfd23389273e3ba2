/*
 * Hands a lifecycle owner to the socket repository, either to get a stream of socket states or to
 * send a ping.
 */
package queq.hospital.boardroom.domain.socket

import androidx.lifecycle.LifecycleOwner
import io.reactivex.Flowable
import javax.inject.Inject
import queq.hospital.boardroom.core.base.usecase.RetrieveUseCase

class FetchSocketUseCase @Inject constructor(
    private val repository: SocketRepository
) : RetrieveUseCase<LifecycleOwner, SocketState>() {

    /**
     * Returns the repository's Flowable as is, with no added operators.
     */
    override fun buildRetrieveUseCase(param: LifecycleOwner): Flowable<SocketState> {
        return repository.fetchSocket(param)
    }

    /**
     * Goes straight to the repository and returns nothing to the caller.
     */
    fun pingSocket(param: LifecycleOwner){
        repository.pingSocket(param)
    }
}
