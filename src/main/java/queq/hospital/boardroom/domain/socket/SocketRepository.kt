/*
 * Declares socket access: a Flowable of SocketState for a LifecycleOwner, a way to push a Scarlet
 * Lifecycle, and a ping.
 */
package queq.hospital.boardroom.domain.socket

import androidx.lifecycle.LifecycleOwner
import com.tinder.scarlet.Lifecycle
import io.reactivex.Flowable

interface SocketRepository {
    fun fetchSocket(
        lifecycleOwner: LifecycleOwner
    ): Flowable<SocketState>

    fun sendLifecycle(lifecycle: Lifecycle)

    fun pingSocket(lifecycleOwner: LifecycleOwner)
}
