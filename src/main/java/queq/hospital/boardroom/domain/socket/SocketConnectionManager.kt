/*
 * Callbacks for a socket connecting and disconnecting, where the disconnect message may be null.
 */
package queq.hospital.boardroom.domain.socket

interface SocketConnectionManager {
    fun socketConnected()
    fun socketDisconnected(message: String?)
}
