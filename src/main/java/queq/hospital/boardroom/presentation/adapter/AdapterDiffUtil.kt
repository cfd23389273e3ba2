/*
 * Tells the list adapter which socket rows are the same room and whether one must be redrawn,
 * comparing only the room status, reason, current queue and waiting queue ids.
 */
package queq.hospital.boardroom.presentation.adapter

import androidx.recyclerview.widget.DiffUtil
import queq.hospital.boardroom.domain.socket.SocketEventEntity

class AdapterDiffUtil : DiffUtil.ItemCallback<SocketEventEntity>() {
    override fun areItemsTheSame(old: SocketEventEntity, entity: SocketEventEntity): Boolean {
        // Rows are matched by room id alone.
        return old.room.r_id == entity.room.r_id
    }

    override fun areContentsTheSame(old: SocketEventEntity, entity: SocketEventEntity): Boolean {
        if (old.room.status != entity.room.status) return false
        if (old.room.reason_text != entity.room.reason_text) return false
        if (old.currentQueue?.q_id != entity.currentQueue?.q_id) return false
        if (old.currentQueue?.time != entity.currentQueue?.time) return false
        // The size check comes first so the indexed lookup below stays in range.
        if (old.underQueueList.size != entity.underQueueList.size) return false
        old.underQueueList.forEachIndexed { i, item -> if (item.q_id != entity.underQueueList[i].q_id) return false }
        return true
    }
}
