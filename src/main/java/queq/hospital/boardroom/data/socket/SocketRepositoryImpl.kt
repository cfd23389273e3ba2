/*
 * Turns a board's raw Scarlet socket events into SocketState values. fetchSocket gets the service
 * for the given lifecycle owner from SocketManager and keeps it for pingSocket. Open, close and
 * failure events are passed to SocketConnectionManager, which drives its restart logic. Text
 * messages are routed by prefix to SocketEventMapper. fetchSocket must run before pingSocket.
 */
package queq.hospital.boardroom.data.socket

import androidx.lifecycle.LifecycleOwner

import com.tinder.scarlet.Lifecycle
import com.tinder.scarlet.Message
import com.tinder.scarlet.WebSocket

import io.reactivex.Flowable

import javax.inject.Inject
import javax.inject.Singleton

import queq.hospital.boardroom.core.service.SocketService
import queq.hospital.boardroom.core.utility.SchedulerProvider
import queq.hospital.boardroom.domain.socket.SocketConnectionManager
import queq.hospital.boardroom.domain.socket.SocketManager
import queq.hospital.boardroom.domain.socket.SocketRepository
import queq.hospital.boardroom.domain.socket.SocketState

import timber.log.Timber

@Singleton
class SocketRepositoryImpl @Inject constructor(
    private val mapper: SocketEventMapper,
    private val socketManager: SocketManager,
    private val schedulerProvider: SchedulerProvider,
    private val connectionManager: SocketConnectionManager
): SocketRepository{

    /**
     * This is null until fetchSocket has stored the service.
     */
    private var socket : SocketService? = null
    private lateinit var lifecycle: Lifecycle

    override fun fetchSocket(lifecycleOwner: LifecycleOwner): Flowable<SocketState> {
        socket = socketManager.getSocketService(lifecycleOwner)
        // Connection side effects run inside map, each time an event passes through.
        return socket!!.fetchSocket().map {
            Timber.e("initWebSocket WebSocketRepo : $it")
            // Failed, closing and closed events all yield Disconnected. A shutdown that goes
            // through closing and then closed reports twice, and the second report replaces the
            // first network poll.
            when (it) {
                is WebSocket.Event.OnConnectionOpened<*> -> socketConnected()
                is WebSocket.Event.OnMessageReceived -> {
                    Timber.e("initWebSocket WebSocketRepo 2 : ${it.message}")
                    socketEvent(it.message)
                }
                is WebSocket.Event.OnConnectionFailed -> socketDisconnected(it.throwable.message)
                is WebSocket.Event.OnConnectionClosed -> socketDisconnected(it.shutdownReason.reason)
                is WebSocket.Event.OnConnectionClosing -> {
                    socketDisconnected(it.shutdownReason.reason)
                }
            }
        }.subscribeOn(schedulerProvider.io())
    }

    override fun pingSocket(lifecycleOwner: LifecycleOwner) {
        // This throws if fetchSocket has not yet stored a service.
        socket!!.sendMessage("PING")
    }

    override fun sendLifecycle(lifecycle: Lifecycle) {
        this.lifecycle = lifecycle
    }

    private fun socketConnected(): SocketState {
        Timber.e(javaClass.simpleName, "Socket Connected")
        connectionManager.socketConnected()
        return SocketState.Connected
    }

    private fun socketDisconnected(message: String?): SocketState {
        Timber.e(javaClass.simpleName, "Socket Disconnected : $message")
        connectionManager.socketDisconnected(message)
        return SocketState.Disconnected
    }

    private fun socketEvent(message: Message): SocketState  {
        // Only text frames are expected; any other Message subtype fails this cast.
        val msg = (message as Message.Text).value
        Timber.e(javaClass.simpleName, "EVENT : $msg")

        // Strips the "Text(value=" prefix and the closing ")" of Message.Text.toString()
        val text = message.toString().substring(11,message.toString().lastIndex)
        // Branch order matters. An EVENT text containing "event_type":"ROM" takes the ROM key even
        // if it also contains CAL. Other EVENT texts containing CAL go to "CAL", and the remaining
        // EVENT texts go to the last key. For example, EVENT{"event_type":"CAL"} maps with "CAL".
        // Text starting with neither INIT nor EVENT becomes Undefined.
        return when {
            text.startsWith("INIT") -> mapper.apply("INIT",text)
            text.startsWith("EVENT") && text.contains("\"event_type\":\"ROM\"") -> mapper.apply("\"event_type\":\"ROM\"", text)
            text.startsWith("EVENT") && !text.contains("\"event_type\":\"ROM\"") && text.contains("CAL") -> mapper.apply(
                "CAL", text)
            text.startsWith("EVENT") && !text.contains("\"event_type\":\"ROM\"") -> mapper.apply("KUY", text)
            else -> {
                Timber.e("WebSocketRepo socketEvent : Undefined")
                SocketState.Undefined
            }
        }
    }
}
