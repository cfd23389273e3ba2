/*
 * Snapshot of the board's rooms, current queues and waiting queues, parsed from an INIT frame or
 * built by QueueInitMapper. Each list starts empty rather than null. Getters hand out the live
 * list, so callers may add to it, and setters replace it outright, as sortRoomByBoxData does.
 */
package queq.hospital.boardroom.datamodel;

import java.io.Serializable;
import java.util.ArrayList;

public class Queue_Init implements Serializable {
    private ArrayList<Room> room_list = new ArrayList<Room>();
    private ArrayList<Queue> queue_list = new ArrayList<Queue>();
    private ArrayList<Queue> waiting_queue_list = new ArrayList<Queue>();

    public ArrayList<Room> getRoom_list() {
        return room_list;
    }

    public void setRoom_list(ArrayList<Room> room_list) {
        this.room_list = room_list;
    }

    public ArrayList<Queue> getQueue_list() {
        return queue_list;
    }

    public void setQueue_list(ArrayList<Queue> queue_list) {
        this.queue_list = queue_list;
    }

    public ArrayList<Queue> getWaiting_queue_list() {
        return waiting_queue_list;
    }

    public void setWaiting_queue_list(ArrayList<Queue> waiting_queue_list) {
        this.waiting_queue_list = waiting_queue_list;
    }
}
