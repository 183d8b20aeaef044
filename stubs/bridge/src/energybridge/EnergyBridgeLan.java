package energybridge;

import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.security.KeyStore;
import java.security.cert.X509Certificate;

/**
 * Stand-in for the energy bridge's local service on the home network (a device), which a wired
 * setup finds by network service discovery: GET /zigbee/se/install gives its Zigbee MAC address
 * and install code, POST /identity installs the PKCS#12 identity that the account issued, and
 * GET /identity answers the UUID of the installed identity (404 while it has none).
 *
 * Command line: EnergyBridgeLan [address] [zigbee-mac] [install-code]; defaults 127.0.0.44,
 * 04214c0000abcdef, 83FED3407A93972397FC.
 */
public class EnergyBridgeLan {
    private static final String KEYSTORE_PASSWORD = "<KEYSTORE_PASSWORD>";

    private final String zigbeeMac;
    private final String installCode;
    private HttpServer server;
    private volatile String identity;

    public EnergyBridgeLan(String zigbeeMac, String installCode) {
        this.zigbeeMac = zigbeeMac;
        this.installCode = installCode;
    }

    /** Listens at the bridge's address on the home network (such as 127.0.0.44) and its port, 8888. */
    public void start(String host, int port) throws IOException {
        server = HttpServer.create(new InetSocketAddress(host, port), 0);
        server.createContext("/zigbee/se/install", exchange -> {
            JsonObject provisioning = new JsonObject();
            provisioning.addProperty("mac", zigbeeMac);
            provisioning.addProperty("install_code", installCode);
            answer(exchange, 200, provisioning.toString());
        });
        server.createContext("/identity", exchange -> {
            if ("POST".equals(exchange.getRequestMethod())) {
                String uuid = uuidOf(exchange.getRequestBody().readAllBytes());
                if (uuid == null) {
                    answer(exchange, 400, new JsonPrimitive("invalid identity").toString());
                } else {
                    identity = uuid;
                    answer(exchange, 200, new JsonPrimitive("installed").toString());
                }
            } else if (identity == null) {
                answer(exchange, 404, new JsonPrimitive("no identity").toString());
            } else {
                JsonObject json = new JsonObject();
                json.addProperty("uuid", identity);
                answer(exchange, 200, json.toString());
            }
        });
        server.start();
    }

    /** The UUID of the installed identity, or null. */
    public String getIdentity() {
        return identity;
    }

    public void stop() {
        if (server != null) server.stop(0);
    }

    /** The CN of the identity's certificate, which the account sets to the bridge's UUID. */
    private static String uuidOf(byte[] pkcs12) {
        try {
            KeyStore store = KeyStore.getInstance("PKCS12");
            store.load(new ByteArrayInputStream(pkcs12), KEYSTORE_PASSWORD.toCharArray());
            X509Certificate cert = (X509Certificate) store.getCertificate(store.aliases().nextElement());
            return cert.getSubjectX500Principal().getName().replaceFirst("^CN=", "").replaceFirst(",.*$", "");
        } catch (Exception e) {
            return null;
        }
    }

    private static void answer(HttpExchange exchange, int status, String json) throws IOException {
        byte[] body = json.getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json");
        exchange.sendResponseHeaders(status, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }

    public static void main(String[] args) throws Exception {
        EnergyBridgeLan bridge = new EnergyBridgeLan(args.length > 1 ? args[1] : "04214c0000abcdef",
                args.length > 2 ? args[2] : "83FED3407A93972397FC");
        String host = args.length > 0 ? args[0] : "127.0.0.44";
        bridge.start(host, 8888);
        System.out.println("energy bridge (LAN) on " + host + ":8888");
    }
}
