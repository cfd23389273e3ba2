/*
 * Builds server addresses from the server mode saved in preferences: "DEMO" and "DEV" select test
 * hosts, and any other value selects the production host.
 */
package queq.hospital.boardroom.api;

import android.content.Context;

import queq.hospital.boardroom.helper.PreferencesManager;

public class RequestUrl {
    /**
     * A relative path, so Retrofit resolves it against whichever base URL getBaseUrl returned.
     */
    static final String LOGIN = "Authen/Login_V2";


    public static String getBaseUrl(Context context) {
        switch (PreferencesManager.getInstance(context).getServerMode()) {
            case "DEMO":
                return "https://api-uat.board.example/Hospital20_V2/";
            case "DEV":
                return "https://api-sit.board.example/QueqHospital20_V2/";
            default:
                return "https://api.board.example/Hospital20_V2/";
        }
    }

    /**
     * The socket address carries the saved user token as a query parameter, read afresh on each
     * call, so a changed token takes effect when the next client is built.
     */
    static String getBaseSocket(Context context) {
        switch (PreferencesManager.getInstance(context).getServerMode()) {
            case "DEMO":
                return "wss://api-uat.board.example/QueqBroadcast_V2/Websocket/Subscribe_V2?user_token=" + PreferencesManager.getInstance(context).getUserToken();
            case "DEV":
                return "wss://api-sit.board.example/QueqBroadcast_V2/Websocket/Subscribe_V2?user_token=" + PreferencesManager.getInstance(context).getUserToken();
            default:
                return "wss://api.board.example/QueqBroadcast_V3/Websocket/Subscribe_V2?user_token=" + PreferencesManager.getInstance(context).getUserToken();
        }
    }
}
