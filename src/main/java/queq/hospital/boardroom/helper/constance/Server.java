/*
 * Names of the server environments, kept as string constants.
 */
package queq.hospital.boardroom.helper.constance;

public class Server {
    public static final String PRODUCTION = "PRODUCTION";
    public static final String DEMO = "DEMO";
    public static final String DEV = "DEV";
}
