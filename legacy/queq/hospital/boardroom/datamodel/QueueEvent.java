/*
 * Queue entry extended with the event type and the room name, filled either by Gson from a socket
 * event frame or by QueueEventMapper.
 */
package queq.hospital.boardroom.datamodel;

import java.io.Serializable;

public class QueueEvent extends Queue implements Serializable {
    private String event_type;
    private String room;

    public String getEvent_type() {
        return event_type;
    }

    public void setEvent_type(String event_type) {
        this.event_type = event_type;
    }

    public String getRoom() {
        return room;
    }

    public void setRoom(String room) {
        this.room = room;
    }
}
