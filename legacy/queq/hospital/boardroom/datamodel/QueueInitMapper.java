/*
 * RxJava mapping from a Station_List to a Queue_Init holding one open room, built from the
 * station's room id and name with empty reason text, plus empty queue and waiting lists.
 */
package queq.hospital.boardroom.datamodel;

import io.reactivex.functions.Function;

import java.util.ArrayList;

import queq.hospital.boardroom.dataresponse.Station_List;
import queq.hospital.boardroom.helper.constance.Type;

public class QueueInitMapper implements Function<Station_List, Queue_Init> {

    @Override
    public Queue_Init apply(Station_List station_list) throws Exception {
        Queue_Init queueInit = new Queue_Init();

        Room room = new Room();
        room.setR_id(station_list.getRoom_id());
        room.setR_name(station_list.getRoom_name());
        room.setReason_text("");
        room.setStatus(Type.ROOM_OPEN);
        // Adds to the live list the getter returns, which Queue_Init creates empty.
        queueInit.getRoom_list().add(room);

        queueInit.setQueue_list(new ArrayList<Queue>());
        queueInit.setWaiting_queue_list(new ArrayList<Queue>());
        return queueInit;
    }
}
