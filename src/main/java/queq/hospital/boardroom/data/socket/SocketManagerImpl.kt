package queq.hospital.boardroom.data.socket

import android.app.Application

import androidx.lifecycle.LifecycleOwner

import com.tinder.scarlet.Lifecycle
import com.tinder.scarlet.Scarlet
import com.tinder.scarlet.lifecycle.android.AndroidLifecycle
import com.tinder.scarlet.retry.ExponentialWithJitterBackoffStrategy
import com.tinder.scarlet.streamadapter.rxjava2.RxJava2StreamAdapterFactory
import com.tinder.scarlet.websocket.okhttp.newWebSocketFactory

import javax.inject.Inject
import javax.inject.Singleton

import okhttp3.OkHttpClient

import queq.hospital.boardroom.core.service.SocketService
import queq.hospital.boardroom.core.utility.Parameter
import queq.hospital.boardroom.domain.socket.SocketManager

import timber.log.Timber

@Singleton
class SocketManagerImpl @Inject constructor (private val client: OkHttpClient,
                                             private val application: Application): SocketManager {

    private lateinit var lifecycle: LifecycleOwner
    private lateinit var loggedInLifecycle: Lifecycle

    private var webSocket : SocketService? = null

    /**
     * Built for each new lifecycle owner (a new board) from the current endpoint, token and that
     * owner's lifecycle. The same owner's later calls return its service.
     */
    private fun createWebSocket() : SocketService =
        Scarlet.Builder()
            .webSocketFactory(client.newWebSocketFactory(endpoint))
            .addStreamAdapterFactory(RxJava2StreamAdapterFactory())
            .backoffStrategy(
                ExponentialWithJitterBackoffStrategy(
                    1,
                    2))
            .lifecycle(createAppForegroundAndUserLoggedInLifecycle())
            .build()
            .create()

    override fun getSocketService(lifecycleOwner: LifecycleOwner): SocketService {
        Timber.e("getSocketService 2: ${Parameter.zoneLinksSocket}")
        if (webSocket == null || lifecycle !== lifecycleOwner) {
            // Must be set before the service is built, because the builder reads lifecycle.
            lifecycle = lifecycleOwner
            webSocket = createWebSocket()
        }
        return webSocket!!
    }

    private fun createAppForegroundAndUserLoggedInLifecycle(): Lifecycle {
        // The connection is kept open only while the app and this owner are in the foreground.
        return AndroidLifecycle.ofLifecycleOwnerForeground(application, lifecycle)
    }

    private val endpoint: String
        get() {
            // Socket link and token are joined with no separator, read for each new service.
            return "${Parameter.zoneLinksSocket}${Parameter.token}"
        }
}
