/*
 * Shared constants for staff type, socket message kinds, room and queue event codes, queue
 * ordering types, next and past direction, letter labels and room status.
 */
package queq.hospital.boardroom.helper.constance;

public class Type {
    public static final int STAFF_TYPE = 44;
    public static final String SOCKET_INIT = "INIT";
    public static final String SOCKET_PONG = "PONG";
    public static final String SOCKET_EVENT = "EVENT";
    public static final String EVENT_ROOM = "ROM";
    public static final String EVENT_QUEUE = "QUE";
    /**
     * Queue event kinds are three-letter codes, matching the length of the room and queue codes
     * above.
     */
    public static final String EVENT_QUEUE_NEW = "NEW";
    public static final String EVENT_QUEUE_CALL = "CAL";
    public static final String EVENT_QUEUE_WAIT = "WAI";
    public static final String EVENT_QUEUE_FINISH = "FIN";
    public static final String EVENT_QUEUE_MOVE_IN = "MVI";
    public static final String EVENT_QUEUE_MOVE_OUT = "MVO";

    public static final int ORDER_QUEUE_TYPE = 1;
    public static final int RANDOM_QUEUE_TYPE = 2;

    public static final String NEXT = "next";
    public static final String PAST = "past";

    public static final String A = "A";
    public static final String B = "B";
    public static final String C = "C";
    public static final String D = "D";



    /**
     * The three closed states are all negative, while ROOM_OPEN is 1.
     */
    public static final int ROOM_CLOSE_FULL = -3;
    public static final int ROOM_CLOSE_BUSY = -2;
    public static final int ROOM_CLOSE_WAIT = -1;
    public static final int ROOM_OPEN = 1;
}
