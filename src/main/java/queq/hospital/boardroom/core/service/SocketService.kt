package queq.hospital.boardroom.core.service

import com.tinder.scarlet.WebSocket
import com.tinder.scarlet.ws.Receive
import com.tinder.scarlet.ws.Send

import io.reactivex.Flowable

/**
 * The board's web socket: every connection event and text frame, and text sent back.
 */
interface SocketService {
    @Receive
    fun fetchSocket(): Flowable<WebSocket.Event>

    @Send
    fun sendMessage(message: String)
}
