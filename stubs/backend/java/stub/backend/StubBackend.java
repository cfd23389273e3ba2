// A stand-in for the board's backend (login API, logo and queue socket), for local runs and tests.
package stub.backend;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParseException;
import java.awt.Color;
import java.awt.image.BufferedImage;
import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.Reader;
import java.io.UncheckedIOException;
import java.net.InetAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.security.SecureRandom;
import java.time.LocalTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.stream.Collectors;
import javax.imageio.ImageIO;
import okhttp3.Response;
import okhttp3.WebSocket;
import okhttp3.WebSocketListener;
import okhttp3.mockwebserver.Dispatcher;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;
import okhttp3.mockwebserver.SocketPolicy;
import okio.Buffer;

/**
 * Serves {@code POST .../Authen/Login_V2}, {@code GET /logo.png} and the socket at
 * {@code /socket/<token>} on 127.0.0.1. {@link #command(String)} changes the queue state and
 * broadcasts the matching EVENT to the station's open sockets.
 */
public final class StubBackend {
    public static final String DEFAULT_DATA = "stubs/backend/data.json";
    private static final DateTimeFormatter HMS = DateTimeFormatter.ofPattern("HH:mm:ss");

    // ---- data.json model (Gson fills the public fields) ----
    static final class Data { String hospital_name = ""; String logo_color = "#0958A5"; List<User> users = new ArrayList<>(); List<Station> stations = new ArrayList<>(); }
    static final class User { String login_name, password, station_code, user_name, parameter = ""; }
    static final class Station { int station_id; String station_name, station_code; List<Room> rooms = new ArrayList<>(); List<Queue> queues = new ArrayList<>(); }
    static final class Room { int r_id; String r_name; int status; String reason_text = ""; }
    static final class Queue { int q_id; String q_no; int r_id; int s_id; int status_id; String time; String lang = "th"; }

    private final Gson gson = new Gson();
    private final Data data;
    private final Object lock = new Object();
    private final Map<String, Station> tokens = new ConcurrentHashMap<>();
    private final Map<WebSocket, Station> sockets = new ConcurrentHashMap<>();
    private final AtomicInteger pings = new AtomicInteger();
    private final SecureRandom random = new SecureRandom();
    private volatile boolean offline;
    private MockWebServer server;
    private byte[] logo;

    /** Loads {@value #DEFAULT_DATA}, relative to the working directory (the repo root). */
    public StubBackend() { this(DEFAULT_DATA); }

    public StubBackend(String dataFile) {
        try (Reader r = Files.newBufferedReader(Paths.get(dataFile), StandardCharsets.UTF_8)) {
            data = gson.fromJson(r, Data.class);
        } catch (IOException e) {
            throw new UncheckedIOException("cannot read " + dataFile, e);
        }
        for (Station s : data.stations) for (Room r : s.rooms) if (r.reason_text == null) r.reason_text = "";
    }

    public void start() throws IOException { start(0); }

    public void start(int port) throws IOException {
        server = new MockWebServer();
        server.setDispatcher(new Dispatcher() {
            @Override public MockResponse dispatch(RecordedRequest request) { return handle(request); }
        });
        server.start(InetAddress.getByName("127.0.0.1"), port);
    }

    /** e.g. {@code http://127.0.0.1:8089}, no trailing slash. */
    public String url() { return "http://127.0.0.1:" + server.getPort(); }

    public String socketUrl() { return "ws://127.0.0.1:" + server.getPort() + "/socket/"; }

    /** Number of {@code PING} texts received on all sockets. */
    public int pings() { return pings.get(); }

    public int openSockets() { return sockets.size(); }

    public void shutdown() throws IOException {
        for (WebSocket ws : sockets.keySet()) ws.close(1001, "server shutdown");
        sockets.clear();
        if (server != null) server.shutdown();
    }

    // ---------------------------------------------------------------- HTTP

    private MockResponse handle(RecordedRequest req) {
        String path = req.getPath() == null ? "/" : req.getPath();
        int q = path.indexOf('?');
        if (q >= 0) path = path.substring(0, q);
        if (path.endsWith("Authen/Login_V2")) {
            // Closed with no answer, so the client sees a network error. (DISCONNECT_AT_START is only
            // honoured from Dispatcher.peek(), at connection start, so it cannot pick out logins.)
            if (offline) return new MockResponse().setSocketPolicy(SocketPolicy.DISCONNECT_AFTER_REQUEST);
            if (!"POST".equals(req.getMethod())) return text(405, "use POST");
            return json(login(req.getBody().readUtf8()));
        }
        if (path.equals("/logo.png") && "GET".equals(req.getMethod())) {
            return new MockResponse().setHeader("Content-Type", "image/png").setBody(new Buffer().write(logo()));
        }
        if (path.startsWith("/socket/")) {
            Station station = tokens.get(path.substring("/socket/".length()));
            if (station == null) return text(401, "unknown token");
            if (!"websocket".equalsIgnoreCase(req.getHeader("Upgrade"))) return text(400, "websocket upgrade expected");
            return new MockResponse().withWebSocketUpgrade(new SocketListener(station));
        }
        return text(404, "not found");
    }

    private JsonObject login(String body) {
        JsonObject in;
        try {
            in = gson.fromJson(body, JsonObject.class);
        } catch (JsonParseException e) {
            in = null;
        }
        String name = str(in, "login_name"), password = str(in, "password"), code = str(in, "station_code");
        if (name.trim().isEmpty() || password.trim().isEmpty() || code.trim().isEmpty()) return loginError("E0002", "Invalid input value");
        User user = data.users.stream().filter(u -> u.login_name.equals(name)).findFirst().orElse(null);
        if (user == null || !user.password.equals(password) || !user.station_code.equalsIgnoreCase(code)) return loginError("E0001", "Invalid user login");
        Station station = stationByCode(user.station_code);
        if (station == null) return loginError("E0001", "Invalid user login");

        byte[] b = new byte[16];
        random.nextBytes(b);
        StringBuilder token = new StringBuilder();
        for (byte x : b) token.append(String.format("%02x", x));
        tokens.put(token.toString(), station);

        List<JsonObject> stationList = new ArrayList<>();
        synchronized (lock) {
            for (Room r : station.rooms) {
                JsonObject e = new JsonObject();
                e.addProperty("station_id", station.station_id);
                e.addProperty("station_name", station.station_name);
                e.addProperty("room_id", String.valueOf(r.r_id));
                e.addProperty("room_name", r.r_name);
                stationList.add(e);
            }
        }
        JsonObject out = loginError("0000", "Success");
        out.addProperty("user_name", user.user_name == null ? user.login_name : user.user_name);
        out.addProperty("hospital_name", data.hospital_name);
        out.addProperty("user_token", token.toString());
        out.addProperty("hospital_logo", url() + "/logo.png");
        out.addProperty("parameter", user.parameter == null ? "" : user.parameter);
        out.addProperty("zone_links", url());
        out.addProperty("zone_links_socket", socketUrl());
        out.add("station_list", gson.toJsonTree(stationList));
        return out;
    }

    /** Every field is present (empty) so the app's non-null fields never read null. */
    private static JsonObject loginError(String code, String message) {
        JsonObject o = new JsonObject();
        for (String f : new String[] {"user_name", "hospital_name", "user_token", "hospital_logo", "parameter", "zone_links", "zone_links_socket"}) o.addProperty(f, "");
        o.add("station_list", new JsonArray());
        o.addProperty("return_code", code);
        o.addProperty("return_message", message);
        return o;
    }

    private static String str(JsonObject o, String key) {
        return o != null && o.has(key) && o.get(key).isJsonPrimitive() ? o.get(key).getAsString() : "";
    }

    private MockResponse json(JsonObject o) {
        return new MockResponse().setHeader("Content-Type", "application/json; charset=utf-8").setBody(gson.toJson(o));
    }

    private static MockResponse text(int code, String body) {
        return new MockResponse().setResponseCode(code).setHeader("Content-Type", "text/plain; charset=utf-8").setBody(body);
    }

    /** A 64x64 PNG of the data's logo_color. */
    private synchronized byte[] logo() {
        if (logo == null) {
            if (System.getProperty("java.awt.headless") == null) System.setProperty("java.awt.headless", "true");
            BufferedImage img = new BufferedImage(64, 64, BufferedImage.TYPE_INT_RGB);
            int rgb = Color.decode(data.logo_color).getRGB();
            for (int y = 0; y < 64; y++) for (int x = 0; x < 64; x++) img.setRGB(x, y, rgb);
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            try {
                ImageIO.write(img, "png", out);
            } catch (IOException e) {
                throw new UncheckedIOException(e);
            }
            logo = out.toByteArray();
        }
        return logo;
    }

    // ---------------------------------------------------------------- socket

    private final class SocketListener extends WebSocketListener {
        private final Station station;

        SocketListener(Station station) { this.station = station; }

        @Override public void onOpen(WebSocket ws, Response response) {
            synchronized (lock) { // INIT and later events go out in state order
                sockets.put(ws, station);
                ws.send("INIT" + gson.toJson(init(station)));
            }
        }

        @Override public void onMessage(WebSocket ws, String text) {
            if ("PING".equals(text)) {
                pings.incrementAndGet();
                ws.send("PONG");
            }
        }

        @Override public void onClosing(WebSocket ws, int code, String reason) {
            sockets.remove(ws);
            ws.close(1000, null);
        }

        @Override public void onClosed(WebSocket ws, int code, String reason) { sockets.remove(ws); }

        @Override public void onFailure(WebSocket ws, Throwable t, Response response) { sockets.remove(ws); }
    }

    private JsonObject init(Station s) {
        JsonObject o = new JsonObject();
        JsonArray rooms = new JsonArray(), queues = new JsonArray(), noRoom = new JsonArray();
        for (Room r : s.rooms) rooms.add(roomJson(null, s, r));
        for (Queue q : s.queues) {
            queues.add(queueJson("", s, q));
            if (q.r_id == 0 && q.status_id == 0) noRoom.add(queueJson("", s, q));
        }
        o.add("room_list", rooms);
        o.add("queue_list", queues);
        o.add("no_room_queue_list", noRoom);
        return o;
    }

    /** QueueEntity fields, event_type first (the app reads the type from the text after it). */
    private JsonObject queueJson(String type, Station s, Queue q) {
        JsonObject o = new JsonObject();
        if (type != null) o.addProperty("event_type", type);
        o.addProperty("q_id", q.q_id);
        o.addProperty("r_id", q.r_id);
        o.addProperty("q_no", q.q_no);
        o.addProperty("time", q.time);
        o.addProperty("lang", q.lang);
        Room r = room(s, q.r_id);
        o.addProperty("room", r == null ? "" : r.r_name);
        o.addProperty("status_id", q.status_id);
        o.addProperty("s_id", q.s_id);
        o.addProperty("index", 0);
        return o;
    }

    private static JsonObject roomJson(String type, Station s, Room r) {
        JsonObject o = new JsonObject();
        if (type != null) o.addProperty("event_type", type);
        o.addProperty("r_id", r.r_id);
        o.addProperty("s_id", s.station_id);
        o.addProperty("r_name", r.r_name);
        o.addProperty("status", r.status);
        o.addProperty("reason_text", r.reason_text);
        return o;
    }

    private void broadcast(Station s, JsonObject event) {
        String frame = "EVENT" + gson.toJson(event);
        sockets.forEach((ws, st) -> { if (st == s) ws.send(frame); });
    }

    // ---------------------------------------------------------------- commands

    /**
     * Runs one command line (an optional leading word "server" is ignored) and returns a short
     * reply; a reply starting with "error:" means nothing changed and no event was sent.
     */
    public String command(String line) {
        List<String> a = new ArrayList<>(Arrays.asList(line == null ? new String[0] : line.trim().split("\\s+")));
        a.removeIf(String::isEmpty);
        if (!a.isEmpty() && a.get(0).equalsIgnoreCase("server")) a.remove(0);
        if (a.isEmpty()) return "error: empty command";
        String cmd = a.get(0).toLowerCase();
        try {
            synchronized (lock) {
                switch (cmd) {
                    case "new": return cmdNew(a);
                    case "call": { need(a, 3); Queue q = queue(a.get(1)); Room r = roomFor(q, a.get(2));
                        q.r_id = r.r_id; q.status_id = 1; q.time = now();
                        return event("CAL", q, "called to " + r.r_name); }
                    case "wait": { need(a, 2); Queue q = queue(a.get(1)); q.status_id = 0;
                        return event("QUE", q, "waiting"); }
                    case "finish": { need(a, 2); Queue q = queue(a.get(1)); String reply = event("FIN", q, "finished");
                        stationOf(q).queues.remove(q);
                        return reply; }
                    case "movein": { need(a, 3); Queue q = queue(a.get(1)); Room r = roomFor(q, a.get(2));
                        q.r_id = r.r_id; q.status_id = 0;
                        return event("MVI", q, "moved into " + r.r_name); }
                    case "moveout": { need(a, 2); Queue q = queue(a.get(1));
                        if (q.r_id == 0) return "error: " + q.q_no + " has no room";
                        String reply = event("MVO", q, "moved out of its room"); // event names the room it left
                        q.r_id = 0; q.status_id = 0;
                        return reply; }
                    case "broadcast": { need(a, 2); Queue q = queue(a.get(1));
                        if (a.size() > 2) q.r_id = roomFor(q, a.get(2)).r_id;
                        return event("BRO", q, "broadcast"); }
                    case "open": case "close": { need(a, 2); Room r = roomById(a.get(1)); Station s = stationOfRoom(r);
                        r.status = cmd.equals("open") ? 1 : 0;
                        r.reason_text = cmd.equals("open") ? "" : String.join(" ", a.subList(2, a.size()));
                        broadcast(s, roomJson("ROM", s, r));
                        return "ok ROM " + r.r_name + (r.status == 1 ? " open" : " closed (" + r.reason_text + ")"); }
                    case "offline": offline = true; return "ok offline: login requests are dropped";
                    case "online": offline = false; return "ok online";
                    case "state": return state();
                    case "help": return "commands: new <q_no> [r_id] | call <q_no> <r_id> | wait <q_no> | finish <q_no> | movein <q_no> <r_id>"
                            + " | moveout <q_no> | broadcast <q_no> [r_id] | open <r_id> | close <r_id> <reason...> | offline | online | state";
                    default: return "error: unknown command '" + a.get(0) + "' (try help)";
                }
            }
        } catch (IllegalArgumentException e) {
            return "error: " + e.getMessage();
        }
    }

    private String cmdNew(List<String> a) {
        need(a, 2);
        String no = a.get(1);
        if (findQueue(no) != null) throw new IllegalArgumentException("queue " + no + " already exists");
        Room r = a.size() > 2 ? roomById(a.get(2)) : null;
        Station s = r != null ? stationOfRoom(r) : data.stations.get(0);
        Queue q = new Queue();
        q.q_id = data.stations.stream().flatMap(st -> st.queues.stream()).mapToInt(x -> x.q_id).max().orElse(0) + 1;
        q.q_no = no;
        q.r_id = r == null ? 0 : r.r_id;
        q.s_id = s.station_id;
        q.status_id = 0;
        q.time = now();
        q.lang = "th";
        s.queues.add(q);
        return event(r == null ? "BCR" : "NEW", q, r == null ? "new, no room" : "new in " + r.r_name);
    }

    private String event(String type, Queue q, String what) {
        Station s = stationOf(q);
        broadcast(s, queueJson(type, s, q));
        return "ok " + type + " " + q.q_no + " " + what;
    }

    private String state() {
        StringBuilder b = new StringBuilder();
        for (Station s : data.stations) {
            b.append(s.station_code).append(" rooms: ");
            b.append(s.rooms.stream().map(r -> r.r_id + "=" + r.r_name + (r.status == 1 ? "" : "[closed: " + r.reason_text + "]")).collect(Collectors.joining(", ")));
            b.append("; queues: ");
            b.append(s.queues.stream().map(q -> q.q_no + "@" + q.r_id + (q.status_id == 1 ? " called" : " waiting")).collect(Collectors.joining(", ")));
            b.append("; ");
        }
        return b.append("sockets: ").append(sockets.size()).append(", pings: ").append(pings.get()).append(offline ? ", OFFLINE" : ", online").toString();
    }

    private static void need(List<String> a, int n) {
        if (a.size() < n) throw new IllegalArgumentException("missing argument for " + a.get(0) + " (try help)");
    }

    private static String now() { return LocalTime.now().format(HMS); }

    private Queue findQueue(String no) {
        for (Station s : data.stations) for (Queue q : s.queues) if (q.q_no.equalsIgnoreCase(no)) return q;
        return null;
    }

    private Queue queue(String no) {
        Queue q = findQueue(no);
        if (q == null) throw new IllegalArgumentException("unknown queue " + no);
        return q;
    }

    private Room roomById(String id) {
        for (Station s : data.stations) for (Room r : s.rooms) if (String.valueOf(r.r_id).equals(id)) return r;
        throw new IllegalArgumentException("unknown room " + id);
    }

    /** A room of the queue's own station. */
    private Room roomFor(Queue q, String id) {
        Room r = roomById(id);
        if (stationOfRoom(r) != stationOf(q)) throw new IllegalArgumentException("room " + id + " is not in the station of " + q.q_no);
        return r;
    }

    private Room room(Station s, int rId) {
        for (Room r : s.rooms) if (r.r_id == rId) return r;
        return null;
    }

    private Station stationOf(Queue q) {
        for (Station s : data.stations) if (s.queues.contains(q)) return s;
        throw new IllegalStateException("queue without station");
    }

    private Station stationOfRoom(Room r) {
        for (Station s : data.stations) if (s.rooms.contains(r)) return s;
        throw new IllegalStateException("room without station");
    }

    private Station stationByCode(String code) {
        for (Station s : data.stations) if (s.station_code.equalsIgnoreCase(code)) return s;
        return null;
    }

    /** {@code java stub.backend.StubBackend [port=8089] [data.json]}; reads commands from stdin. */
    public static void main(String[] args) throws Exception {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 8089;
        StubBackend stub = new StubBackend(args.length > 1 ? args[1] : DEFAULT_DATA);
        stub.start(port);
        System.out.println("stub backend at " + stub.url() + " (login: POST " + stub.url() + "/Authen/Login_V2, socket: " + stub.socketUrl() + "<token>)");
        System.out.println("type 'help' for commands, 'quit' to stop");
        BufferedReader in = new BufferedReader(new InputStreamReader(System.in, StandardCharsets.UTF_8));
        for (String line; (line = in.readLine()) != null; ) {
            if (line.trim().equalsIgnoreCase("quit") || line.trim().equalsIgnoreCase("exit")) {
                stub.shutdown();
                return;
            }
            if (!line.trim().isEmpty()) System.out.println(stub.command(line));
        }
        System.out.println("stdin closed; serving until killed");
        Thread.currentThread().join();
    }
}
