/*
 * Keeps one WebSocket subscription to the board server open and turns its text frames into
 * listener callbacks for room lists, room events and queue events. callWebSocket builds the object
 * and calls onConnectServiceSocket, which creates the client once. All reconnect and keep-alive
 * work then runs as Runnables posted on one Handler. After each connect, rSendMessage sends PING
 * every 30 seconds, and rReceiveMessage reconnects when no PONG has arrived. Disconnects and
 * errors schedule rConnect; disconnectSocket nulls the client, which ends every loop.
 */
package queq.hospital.boardroom.api;

import android.app.Activity;
import android.os.Handler;
import android.util.Log;

import com.codebutler.android_websockets.WebSocketClient;
import com.google.gson.Gson;

import java.net.URI;
import java.util.ArrayList;

import queq.hospital.boardroom.datamodel.QueueEvent;
import queq.hospital.boardroom.datamodel.Queue_Init;
import queq.hospital.boardroom.datamodel.Room;
import queq.hospital.boardroom.helper.PreferencesManager;
import queq.hospital.boardroom.helper.constance.Type;

public class ConnectWebSocket {
    private static String TAG = "CallWebSocketService";
    private WebSocketClient client;
    private Activity activity;
    private Handler handler;
    /**
     * Holds the last PONG text; sendMessage empties it before each PING, so an empty value in
     * rReceiveMessage means no reply since that PING.
     */
    private String message_response = "";
    private Runnable rConnect;
    private Runnable rReceiveMessage;
    /**
     * Milliseconds between PINGs, and also the delay before the first PING after a connect.
     */
    private final int delaySendMSG = 30000;
    private Runnable rSendMessage;

    public ConnectWebSocket(Activity activity) {
        this.activity = activity;
        // A Handler built without a Looper argument binds to the constructing thread's Looper, so
        // this object must be created on a thread that has one; every Runnable below runs there.
        handler = new Handler();
        // Retry loop: while a client exists but is not connected, it calls connect and reposts
        // itself every two seconds, dropping its own pending copy first; it stops once connected
        // or once the client is null.
        rConnect = new Runnable() {
            @Override
            public void run() {
                if (client != null && !client.isConnected()) {
                    client.connect();
                    handler.removeCallbacks(this);
                    handler.postDelayed(this, 2000L);
                } else {
                    handler.removeCallbacks(rConnect);
                }
            }
        };

        // Runs ten seconds after each PING: a stored PONG ends the check, otherwise the client is
        // disconnected and connected again, and the resulting onConnect restarts the PING chain.
        rReceiveMessage = new Runnable() {
            @Override
            public void run() {
                if (client != null && !message_response.equals("")) {
                    handler.removeCallbacks(rReceiveMessage);
                } else if (client != null) {
                    client.disconnect();
                    client.connect();
                }
            }
        };

        // While connected, each run sends PING, reposts itself after delaySendMSG and queues the
        // PONG check; when the client is down or null it stops without reposting.
        rSendMessage = new Runnable() {
            @Override
            public void run() {
                if (client != null && client.isConnected()) {
                    sendMessage();
                    handler.postDelayed(this, delaySendMSG);
                    handler.postDelayed(rReceiveMessage, 10000L);
                } else {
                    handler.removeCallbacks(rSendMessage);
                }
            }
        };
        runConnectSocket(activity);
    }

    public void onConnectServiceSocket(final CallBackWebSocketListener callBackWebSocketListener) {
        // Only the first call builds a client and connects, so the first listener stays in use
        // until disconnectSocket clears the client.
        if (client == null) {
            client = new WebSocketClient(URI.create(RequestUrl.getBaseSocket(activity)), new WebSocketClient.Listener() {
                @Override
                public void onConnect() {
                    Log.e(TAG, "Connected!");
                    callBackWebSocketListener.onConnectWebSocket();
                    // Drops an earlier PING chain and its pending check, so only one chain runs.
                    handler.removeCallbacks(rSendMessage);
                    handler.removeCallbacks(rReceiveMessage);
                    handler.postDelayed(rSendMessage, delaySendMSG);
                }

                @Override
                public void onMessage(String message) {
                    Log.e("MESSAGE FROM SOCKET", "MESSAGE FROM SOCKET : " + message);
                    try {
                        // Handle stop connect by force close connect
                        if (!client.isConnected()) {
                            client.connect();
                            handler.postDelayed(rSendMessage, delaySendMSG);
                        } else {
                            // Get List room and Queue waiting on board room : INIT
                            if (message.contains(Type.SOCKET_INIT)) {
                                // The INIT check runs first, so a frame holding both INIT and
                                // EVENT markers takes this path.
                                Queue_Init data_queue = new Gson().fromJson(message.replace(Type.SOCKET_INIT, ""), Queue_Init.class);
                                // get Box Data in setting
                                sortRoomByBoxData(data_queue, callBackWebSocketListener);
                            }
                            // EVENT Room Queue or EVENT Queue
                            else if (message.contains(Type.SOCKET_EVENT)) {
                                // EVENT ROOM
                                if (message.contains(Type.EVENT_ROOM)) {
                                    // Event frames containing the EVENT_ROOM marker are parsed as
                                    // a Room; every other event frame is parsed as a QueueEvent.
                                    String data = message.replaceAll(Type.SOCKET_EVENT, "").trim();
                                    callBackWebSocketListener.onRoomEvent(new Gson().fromJson(data, Room.class));
                                }
                                // EVENT Queue
                                else {
                                    String data = message.replaceAll(Type.SOCKET_EVENT, "").trim();
                                    callBackWebSocketListener.onQueueEvent(new Gson().fromJson(data, QueueEvent.class));
                                }
                            } else if (!message.equals("") && message.contains(Type.SOCKET_PONG)) {
                                message_response = message;
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }


                @Override
                public void onMessage(byte[] data) {
                    Log.e(TAG, new String(data));
                }

                @Override
                public void onDisconnect(int code, String reason) {
                    if (client != null)
                        client.disconnect();
                    callBackWebSocketListener.onDisConnectWebSocket();
                    Log.e(TAG, String.format("Disconnected! Code: %d Reason: %s", code, reason));

                    // rConnect starts one second later and does nothing once disconnectSocket has
                    // nulled the client.
                    handler.postDelayed(rConnect, 1000L);
                }

                @Override
                public void onError(Exception error) {
                    if (client != null)
                        client.disconnect();
                    callBackWebSocketListener.onDisConnectWebSocket();
                    handler.postDelayed(rConnect, 1000L);
                    error.printStackTrace();

                }
            }, null);

            client.connect();
        }
    }

    // Sort room by box data
    private void sortRoomByBoxData(Queue_Init data_queue, CallBackWebSocketListener callBackWebSocketListener) {
        // get Box Data in setting
        PreferencesManager pref = PreferencesManager.getInstance(activity);
        // Box data is a slash-separated list of room ids; an empty value passes every room through
        // unchanged.
        if (!pref.getBoxData().equals("")) {
            String[] arrayBoxData = pref.getBoxData().split("/");

            ArrayList<Room> arrayList_room = new ArrayList<>();
            // The outer loop walks the saved ids, so the result follows their order: ids "3/1"
            // with rooms 1, 2, 3 give [3, 1]. A repeated id adds the room twice; an id with no
            // matching room adds nothing.
            for (String rIdBoxData : arrayBoxData) {
                for (Room room : data_queue.getRoom_list()) {
                    // A non-numeric id throws NumberFormatException, which reaches the catch in
                    // onMessage before onQueueInit is called.
                    if (Integer.parseInt(rIdBoxData) == room.getR_id()) {
                        arrayList_room.add(room);
                    }
                }
            }
            data_queue.setRoom_list(arrayList_room);
            callBackWebSocketListener.onQueueInit(data_queue);

        } else /* When Get All data  */ {
            callBackWebSocketListener.onQueueInit(data_queue);
        }
    }

    /**
     * Returns the socket so the caller can close it with disconnectSocket.
     */
    public static ConnectWebSocket callWebSocket(Activity activity, CallBackWebSocketListener callBackWebSocketListener) {
        ConnectWebSocket connectWebSocket = new ConnectWebSocket(activity);
        connectWebSocket.onConnectServiceSocket(callBackWebSocketListener);
        return connectWebSocket;
    }

    private void runConnectSocket(final Activity activity) {
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (client != null && !client.isConnected()) {
                    client.connect();
                    Log.e("runConnectSocket", "runConnectSocket Connect");
                    handler.postDelayed(this, 1000L);
                } else {
                    Log.e("runConnectSocket", "runConnectSocket Not Connect");
                }
            }
        });
    }

    private void sendMessage() {
        try {
            // Cleared before each PING so the PONG check only sees a reply to this PING.
            message_response = "";
            client.send("PING");
        } catch (Exception e) {
            e.printStackTrace();
        }
    }



    /**
     * Nulling the client stops every posted Runnable at its next run and lets a later
     * onConnectServiceSocket build a new client.
     */
    public void disconnectSocket() {
        if (client != null) {
            client.disconnect();
            client = null;
        }
    }

    public interface CallBackWebSocketListener {
        // 1. Call room init
        public void onQueueInit(Queue_Init queue_init);

        // 2. Call room event
        public void onRoomEvent(Room room);

        // 3. Call queue event
        public void onQueueEvent(QueueEvent queueEvent);

        // 4. ON DiSconnect
        public void onDisConnectWebSocket();

        // 5. ON Connect
        public void onConnectWebSocket();
    }
}
