/*
 * Checks that SocketViewModel hands every SocketState of the socket stream to its socketState
 * observer, in order, when a fake SocketRepository emits a Connected state and two CAL events back
 * to back. Delivery is asynchronous, so the test idles the main looper in a loop until the last
 * state arrives or ten seconds pass.
 */
package queq.hospital.boardroom.board

import android.os.Looper
import androidx.lifecycle.LifecycleOwner
import io.reactivex.Flowable
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import queq.hospital.boardroom.core.utility.AppSchedulerProvider
import queq.hospital.boardroom.domain.socket.FetchSocketUseCase
import queq.hospital.boardroom.domain.socket.QueueEntity
import queq.hospital.boardroom.domain.socket.SocketRepository
import queq.hospital.boardroom.domain.socket.SocketState
import queq.hospital.boardroom.presentation.viewmodel.SocketViewModel

@RunWith(RobolectricTestRunner::class)
class SocketViewModelTest {
    @Test
    fun everySocketStateReachesTheBoardEvenWhenSeveralArriveTogether() {
        fun call(no: String) = SocketState.Event(listOf(), "CAL", QueueEntity(1, 1, no, "", "th", "", 1, "CAL", false, 1, 0))
        val states = listOf(SocketState.Connected, call("A001"), call("A002"))
        val repository = object : SocketRepository {
            override fun fetchSocket(lifecycleOwner: LifecycleOwner) = Flowable.fromIterable(states)
            override fun sendLifecycle(lifecycle: com.tinder.scarlet.Lifecycle) {}
            override fun pingSocket(lifecycleOwner: LifecycleOwner) {}
        }
        val viewModel = SocketViewModel(FetchSocketUseCase(repository).apply { scheduler = AppSchedulerProvider() })
        val seen = mutableListOf<SocketState>()
        viewModel.socketState.observeForever { seen.add(it) }
        // This owner throws if asked for its lifecycle, and the fake repository never asks for it.
        viewModel.fetchSocket(LifecycleOwner { error("not used") })
        val end = System.currentTimeMillis() + 10_000
        while (seen.lastOrNull() != states.last() && System.currentTimeMillis() < end) {
            Thread.sleep(100) // the stream runs on the io scheduler
            shadowOf(Looper.getMainLooper()).idle()
        }
        // List equality fails if a state is dropped, merged, repeated or reordered.
        assertEquals(states, seen)
    }
}
