/*
 * Holds the request code used for the queue list.
 */
package queq.hospital.boardroom.helper.constance;

public class RequestCode {
    public static final int QUEUE_LIST = 1000;
}
