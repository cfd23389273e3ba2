/*
 * RxJava mapping that turns a Queue into a call event for one fixed room: the room id and name
 * come from the constructor's Room, the event type is always EVENT_QUEUE_CALL, and the queue
 * fields are copied one by one.
 */
package queq.hospital.boardroom.datamodel;

import io.reactivex.functions.Function;
import queq.hospital.boardroom.helper.constance.Type;

public class QueueEventMapper implements Function<Queue, QueueEvent> {
    private Room room;

    public QueueEventMapper(Room room) {
        this.room = room;
    }

    @Override
    public QueueEvent apply(Queue queue) throws Exception {
        QueueEvent queueEvent = new QueueEvent();
        queueEvent.setR_id(room.getR_id());
        queueEvent.setRoom(room.getR_name());
        queueEvent.setEvent_type(Type.EVENT_QUEUE_CALL);

        queueEvent.setQ_id(queue.getQ_id());
        queueEvent.setQ_no(queue.getQ_no());
        queueEvent.setQ_type(queue.getQ_type());
        queueEvent.setStatus(queue.getStatus());
        queueEvent.setTime(queue.getTime());

        return queueEvent;
    }
}
