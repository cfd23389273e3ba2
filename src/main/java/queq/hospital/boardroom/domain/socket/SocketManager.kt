/*
 * Supplies a SocketService for whatever LifecycleOwner the caller passes in.
 */
package queq.hospital.boardroom.domain.socket

import androidx.lifecycle.LifecycleOwner
import queq.hospital.boardroom.core.service.SocketService

interface SocketManager {
    fun getSocketService(lifecycleOwner: LifecycleOwner): SocketService;
}
