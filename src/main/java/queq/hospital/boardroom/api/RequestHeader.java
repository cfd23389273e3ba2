/*
 * Name of the HTTP header that carries the user token.
 */
package queq.hospital.boardroom.api;

public class RequestHeader {
    public static final String X_QUEQHOSPITAL_USERTOKEN = "X-QueqHospital-UserToken";
}
