// Stand-in for the home hub device, used for runs and tests (not the real hub).
package hub;

import com.sun.net.httpserver.HttpServer;
import io.moquette.broker.Server;
import io.moquette.broker.config.MemoryConfig;
import io.moquette.broker.security.IAuthenticator;
import io.netty.buffer.Unpooled;
import io.netty.handler.codec.mqtt.MqttMessageBuilders;
import io.netty.handler.codec.mqtt.MqttQoS;

import java.io.*;
import java.net.*;
import java.nio.charset.StandardCharsets;
import java.security.*;
import java.util.*;
import java.util.concurrent.*;

/** In-memory hub state served over REST ({@link HubRest}), TCP change notices and a Moquette MQTT broker;
 *  joins and reading changes come from the control path (Java API, /stub/*, stdin). */
public final class HubStandIn {
    public static final String DEFAULT_HUB_ID = "IsbleHub0001";

    private final String hubId;
    private String login = "admin";
    private String password = "IsblePassword";
    private boolean pairing;
    private final Map<Integer, LinkedHashMap<String, String>> devices = new TreeMap<>();
    private final Map<Integer, Map<Integer, Integer>> slots = new HashMap<>();
    private String lastAnswer = "{\"address\":0,\"function\":0,\"data\":0}";

    private final Object lifecycle = new Object();
    private HttpServer http;
    private ExecutorService pool;
    private ServerSocket tcp;
    private final List<Socket> clients = new ArrayList<>();
    private volatile Server broker;

    private HubStandIn(String hubId) {
        this.hubId = hubId;
    }

    public static HubStandIn start() throws IOException {
        return start("127.0.0.1", 1080, 1081, 1883, DEFAULT_HUB_ID);
    }

    public static HubStandIn start(String bindAddress, int restPort, int tcpPort, int mqttPort, String hubId)
            throws IOException {
        HubStandIn hub = new HubStandIn(hubId);
        try {
            hub.startMqtt(bindAddress, mqttPort);
            hub.startTcp(bindAddress, tcpPort);
            hub.startRest(bindAddress, restPort);
        } catch (IOException | RuntimeException e) {
            hub.stop();
            throw e;
        }
        return hub;
    }

    /** Closes the three servers and all client sockets; the ports are free afterwards (takes ~2 s). */
    public void stop() {
        synchronized (lifecycle) {
            if (http != null) http.stop(0);
            if (pool != null) pool.shutdownNow();
            closeQuietly(tcp);
            http = null;
            pool = null;
            tcp = null;
            synchronized (clients) {
                clients.forEach(HubStandIn::closeQuietly);
                clients.clear();
            }
            Server b = broker;
            broker = null;
            if (b != null) b.stopServer();
        }
    }

    private void startMqtt(String bind, int port) throws IOException {
        Properties p = new Properties();
        p.setProperty("host", bind);
        p.setProperty("port", Integer.toString(port));
        p.setProperty("allow_anonymous", "false");
        p.setProperty("persistence_enabled", "false");
        p.setProperty("telemetry_enabled", "false"); // else it phones home and writes a uuid file
        p.setProperty("data_path", System.getProperty("java.io.tmpdir") + "/hub-standin-mqtt/");
        IAuthenticator auth = (clientId, user, pw) ->
                pw != null && checkCredentials(user, new String(pw, StandardCharsets.UTF_8));
        Server b = new Server();
        b.startServer(new MemoryConfig(p), List.of(), null, auth, null);
        broker = b;
    }

    private void startTcp(String bind, int port) throws IOException {
        ServerSocket server = new ServerSocket();
        server.setReuseAddress(true);
        server.bind(new InetSocketAddress(bind, port));
        tcp = server;
        Thread t = new Thread(() -> {
            while (!server.isClosed()) {
                try {
                    Socket s = server.accept();
                    synchronized (clients) {
                        clients.add(s);
                    }
                } catch (IOException e) {
                    // closed by stop(); the loop condition ends the thread
                }
            }
        }, "hub-tcp-accept");
        t.setDaemon(true);
        t.start();
    }

    private void startRest(String bind, int port) throws IOException {
        http = HttpServer.create(new InetSocketAddress(bind, port), 0);
        pool = Executors.newFixedThreadPool(4);
        http.setExecutor(pool);
        http.createContext("/", new HubRest(this));
        http.start();
    }

    // ---- control path (runs and tests only) ----

    /** Adds a device (or refreshes a known one) with these readings; only while pairing is on. */
    public boolean join(int address, Map<String, String> readings) {
        String json;
        synchronized (this) {
            if (!pairing || address <= 0) return false;
            json = change(devices.computeIfAbsent(address, a -> new LinkedHashMap<>()), address, readings);
        }
        announce(address, json);
        return true;
    }

    /** Changes readings of a known device; IllegalArgumentException for an unknown one. */
    public void update(int address, Map<String, String> readings) {
        String json;
        synchronized (this) {
            LinkedHashMap<String, String> d = devices.get(address);
            if (d == null) throw new IllegalArgumentException("unknown device " + address);
            json = change(d, address, readings);
        }
        announce(address, json);
    }

    /** Applies readings and stamps lastUpd (unless the readings give one). */
    private String change(Map<String, String> d, int address, Map<String, String> readings) {
        d.putAll(readings);
        if (!readings.containsKey("lastUpd")) {
            d.put("lastUpd", Long.toString(System.currentTimeMillis() / 60000));
        }
        return deviceJson(address, d);
    }

    /** Tells every TCP client the changed address and publishes the device on MQTT. */
    private void announce(int address, String json) {
        byte[] msg = Integer.toString(address).getBytes(StandardCharsets.US_ASCII);
        synchronized (clients) {
            for (Iterator<Socket> it = clients.iterator(); it.hasNext(); ) {
                Socket s = it.next();
                try {
                    OutputStream out = s.getOutputStream();
                    out.write(msg);
                    out.flush();
                } catch (IOException e) {
                    closeQuietly(s);
                    it.remove();
                }
            }
        }
        Server b = broker;
        if (b != null) {
            b.internalPublish(MqttMessageBuilders.publish().topicName(topicOf(hubId) + "/" + address)
                    .retained(false).qos(MqttQoS.AT_MOST_ONCE)
                    .payload(Unpooled.copiedBuffer(json, StandardCharsets.UTF_8)).build(), "hub-standin");
        }
    }

    // ---- hub operations used by HubRest ----

    synchronized boolean checkCredentials(String user, String pw) {
        return login.equals(user) && password.equals(pw);
    }

    synchronized void setCredentials(String newLogin, String newPassword) {
        login = newLogin;
        password = newPassword;
    }

    synchronized void setPairing(boolean on) {
        pairing = on;
    }

    /** Sets one attribute as a device change; false for an unknown device. */
    boolean setState(int address, String attribute, String value) {
        try {
            update(address, Map.of(attribute, value));
            return true;
        } catch (IllegalArgumentException e) {
            return false;
        }
    }

    synchronized boolean setSlot(int address, int slot, int sensor) {
        if (!devices.containsKey(address)) return false;
        slots.computeIfAbsent(address, a -> new HashMap<>()).put(slot, sensor);
        return true;
    }

    synchronized void prepareSlotAnswer(int address, int slot) {
        Integer sensor = slot(address, slot);
        lastAnswer = "{\"address\":" + address + ",\"function\":16384,\"data\":" + (sensor == null ? 0 : sensor) + "}";
    }

    synchronized String lastAnswer() {
        return lastAnswer;
    }

    synchronized void reset() {
        devices.clear();
        slots.clear();
    }

    synchronized void remove(int address) {
        devices.remove(address);
        slots.remove(address);
    }

    synchronized String addressesJson() {
        return devices.keySet().toString().replace(" ", "");
    }

    synchronized String dataJson() {
        StringJoiner all = new StringJoiner(",", "{\"deviceData\":[", "]}");
        devices.forEach((a, d) -> all.add(deviceJson(a, d)));
        return all.toString();
    }

    /** The device's JSON object, or null for an unknown address. */
    synchronized String deviceJson(int address) {
        Map<String, String> d = devices.get(address);
        return d == null ? null : deviceJson(address, d);
    }

    private static String deviceJson(int address, Map<String, String> d) {
        StringBuilder sb = new StringBuilder("{\"address\":").append(address);
        d.forEach((k, v) -> sb.append(',').append(quote(k)).append(':').append(quote(v)));
        return sb.append('}').toString();
    }

    private static String quote(String s) {
        StringBuilder sb = new StringBuilder("\"");
        for (char c : s.toCharArray()) {
            if (c == '"' || c == '\\') sb.append('\\').append(c);
            else if (c < 0x20) sb.append(String.format("\\u%04x", (int) c));
            else sb.append(c);
        }
        return sb.append('"').toString();
    }

    // ---- read access for assertions ----

    public synchronized String login() { return login; }

    public synchronized String password() { return password; }

    public synchronized boolean pairing() { return pairing; }

    public String hubId() { return hubId; }

    /** A copy of the devices: address to attribute name to text. */
    public synchronized Map<Integer, Map<String, String>> devices() {
        Map<Integer, Map<String, String>> copy = new TreeMap<>();
        devices.forEach((a, d) -> copy.put(a, new LinkedHashMap<>(d)));
        return copy;
    }

    /** The sensor address stored in that slot, or null. */
    public synchronized Integer slot(int address, int slot) {
        Map<Integer, Integer> s = slots.get(address);
        return s == null ? null : s.get(slot);
    }

    /** Lowercase sha256 hex of the hub id: the MQTT topic prefix. */
    public static String topicOf(String hubId) {
        try {
            byte[] hash = MessageDigest.getInstance("SHA-256").digest(hubId.getBytes(StandardCharsets.UTF_8));
            return HexFormat.of().formatHex(hash);
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }

    private static void closeQuietly(Closeable c) {
        try {
            if (c != null) c.close();
        } catch (IOException ignored) {
            // nothing left to do
        }
    }

    /** Args: [bindAddress] [restPort] [tcpPort] [mqttPort] [hubId]; stdin: join|update N key=value ..., quit. */
    public static void main(String[] args) throws Exception {
        String bind = args.length > 0 ? args[0] : "127.0.0.1";
        int rest = args.length > 1 ? Integer.parseInt(args[1]) : 1080;
        int tcpPort = args.length > 2 ? Integer.parseInt(args[2]) : 1081;
        int mqtt = args.length > 3 ? Integer.parseInt(args[3]) : 1883;
        String id = args.length > 4 ? args[4] : DEFAULT_HUB_ID;
        HubStandIn hub = start(bind, rest, tcpPort, mqtt, id);
        System.out.println("HubStandIn " + id + " listening on " + bind + ": REST " + rest + ", TCP " + tcpPort
                + ", MQTT " + mqtt + " (topic " + topicOf(id) + "/<address>)");
        BufferedReader in = new BufferedReader(new InputStreamReader(System.in, StandardCharsets.UTF_8));
        for (String line; (line = in.readLine()) != null; ) {
            String[] w = line.trim().split("\\s+");
            if (w[0].equals("quit")) {
                hub.stop();
                System.exit(0);
            } else if (w.length < 2 || !w[0].matches("join|update")) {
                if (!w[0].isEmpty()) System.out.println("usage: join|update ADDRESS key=value ... | quit");
                continue;
            }
            Map<String, String> readings = new LinkedHashMap<>();
            for (int i = 2; i < w.length; i++) {
                String[] kv = w[i].split("=", 2);
                readings.put(kv[0], kv.length > 1 ? kv[1] : "");
            }
            try {
                int address = Integer.parseInt(w[1]);
                if (w[0].equals("join") && !hub.join(address, readings)) throw new IllegalArgumentException();
                if (w[0].equals("update")) hub.update(address, readings);
                System.out.println("success");
            } catch (IllegalArgumentException e) {
                System.out.println("refused");
            }
        }
        Thread.currentThread().join(); // stdin closed: keep serving until killed
    }
}
