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

import queq.hospital.boardroom.core.service.GdaxService
import queq.hospital.boardroom.core.utility.Parameter
import queq.hospital.boardroom.domain.socket.SocketManager

import timber.log.Timber

@Singleton
class SocketManagerImpl @Inject constructor (private val client: OkHttpClient,
                                             private val application: Application): SocketManager {

    private lateinit var lifecycle: LifecycleOwner
    private lateinit var loggedInLifecycle: Lifecycle

    /**
     * Built once, on first access. Later calls return the same service, so the endpoint, token and
     * lifecycle are fixed at the first getSocketService call.
     */
    private val webSocket : GdaxService by lazy {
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
    }

    override fun getSocketService(lifecycleOwner: LifecycleOwner): GdaxService {
        Timber.e("getSocketService 2: ${Parameter.zoneLinksSocket}")
        // Must be set before webSocket is read, because the lazy builder reads lifecycle.
        lifecycle = lifecycleOwner
        return webSocket
    }

    private fun createAppForegroundAndUserLoggedInLifecycle(): Lifecycle {
        // The connection is kept open only while the app and this owner are in the foreground.
        return AndroidLifecycle.ofLifecycleOwnerForeground(application, lifecycle)
    }

    private val endpoint: String
        get() {
            // Socket link and token are joined with no separator and read only once.
            return "${Parameter.zoneLinksSocket}${Parameter.token}"
        }
}
