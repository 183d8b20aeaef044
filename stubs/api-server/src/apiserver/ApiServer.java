/*
 * Stand-in for the PowerCore REST API that the app's client (network.PowerCoreApiClient and the
 * rewrite's Retrofit services) talks to: a small HTTP server on the JDK's com.sun.net.httpserver
 * that answers every call the client makes from its own data file (accounts, sites, meters,
 * readings, weather, billing cycles ...), which it loads at start and saves after each change.
 * Paths are matched without their version prefix (v2/v3/v4) and without case.
 *
 * Start: java apiserver.ApiServer [port] [data file] [working copy]
 *   (defaults: 8080, stubs/api-server/data/powercore.json, target/api-server/powercore.json)
 * Then point the app at it with its api_env setting, e.g. http://127.0.0.1:8080.
 *
 * It grants no paid or trial plan by itself: a plan with a rate is refused (403), and only a
 * test's own call (setSubscriptionStatus) can change that.
 */
package apiserver;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.math.BigInteger;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.KeyStore;
import java.security.SecureRandom;
import java.security.cert.X509Certificate;
import java.time.Instant;
import java.time.LocalDate;
import java.time.ZoneOffset;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.security.auth.x500.X500Principal;

import org.bouncycastle.x509.X509V3CertificateGenerator;

public class ApiServer {

    /** The password of every PKCS#12 the server issues; the app opens them with the same one. */
    public static final String KEYSTORE_PASSWORD = "<KEYSTORE_PASSWORD>";
    /** Failed logins in a row before an account is locked out. */
    static final int MAX_LOGIN_ATTEMPTS = 5;

    private final Gson gson = new GsonBuilder().serializeNulls().setPrettyPrinting().create();
    private final Path dataFile;
    private final JsonObject db;
    private final Map<String, JsonObject> tokens = new HashMap<>();
    private final List<Route> routes = new ArrayList<>();
    private final SecureRandom random = new SecureRandom();
    private HttpServer server;

    public ApiServer(Path dataFile) throws IOException {
        this.dataFile = dataFile;
        this.db = JsonParser.parseString(new String(Files.readAllBytes(dataFile), StandardCharsets.UTF_8)).getAsJsonObject();
        defineRoutes();
    }

    public static void main(String[] args) throws Exception {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 8080;
        Path shipped = Paths.get(args.length > 1 ? args[1] : "stubs/api-server/data/powercore.json");
        // The server works on a copy, so the shipped data stays as it is.
        Path data = Paths.get(args.length > 2 ? args[2] : "target/api-server/powercore.json");
        if (!Files.exists(data)) {
            Files.createDirectories(data.toAbsolutePath().getParent());
            Files.copy(shipped, data);
        }
        ApiServer s = new ApiServer(data);
        s.start(port);
        System.out.println("PowerCore API stand-in on http://127.0.0.1:" + s.port() + " with " + data);
    }

    public void start(int port) throws IOException {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/", this::handle);
        server.start();
    }

    public int port() {
        return server.getAddress().getPort();
    }

    public void stop() {
        server.stop(0);
    }

    /** For a test's own use: sets the status of a plan on a site ("active", "trial", ...). */
    public synchronized void setSubscriptionStatus(int customerSiteId, int subscriptionId, String status) {
        for (JsonElement plan : site(customerSiteId).getAsJsonArray("Subscriptions")) {
            JsonObject p = plan.getAsJsonObject();
            if (p.get("id").getAsInt() == subscriptionId) p.addProperty("status", status);
        }
        save();
    }

    /** The stored data, for tests to read what a call changed. */
    public synchronized JsonObject data() {
        return db.deepCopy();
    }

    // ------------------------------------------------------------------ HTTP plumbing

    static final class Request {
        String method;
        List<String> args = new ArrayList<>();
        Map<String, String> query = new HashMap<>();
        String body;
        JsonObject account;
        String host;

        JsonElement json() {
            return body == null || body.isEmpty() ? new JsonObject() : JsonParser.parseString(body);
        }

        int arg(int i) {
            return Integer.parseInt(args.get(i));
        }

        String q(String name) {
            for (Map.Entry<String, String> e : query.entrySet()) if (e.getKey().equalsIgnoreCase(name)) return e.getValue();
            return null;
        }
    }

    static final class Response {
        int status;
        byte[] body;
        String type = "application/json";
        Map<String, String> headers = new LinkedHashMap<>();

        Response(int status, byte[] body) {
            this.status = status;
            this.body = body;
        }
    }

    interface Handler {
        Response handle(Request r) throws Exception;
    }

    static final class Route {
        final String method;
        final Pattern pattern;
        final boolean auth;
        final Handler handler;

        Route(String method, String path, boolean auth, Handler handler) {
            this.method = method;
            this.pattern = Pattern.compile(path.replace("{}", "([^/]+)"), Pattern.CASE_INSENSITIVE);
            this.auth = auth;
            this.handler = handler;
        }
    }

    private void on(String method, String path, boolean auth, Handler handler) {
        routes.add(new Route(method, path, auth, handler));
    }

    private void handle(HttpExchange ex) throws IOException {
        Response resp;
        try {
            resp = dispatch(ex);
        } catch (Exception e) {
            resp = error(500, e.toString());
        }
        ex.getResponseHeaders().add("Content-Type", resp.type);
        for (Map.Entry<String, String> h : resp.headers.entrySet()) ex.getResponseHeaders().add(h.getKey(), h.getValue());
        boolean empty = resp.body.length == 0;
        ex.sendResponseHeaders(resp.status, empty ? -1 : resp.body.length);
        if (!empty) try (OutputStream os = ex.getResponseBody()) {
            os.write(resp.body);
        }
        ex.close();
    }

    private Response dispatch(HttpExchange ex) throws Exception {
        String path = ex.getRequestURI().getRawPath().replaceFirst("(?i)^/v[0-9]+(?=/)", "").replaceAll("/+$", "");
        Request r = new Request();
        r.method = ex.getRequestMethod();
        r.host = "http://" + ex.getRequestHeaders().getFirst("Host");
        String rawQuery = ex.getRequestURI().getRawQuery();
        if (rawQuery != null) for (String kv : rawQuery.split("&")) {
            int eq = kv.indexOf('=');
            if (eq > 0) r.query.put(URLDecoder.decode(kv.substring(0, eq), "UTF-8"), URLDecoder.decode(kv.substring(eq + 1), "UTF-8"));
        }
        try (InputStream in = ex.getRequestBody()) {
            r.body = new String(readAll(in), StandardCharsets.UTF_8);
        }
        boolean pathKnown = false;
        for (Route route : routes) {
            Matcher m = route.pattern.matcher(path);
            if (!m.matches()) continue;
            pathKnown = true;
            if (!route.method.equals(r.method)) continue;
            for (int i = 1; i <= m.groupCount(); i++) r.args.add(URLDecoder.decode(m.group(i), "UTF-8"));
            synchronized (this) {
                if (route.auth) {
                    r.account = tokens.get(ex.getRequestHeaders().getFirst("Authorization"));
                    if (r.account == null) return error(401, "Authorization has been denied for this request.");
                }
                return route.handler.handle(r);
            }
        }
        return error(pathKnown ? 405 : 404, "No such call: " + r.method + " " + path);
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[8192];
        for (int n; (n = in.read(buf)) > 0; ) out.write(buf, 0, n);
        return out.toByteArray();
    }

    private Response ok(JsonElement body) {
        return new Response(200, gson.toJson(body).getBytes(StandardCharsets.UTF_8));
    }

    private static Response status(int code) {
        return new Response(code, new byte[0]);
    }

    private Response error(int code, String message) {
        JsonObject o = new JsonObject();
        o.addProperty("Message", message);
        return new Response(code, gson.toJson(o).getBytes(StandardCharsets.UTF_8));
    }

    private void save() {
        try {
            Files.write(dataFile, gson.toJson(db).getBytes(StandardCharsets.UTF_8));
        } catch (IOException e) {
            throw new RuntimeException(e);
        }
    }

    // ------------------------------------------------------------------ data helpers

    private JsonArray accounts() {
        return db.getAsJsonArray("accounts");
    }

    private JsonObject accountByName(String username) {
        for (JsonElement a : accounts())
            if (username != null && a.getAsJsonObject().get("Username").getAsString().equalsIgnoreCase(username)) return a.getAsJsonObject();
        return null;
    }

    private JsonObject site(int customerSiteId) {
        for (JsonElement a : accounts())
            for (JsonElement s : a.getAsJsonObject().getAsJsonArray("Sites"))
                if (s.getAsJsonObject().get("CustomerSiteID").getAsInt() == customerSiteId) return s.getAsJsonObject();
        return null;
    }

    /** The caller's own site, or null when the ids are not the caller's. */
    private JsonObject ownSite(Request r, int customerId, int customerSiteId) {
        if (r.account.get("CustomerID").getAsInt() != customerId) return null;
        for (JsonElement s : r.account.getAsJsonArray("Sites"))
            if (s.getAsJsonObject().get("CustomerSiteID").getAsInt() == customerSiteId) return s.getAsJsonObject();
        return null;
    }

    private boolean ownCustomer(Request r, int customerId) {
        return r.account.get("CustomerID").getAsInt() == customerId;
    }

    private static String str(JsonObject o, String key) {
        for (Map.Entry<String, JsonElement> e : o.entrySet())
            if (e.getKey().equalsIgnoreCase(key) && !e.getValue().isJsonNull()) return e.getValue().getAsString();
        return null;
    }

    private static JsonArray arr(JsonObject o, String key) {
        if (!o.has(key) || o.get(key).isJsonNull()) o.add(key, new JsonArray());
        return o.getAsJsonArray(key);
    }

    private static JsonObject copyOf(JsonObject o, String... keys) {
        JsonObject c = new JsonObject();
        for (String k : keys) c.add(k, o.has(k) ? o.get(k).deepCopy() : JsonNull.INSTANCE);
        return c;
    }

    private int nextId(String counter) {
        JsonObject ids = db.getAsJsonObject("nextIds");
        int id = ids.get(counter).getAsInt();
        ids.addProperty(counter, id + 1);
        return id;
    }

    // ------------------------------------------------------------------ answers built from the data

    private JsonObject lookupOf(JsonObject a) {
        JsonObject l = copyOf(a, "CompanyID", "CompanyCode", "ClientID", "ServiceNetworkID", "CustomerID", "FirstName", "LastName");
        JsonArray sites = new JsonArray();
        for (JsonElement s : a.getAsJsonArray("Sites")) {
            JsonObject site = s.getAsJsonObject();
            JsonObject ls = copyOf(site, "CustomerSiteID", "IsPrimary", "Address1", "Address2", "City", "State", "Zipcode", "Meters");
            JsonArray plans = new JsonArray();
            for (JsonElement p : site.getAsJsonArray("Subscriptions")) plans.add(planWithChannel(p.getAsJsonObject()));
            ls.add("Subscriptions", plans);
            sites.add(ls);
        }
        l.add("CustomerSites", sites);
        return l;
    }

    private JsonObject planWithChannel(JsonObject plan) {
        JsonObject p = plan.deepCopy();
        p.add("channel", channel(plan.get("channelName").getAsString()));
        p.remove("channelName");
        return p;
    }

    private JsonObject channel(String name) {
        JsonObject c = new JsonObject();
        c.addProperty("ChannelName", name);
        c.add("Features", db.getAsJsonObject("channels").get(name).deepCopy());
        return c;
    }

    /** The channel of the site's active plan, else of its base plan. */
    private JsonObject currentChannel(JsonObject site) {
        JsonObject base = null;
        for (JsonElement p : site.getAsJsonArray("Subscriptions")) {
            JsonObject plan = p.getAsJsonObject();
            if ("active".equals(str(plan, "status"))) return channel(plan.get("channelName").getAsString());
            if (plan.get("sortOrder").getAsInt() == 0) base = plan;
        }
        return base == null ? null : channel(base.get("channelName").getAsString());
    }

    private JsonObject siteOf(JsonObject a, JsonObject site) {
        JsonObject s = copyOf(site, "CustomerSiteID", "SiteID", "IsPrimary", "TimeZone", "AccountNumber", "Devices",
                "EnergyBridge", "DREvents", "AssetReturns", "AssetRequests", "TermsAccepted", "Points");
        s.add("CustomerID", a.get("CustomerID"));
        s.add("ZipCode", site.get("Zipcode"));
        // the site's meters are devices of the site too, as the app finds its electric and gas meters
        JsonArray devices = new JsonArray();
        for (JsonElement m : site.getAsJsonArray("Meters")) {
            JsonObject meter = m.getAsJsonObject(), d = new JsonObject();
            d.add("CustomerSiteID", site.get("CustomerSiteID"));
            d.add("DeviceID", meter.get("DeviceId"));
            d.add("ExternalDeviceId", meter.get("ExternalMeterId"));
            d.addProperty("DeviceCategoryName", "Meter");
            d.add("DeviceTypeName", meter.get("MeterType"));
            devices.add(d);
        }
        devices.addAll(site.getAsJsonArray("Devices"));
        s.add("Devices", devices);
        return s;
    }

    private JsonObject customerOf(Request r, JsonObject a) {
        JsonObject c = copyOf(a, "CustomerID", "Created", "AcceptNotifications");
        JsonObject primary = primarySite(a);
        c.add("City", primary.get("City"));
        c.add("State", primary.get("State"));
        c.add("Zipcode", primary.get("Zipcode"));
        c.addProperty("BaseAPIURL", r.host);
        c.add("Channel", currentChannel(primary));
        JsonArray sites = new JsonArray();
        for (JsonElement s : a.getAsJsonArray("Sites")) sites.add(siteOf(a, s.getAsJsonObject()));
        c.add("CustomerSites", sites);
        return c;
    }

    private static JsonObject primarySite(JsonObject a) {
        JsonArray sites = a.getAsJsonArray("Sites");
        for (JsonElement s : sites) if (s.getAsJsonObject().get("IsPrimary").getAsBoolean()) return s.getAsJsonObject();
        return sites.get(0).getAsJsonObject();
    }

    // ------------------------------------------------------------------ login

    /** Checks the credentials of a body (LoginModel or AuthCredentials); null when they pass. */
    private Response checkCredentials(Request r, JsonObject a) {
        JsonObject body = r.json().getAsJsonObject();
        if (a == null) return error(404, "No account for this user name.");
        if (a.get("ServiceNetworkID").getAsInt() != r.arg(0)) return error(404, "No account in this service network.");
        int failed = a.get("FailedLogins").getAsInt();
        if (failed >= MAX_LOGIN_ATTEMPTS) return powerCoreError(401, 4, "Locked out");
        if (!a.get("Password").getAsString().equals(str(body, "Password"))) {
            failed++;
            a.addProperty("FailedLogins", failed);
            save();
            int left = MAX_LOGIN_ATTEMPTS - failed;
            int code = left <= 0 ? 4 : left == 1 ? 3 : left == 2 ? 2 : 1;
            return powerCoreError(401, code, "The user name or password is incorrect.");
        }
        if (a.get("Finaled").getAsBoolean()) return powerCoreError(401, 86, "Account finaled");
        if (failed != 0) {
            a.addProperty("FailedLogins", 0);
            save();
        }
        return null;
    }

    private Response powerCoreError(int status, int errorCode, String message) {
        JsonObject o = new JsonObject();
        o.addProperty("errorCode", errorCode);
        o.addProperty("Message", message);
        return new Response(status, gson.toJson(o).getBytes(StandardCharsets.UTF_8));
    }

    private Response login(Request r) {
        JsonObject a = accountByName(str(r.json().getAsJsonObject(), "Username"));
        Response refused = checkCredentials(r, a);
        if (refused != null) return refused;
        if (!a.get("Registered").getAsBoolean()) return error(404, "The account is not registered.");
        String token = new BigInteger(160, random).toString(32);
        tokens.put(token, a);
        Response resp = status(200);
        resp.headers.put("Authorization", token);
        return resp;
    }

    private Response lookup(Request r, boolean register) {
        JsonObject a = accountByName(str(r.json().getAsJsonObject(), "Username"));
        Response refused = checkCredentials(r, a);
        if (refused != null) return refused;
        if (register && !a.get("Registered").getAsBoolean()) {
            a.addProperty("Registered", true);
            save();
        } else if (!register && !a.get("Registered").getAsBoolean()) {
            return error(404, "The account is not registered.");
        }
        return ok(lookupOf(a));
    }

    // ------------------------------------------------------------------ energy bridge certificates

    /**
     * A PKCS#12 holding a new key and a certificate with CN = the bridge's UUID, signed by the server's CA:
     * the one that the setting bridge.ca names (PEM files &lt;bridge.ca&gt;.crt and &lt;bridge.ca&gt;.key, such as
     * stubs/broker/intermediate, which the broker trusts), else one of its own for this run.
     */
    private byte[] issueCertificate(String uuid) throws Exception {
        KeyPairGenerator kpg = KeyPairGenerator.getInstance("RSA");
        kpg.initialize(2048);
        KeyPair bridgeKeys = kpg.generateKeyPair();
        X509V3CertificateGenerator gen = new X509V3CertificateGenerator();
        gen.setSerialNumber(new BigInteger(64, random));
        gen.setIssuerDN(caCert() != null ? caCert().getSubjectX500Principal() : new X500Principal("CN=PowerCore Bridge CA"));
        gen.setSubjectDN(new X500Principal("CN=" + uuid));
        Date now = new Date();
        gen.setNotBefore(new Date(now.getTime() - 60_000L));
        gen.setNotAfter(new Date(now.getTime() + 365L * 24 * 3600 * 1000));
        gen.setPublicKey(bridgeKeys.getPublic());
        gen.setSignatureAlgorithm("SHA256withRSA");
        X509Certificate cert = gen.generate(caKeys().getPrivate());
        KeyStore ks = KeyStore.getInstance("PKCS12");
        ks.load(null, null);
        ks.setKeyEntry("bridge", bridgeKeys.getPrivate(), KEYSTORE_PASSWORD.toCharArray(), new java.security.cert.Certificate[]{cert});
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ks.store(out, KEYSTORE_PASSWORD.toCharArray());
        return out.toByteArray();
    }

    private KeyPair ca;

    private X509Certificate caCert;

    private X509Certificate caCert() throws Exception {
        String ca = System.getProperty("bridge.ca");
        if (caCert == null && ca != null) {
            caCert = (X509Certificate) java.security.cert.CertificateFactory.getInstance("X.509")
                    .generateCertificate(new java.io.ByteArrayInputStream(pem(ca + ".crt", "CERTIFICATE")));
        }
        return caCert;
    }

    /** The DER bytes of the first PEM block of that type in a file. */
    private static byte[] pem(String file, String type) throws IOException {
        String text = new String(Files.readAllBytes(Paths.get(file)), StandardCharsets.US_ASCII);
        int start = text.indexOf("-----BEGIN " + type + "-----") + type.length() + 16;
        return Base64.getMimeDecoder().decode(text.substring(start, text.indexOf("-----END " + type + "-----")));
    }

    private KeyPair caKeys() throws Exception {
        if (ca == null && caCert() != null) {
            ca = new KeyPair(caCert().getPublicKey(), java.security.KeyFactory.getInstance("RSA")
                    .generatePrivate(new java.security.spec.PKCS8EncodedKeySpec(pem(System.getProperty("bridge.ca") + ".key", "PRIVATE KEY"))));
        }
        if (ca == null) {
            KeyPairGenerator kpg = KeyPairGenerator.getInstance("RSA");
            kpg.initialize(2048);
            ca = kpg.generateKeyPair();
        }
        return ca;
    }

    private Response pfx(byte[] bytes) {
        Response resp = new Response(200, bytes);
        resp.type = "application/x-pkcs12";
        return resp;
    }

    private JsonObject bridgeByUuid(String uuid) {
        for (JsonElement a : accounts())
            for (JsonElement s : a.getAsJsonObject().getAsJsonArray("Sites")) {
                JsonElement eb = s.getAsJsonObject().get("EnergyBridge");
                if (eb != null && eb.isJsonObject() && uuid.equalsIgnoreCase(str(eb.getAsJsonObject(), "Uuid"))) return a.getAsJsonObject();
            }
        return null;
    }

    // ------------------------------------------------------------------ usage

    /** Minutes in one bucket of a report type (by the app's ids and names). */
    static int bucketMinutes(String reportType) {
        switch (reportType.toLowerCase()) {
            case "1": case "minutely": return 1;
            case "15": case "quarter-hourly": return 15;
            case "30": case "half-hour": return 30;
            case "2": case "hourly": return 60;
            case "3": case "daily": return 1440;
            default: return 43200;
        }
    }

    /**
     * Sums the stored readings of a site and device type into count buckets of the given size from
     * start (epoch seconds): [{"d": bucket start, "u": total}], a bucket with no reading left out.
     * A meter has read only the intervals that ended by now.
     */
    JsonArray aggregate(int siteId, String deviceType, long start, int minutes, int count) {
        double[] sums = new double[count];
        boolean[] seen = new boolean[count];
        long width = minutes * 60L, now = Instant.now().getEpochSecond();
        for (JsonElement e : db.getAsJsonArray("readings")) {
            JsonObject series = e.getAsJsonObject();
            if (series.get("CustomerSiteID").getAsInt() != siteId || !series.get("DeviceType").getAsString().equalsIgnoreCase(deviceType)) continue;
            long t = series.get("Start").getAsLong();
            long step = series.get("IntervalMinutes").getAsLong() * 60L;
            for (JsonElement v : series.getAsJsonArray("Values")) {
                if (t >= start && t + step <= now) {
                    long i = (t - start) / width;
                    if (i < count) {
                        sums[(int) i] += v.getAsDouble();
                        seen[(int) i] = true;
                    }
                }
                t += step;
            }
        }
        JsonArray out = new JsonArray();
        for (int i = 0; i < count; i++) {
            if (!seen[i]) continue;
            JsonObject o = new JsonObject();
            o.addProperty("d", start + i * width);
            o.addProperty("u", Math.round(sums[i] * 1000) / 1000.0);
            out.add(o);
        }
        return out;
    }

    /** Starts of the calendar months, or of the meter's billing cycles, met in [start, end], and the end of the last. */
    private List<Long> periods(String granularity, int deviceId, long start, long end) {
        List<Long> bounds = new ArrayList<>();
        if ("month".equals(granularity)) {
            LocalDate d = java.time.LocalDateTime.ofEpochSecond(start, 0, ZoneOffset.UTC).toLocalDate().withDayOfMonth(1);
            for (; d.atStartOfDay(ZoneOffset.UTC).toEpochSecond() <= end; d = d.plusMonths(1)) bounds.add(d.atStartOfDay(ZoneOffset.UTC).toEpochSecond());
            bounds.add(d.atStartOfDay(ZoneOffset.UTC).toEpochSecond());
        } else for (JsonElement c : cyclesOf(deviceId)) {
            long from = epochOf(c.getAsJsonObject().get("start").getAsString()), to = epochOf(c.getAsJsonObject().get("end").getAsString()) + 86400;
            if (to <= start || from >= end) continue;
            if (!bounds.isEmpty()) bounds.remove(bounds.size() - 1);
            bounds.add(from);
            bounds.add(to);
        }
        return bounds;
    }

    /** Like aggregate, over the periods between consecutive bounds. */
    JsonArray aggregatePeriods(int siteId, String deviceType, List<Long> bounds) {
        JsonArray out = new JsonArray();
        for (int i = 0; i + 1 < bounds.size(); i++) {
            long from = bounds.get(i), to = bounds.get(i + 1);
            JsonArray hours = aggregate(siteId, deviceType, from, 60, (int) ((to - from) / 3600));
            if (hours.size() == 0) continue;
            double sum = 0;
            for (JsonElement h : hours) sum += h.getAsJsonObject().get("u").getAsDouble();
            JsonObject o = new JsonObject();
            o.addProperty("d", from);
            o.addProperty("u", Math.round(sum * 1000) / 1000.0);
            out.add(o);
        }
        return out;
    }

    private Response brainstem(Request r) {
        JsonObject q = r.json().getAsJsonObject();
        JsonArray sites = r.account.getAsJsonArray("Sites");
        JsonObject site = q.has("customerSiteId") ? ownSite(r, q.get("customerId").getAsInt(), q.get("customerSiteId").getAsInt())
                : ownCustomer(r, q.get("customerId").getAsInt()) ? sites.get(0).getAsJsonObject() : null;
        if (site == null) return error(403, "Not your site.");
        int siteId = site.get("CustomerSiteID").getAsInt();
        java.time.format.DateTimeFormatter f = java.time.format.DateTimeFormatter.ofPattern("yyyy-MM-dd'T'HH:mm:ss");
        JsonArray things = new JsonArray(), sources = site.getAsJsonArray("Meters").deepCopy();
        // the site's other reading series, as a bridge's disaggregation finds them: one electric thing each, by its type
        java.util.Set<String> meterTypes = new java.util.HashSet<>();
        sources.forEach(m -> meterTypes.add(m.getAsJsonObject().get("MeterType").getAsString()));
        for (JsonElement e : db.getAsJsonArray("readings")) {
            String type = e.getAsJsonObject().get("DeviceType").getAsString();
            if (e.getAsJsonObject().get("CustomerSiteID").getAsInt() != siteId || !meterTypes.add(type)) continue;
            JsonObject d = sources.get(0).getAsJsonObject().deepCopy();
            d.addProperty("ExternalMeterId", "site-" + siteId + "-" + type.toLowerCase().replace(' ', '-'));
            d.addProperty("MeterType", type);
            d.addProperty("category", "appliance");
            sources.add(d);
        }
        for (JsonElement e : sources) {
            JsonObject m = e.getAsJsonObject(), thing = new JsonObject();
            String type = m.get("MeterType").getAsString();
            boolean gas = type.startsWith("Gas");
            if (q.has("fuelTypeId") && q.get("fuelTypeId").getAsInt() != (gas ? 2 : 1)) continue;
            thing.addProperty("uuid", m.get("ExternalMeterId").getAsString());
            thing.addProperty("category", m.has("category") ? m.get("category").getAsString() : "Meter");
            if (m.has("category")) thing.addProperty("name", type);
            thing.addProperty("type", type);
            thing.addProperty("fuel", gas ? "gas" : "electric");
            thing.addProperty("minimumGranularityType", gas ? "day" : "hour");
            if (q.has("startDate")) {
                long start = java.time.LocalDateTime.parse(q.get("startDate").getAsString(), f).toEpochSecond(ZoneOffset.UTC);
                long end = java.time.LocalDateTime.parse(q.get("endDate").getAsString(), f).toEpochSecond(ZoneOffset.UTC);
                String granularity = q.getAsJsonObject("interval").get("granularity").getAsString();
                int minutes = "week".equals(granularity) ? 10080 : "hour".equals(granularity) ? 60 : bucketMinutes("day".equals(granularity) ? "daily" : granularity);
                JsonArray buckets = "month".equals(granularity) || "billingperiod".equals(granularity)
                        ? aggregatePeriods(siteId, type, periods(granularity, m.get("DeviceId").getAsInt(), start, end))
                        : aggregate(siteId, type, start, minutes, (int) ((end - start) / (minutes * 60L)) + 1);
                JsonArray usage = new JsonArray();
                for (JsonElement b : buckets) {
                    JsonObject u = new JsonObject();
                    double units = b.getAsJsonObject().get("u").getAsDouble();
                    u.addProperty("timeStamp", java.time.LocalDateTime.ofEpochSecond(b.getAsJsonObject().get("d").getAsLong(), 0, ZoneOffset.UTC).format(f));
                    u.addProperty("totalUnit", units);
                    u.addProperty("cost", Math.round(units * db.getAsJsonObject("rates").get("PerUnit").getAsDouble() * 100) / 100.0);
                    if (minutes <= 1440 && !"month".equals(granularity) && !"billingperiod".equals(granularity)) {
                        JsonArray containers = costContainers(site, type, b.getAsJsonObject().get("d").getAsLong(), minutes);
                        u.add("costContainers", containers);
                        // a site on a rate plan pays its groups' prices
                        if (site.has("RatePlan")) {
                            double cost = 0;
                            for (JsonElement c : containers) cost += c.getAsJsonObject().get("cost").getAsDouble();
                            u.addProperty("cost", Math.round(cost * 100) / 100.0);
                        }
                    }
                    usage.add(u);
                }
                thing.add("usage", usage);
            }
            things.add(thing);
        }
        // grouped by the whole-home meter category (5): each fuel's meters also summed into one aggregate thing
        boolean grouped = false;
        if (q.has("groups") && q.get("groups").isJsonArray())
            for (JsonElement g : q.getAsJsonArray("groups"))
                grouped |= "category".equals(str(g.getAsJsonObject(), "groupby")) && g.getAsJsonObject().getAsJsonArray("values").contains(new JsonPrimitive(5));
        if (grouped) {
            Map<String, JsonObject> aggregates = new java.util.TreeMap<>();
            for (JsonElement e : things) {
                JsonObject meter = e.getAsJsonObject();
                String fuel = meter.get("fuel").getAsString();
                JsonObject a = aggregates.computeIfAbsent(fuel, k -> {
                    JsonObject t = new JsonObject();
                    t.addProperty("uuid", "site-" + siteId + "-" + k + "-aggregate");
                    t.addProperty("category", "Whole Home Meter");
                    t.addProperty("type", "Aggregate");
                    t.addProperty("name", k + " whole home meter aggregate");
                    t.addProperty("fuel", k);
                    t.add("minimumGranularityType", meter.get("minimumGranularityType"));
                    return t;
                });
                if (!meter.has("usage") || !"Meter".equals(meter.get("category").getAsString())) continue;
                Map<String, JsonObject> byTime = new java.util.TreeMap<>();
                if (a.has("usage")) for (JsonElement u : a.getAsJsonArray("usage")) byTime.put(u.getAsJsonObject().get("timeStamp").getAsString(), u.getAsJsonObject());
                for (JsonElement u : meter.getAsJsonArray("usage")) {
                    JsonObject mu = u.getAsJsonObject(), sum = byTime.computeIfAbsent(mu.get("timeStamp").getAsString(), t -> {
                        JsonObject z = new JsonObject();
                        z.add("timeStamp", mu.get("timeStamp"));
                        z.addProperty("totalUnit", 0.0);
                        z.addProperty("cost", 0.0);
                        return z;
                    });
                    sum.addProperty("totalUnit", Math.round((sum.get("totalUnit").getAsDouble() + mu.get("totalUnit").getAsDouble()) * 1000) / 1000.0);
                    sum.addProperty("cost", Math.round((sum.get("cost").getAsDouble() + mu.get("cost").getAsDouble()) * 100) / 100.0);
                    if (mu.has("costContainers")) {
                        if (!sum.has("costContainers")) sum.add("costContainers", new JsonArray());
                        for (JsonElement c : mu.getAsJsonArray("costContainers")) {
                            JsonObject into = null;
                            for (JsonElement have : sum.getAsJsonArray("costContainers"))
                                if (have.getAsJsonObject().get("rateGroupingId").equals(c.getAsJsonObject().get("rateGroupingId"))) into = have.getAsJsonObject();
                            if (into == null) sum.getAsJsonArray("costContainers").add(c.deepCopy());
                            else for (String k : new String[]{"totalUnit", "cost"})
                                into.addProperty(k, Math.round((into.get(k).getAsDouble() + c.getAsJsonObject().get(k).getAsDouble()) * 1000) / 1000.0);
                        }
                    }
                }
                JsonArray usage = new JsonArray();
                byTime.values().forEach(usage::add);
                a.add("usage", usage);
            }
            aggregates.values().forEach(things::add);
        }
        JsonObject s = new JsonObject(), o = new JsonObject();
        s.addProperty("customerSiteId", siteId);
        s.addProperty("externalSiteId", str(site, "SiteID"));
        s.addProperty("uuid", "site-" + siteId);
        s.add("things", things);
        JsonArray list = new JsonArray();
        list.add(s);
        o.addProperty("customerID", r.account.get("CustomerID").getAsInt());
        o.addProperty("serviceNetworkID", r.account.get("ServiceNetworkID").getAsInt());
        o.addProperty("uuid", "customer-" + r.account.get("CustomerID").getAsInt());
        o.add("sites", list);
        return ok(o);
    }

    /**
     * A bucket's usage in each rate group of the site's plan that has hours of the day ("Hours":
     * [from, to), UTC, past midnight when to is the smaller), such as a demand charge or a
     * time-of-use peak, priced at the group's rate: a cost container each, for the groups whose
     * hours the bucket meets.
     */
    private JsonArray costContainers(JsonObject site, String deviceType, long start, int minutes) {
        JsonArray out = new JsonArray();
        int siteId = site.get("CustomerSiteID").getAsInt();
        for (JsonElement e : db.getAsJsonArray("rateGroups")) {
            JsonArray hours = e.getAsJsonObject().getAsJsonArray("Hours");
            if (hours == null || !onPlan(e.getAsJsonObject(), site)) continue;
            int from = hours.get(0).getAsInt(), to = hours.get(1).getAsInt();
            double units = 0;
            boolean met = false;
            int step = Math.min(minutes, 60);
            for (long t = start; t < start + minutes * 60L; t += step * 60L) {
                long hour = t / 3600 % 24;
                if (from < to ? hour < from || hour >= to : hour < from && hour >= to) continue;
                met = true;
                for (JsonElement h : aggregate(siteId, deviceType, t, step, 1)) units += h.getAsJsonObject().get("u").getAsDouble();
            }
            if (!met) continue;
            JsonObject c = new JsonObject();
            c.addProperty("totalUnit", Math.round(units * 1000) / 1000.0);
            c.addProperty("cost", Math.round(units * unitCost(e.getAsJsonObject()) * 100) / 100.0);
            // each group's one interval type has the group's id
            c.add("intervalTypeId", e.getAsJsonObject().get("id"));
            c.add("rateGroupingId", e.getAsJsonObject().get("id"));
            out.add(c);
        }
        return out;
    }

    /** Rate groups of no plan are every site's; the others ("RatePlan", as "TimeOfUse") are the sites' on that plan. */
    private static boolean onPlan(JsonObject group, JsonObject site) {
        return !group.has("RatePlan") || group.get("RatePlan").equals(site.get("RatePlan"));
    }

    /** A group's own price ("UnitCost"), else the one rate. */
    private double unitCost(JsonObject group) {
        return group.has("UnitCost") ? group.get("UnitCost").getAsDouble() : db.getAsJsonObject("rates").get("PerUnit").getAsDouble();
    }

    private JsonArray rateGroups(int serviceNetworkId, JsonObject site) {
        JsonArray out = new JsonArray();
        for (JsonElement g : db.getAsJsonArray("rateGroups"))
            if (g.getAsJsonObject().get("ServiceNetworkID").getAsInt() == serviceNetworkId && onPlan(g.getAsJsonObject(), site)) out.add(g);
        return out;
    }

    private JsonArray cyclesOf(int deviceId) {
        for (JsonElement e : db.getAsJsonArray("billingCycles"))
            if (e.getAsJsonObject().get("DeviceId").getAsInt() == deviceId) return e.getAsJsonObject().getAsJsonArray("Cycles");
        return new JsonArray();
    }

    private JsonObject meterSite(JsonObject account, int deviceId) {
        for (JsonElement s : account.getAsJsonArray("Sites"))
            for (JsonElement m : s.getAsJsonObject().getAsJsonArray("Meters"))
                if (m.getAsJsonObject().get("DeviceId").getAsInt() == deviceId) return s.getAsJsonObject();
        return null;
    }

    private JsonObject cycle(int deviceId, int cycleId) {
        for (JsonElement c : cyclesOf(deviceId)) if (c.getAsJsonObject().get("cycleDateId").getAsInt() == cycleId) return c.getAsJsonObject();
        return null;
    }

    private static long epochOf(String date) {
        return LocalDate.parse(date.substring(0, 10)).atStartOfDay(ZoneOffset.UTC).toEpochSecond();
    }

    /** Daily totals of a meter's site over a billing cycle (end day included). */
    private double[] dailyOverCycle(JsonObject site, JsonObject meter, JsonObject cycle) {
        long start = epochOf(cycle.get("start").getAsString());
        int days = (int) ((epochOf(cycle.get("end").getAsString()) - start) / 86400) + 1;
        JsonArray daily = aggregate(site.get("CustomerSiteID").getAsInt(), meter.get("MeterType").getAsString(), start, 1440, days);
        double[] values = new double[daily.size()];
        for (int i = 0; i < values.length; i++) values[i] = daily.get(i).getAsJsonObject().get("u").getAsDouble();
        return values;
    }

    private JsonObject meterOf(JsonObject site, int deviceId) {
        for (JsonElement m : site.getAsJsonArray("Meters"))
            if (m.getAsJsonObject().get("DeviceId").getAsInt() == deviceId) return m.getAsJsonObject();
        return null;
    }

    // ------------------------------------------------------------------ weather

    private JsonArray weather(String zip, String from, String to, boolean hourly, boolean allHours) {
        JsonArray out = new JsonArray();
        JsonElement records = db.getAsJsonObject("weather").get(zip);
        if (records == null) return out;
        LocalDate first = LocalDate.parse(from.substring(0, 10));
        LocalDate last = to == null ? first : LocalDate.parse(to.substring(0, 10));
        for (JsonElement e : records.getAsJsonArray()) {
            JsonObject w = e.getAsJsonObject();
            LocalDate d = LocalDate.parse(w.get("Date").getAsString());
            if (d.isBefore(first) || d.isAfter(last)) continue;
            JsonObject o = copyOf(w, "Icon", "WeatherType");
            for (String t : new String[]{"HighTemp", "LowTemp", "AvgTemp"}) o.addProperty(t, Math.round(w.get(t).getAsDouble()));
            o.addProperty("DateTime", d + "T00:00:00");
            o.addProperty("ZipCode", zip);
            JsonArray hours = new JsonArray();
            if (hourly) {
                JsonArray temps = w.getAsJsonArray("Hourly");
                // Every hour, or every other hour (12 readings a day).
                for (int h = 0; h < temps.size(); h += allHours ? 1 : 2) {
                    JsonObject hw = new JsonObject();
                    hw.addProperty("HourIndex", h);
                    hw.add("Icon", w.get("Icon"));
                    hw.addProperty("AvgTemp", Math.round(temps.get(h).getAsDouble()));
                    hours.add(hw);
                }
            }
            o.add("HourlyWeathers", hours);
            out.add(o);
        }
        return out;
    }

    // ------------------------------------------------------------------ the calls

    private void defineRoutes() {
        on("POST", "/login/{}", false, this::login);
        on("POST", "/lookup/{}", false, r -> lookup(r, false));
        on("POST", "/register/{}", false, r -> lookup(r, true));
        on("GET", "/servicenetwork/{}", false, r -> {
            JsonElement sn = db.getAsJsonObject("serviceNetworks").get(r.args.get(0));
            return sn == null ? error(404, "No such service network.") : ok(sn);
        });

        on("GET", "/customer/{}", true, r -> ownCustomer(r, r.arg(0)) ? ok(customerOf(r, r.account)) : error(403, "Not your customer."));
        on("GET", "/customer/{}/site/{}", true, r -> {
            JsonObject site = ownSite(r, r.arg(0), r.arg(1));
            return site == null ? error(403, "Not your site.") : ok(siteOf(r.account, site));
        });
        on("POST", "/customer/{}/device", true, r -> {
            JsonObject device = r.json().getAsJsonObject();
            JsonObject site = ownSite(r, r.arg(0), device.get("CustomerSiteID").getAsInt());
            if (site == null) return error(403, "Not your site.");
            device.addProperty("DeviceID", nextId("DeviceID"));
            arr(site, "Devices").add(device);
            save();
            return ok(device);
        });
        on("PUT", "/customer/{}/device", true, r -> {
            JsonObject device = r.json().getAsJsonObject();
            JsonObject site = ownSite(r, r.arg(0), device.get("CustomerSiteID").getAsInt());
            if (site == null) return error(403, "Not your site.");
            // the app names a bridge's device by its uuid (its update carries no DeviceID); the server
            // keeps every device of the site's bridge, so one that it meets first here is recorded
            JsonArray devices = arr(site, "Devices");
            for (int i = 0; i < devices.size(); i++) {
                JsonObject stored = devices.get(i).getAsJsonObject();
                if (device.has("DeviceID") ? stored.get("DeviceID").getAsInt() == device.get("DeviceID").getAsInt()
                        : device.has("Uuid") && device.get("Uuid").getAsString().equalsIgnoreCase(str(stored, "Uuid"))) {
                    device.add("DeviceID", stored.get("DeviceID"));
                    devices.set(i, device);
                    save();
                    return ok(device);
                }
            }
            if (device.has("DeviceID") || !device.has("Uuid") || !site.has("EnergyBridge") || site.get("EnergyBridge").isJsonNull())
                return error(404, "No such device.");
            device.addProperty("DeviceID", nextId("DeviceID"));
            devices.add(device);
            save();
            return ok(device);
        });
        on("DELETE", "/customer/{}/site/{}/device/{}", true, r -> {
            JsonObject site = ownSite(r, r.arg(0), r.arg(1));
            if (site == null) return error(403, "Not your site.");
            JsonArray devices = arr(site, "Devices");
            for (int i = 0; i < devices.size(); i++)
                if (devices.get(i).getAsJsonObject().get("DeviceID").getAsInt() == r.arg(2)) {
                    devices.remove(i);
                    save();
                    return ok(new JsonPrimitive(true));
                }
            return error(404, "No such device.");
        });

        // energy bridge
        on("POST", "/EnergyBridge/Register", true, r -> {
            JsonObject reg = r.json().getAsJsonObject();
            JsonObject site = ownSite(r, reg.get("CustomerID").getAsInt(), reg.get("CustomerSiteID").getAsInt());
            if (site == null) return error(403, "Not your site.");
            JsonObject eb = new JsonObject();
            eb.addProperty("EnergyBridgeID", nextId("EnergyBridgeID"));
            eb.add("MacAddress", reg.get("MacAddress"));
            eb.add("BluetoothMacAddress", reg.get("BluetoothMacAddress"));
            eb.add("SerialNumber", reg.get("SerialNumber"));
            eb.addProperty("EnergyBridgeBindStatusID", 1);
            eb.add("CustomerSiteID", site.get("CustomerSiteID"));
            eb.addProperty("Uuid", UUID.randomUUID().toString());
            eb.addProperty("LastSync", Instant.now().toString());
            byte[] p12 = issueCertificate(eb.get("Uuid").getAsString());
            site.add("EnergyBridge", eb);
            site.addProperty("BridgeCertificate", Base64.getEncoder().encodeToString(p12));
            save();
            return pfx(p12);
        });
        on("GET", "/EnergyBridge/GetCertificateForExisting", true, r -> {
            JsonObject site = ownSite(r, Integer.parseInt(r.q("customerId")), Integer.parseInt(r.q("customerSiteId")));
            if (site == null) return error(403, "Not your site.");
            if (!site.has("BridgeCertificate") || site.get("BridgeCertificate").isJsonNull()) return error(404, "The site has no energy bridge.");
            return pfx(Base64.getDecoder().decode(site.get("BridgeCertificate").getAsString()));
        });
        on("GET", "/EnergyBridge/locate/{}/{}", true, r -> {
            if (!ownCustomer(r, r.arg(0))) return error(401, "Not your customer.");
            JsonObject owner = bridgeByUuid(r.args.get(1));
            if (owner == null) return status(204);
            return owner == r.account ? status(200) : status(409);
        });
        on("GET", "/EnergyBridge/{}/{}", true, r -> {
            JsonObject site = ownSite(r, r.arg(0), r.arg(1));
            if (site == null) return error(403, "Not your site.");
            JsonElement eb = site.get("EnergyBridge");
            return eb == null || eb.isJsonNull() ? error(404, "The site has no energy bridge.") : ok(eb);
        });
        on("DELETE", "/EnergyBridge/{}/{}", true, r -> {
            JsonObject site = ownSite(r, r.arg(0), r.arg(1));
            if (site == null) return error(403, "Not your site.");
            site.add("EnergyBridge", JsonNull.INSTANCE);
            site.add("BridgeCertificate", JsonNull.INSTANCE);
            save();
            return ok(new JsonPrimitive(true));
        });
        on("PUT", "/EnergyBridge/{}", true, r -> {
            JsonObject update = r.json().getAsJsonObject();
            JsonObject site = ownSite(r, update.get("CustomerID").getAsInt(), update.get("CustomerSiteID").getAsInt());
            JsonElement eb = site == null ? null : site.get("EnergyBridge");
            if (eb == null || eb.isJsonNull() || eb.getAsJsonObject().get("EnergyBridgeID").getAsInt() != r.arg(0)) return error(404, "No such energy bridge.");
            eb.getAsJsonObject().add("EnergyBridgeBindStatusID", update.get("EnergyBridgeBindStatusID"));
            eb.getAsJsonObject().addProperty("EnergyBridgeStatusLastUpdated", Instant.now().toString());
            save();
            return ok(eb);
        });
        on("POST", "/EnergyBridge/Bind", true, r -> {
            JsonObject bind = r.json().getAsJsonObject();
            for (JsonElement s : r.account.getAsJsonArray("Sites")) {
                JsonElement eb = s.getAsJsonObject().get("EnergyBridge");
                if (eb != null && eb.isJsonObject() && eb.getAsJsonObject().get("EnergyBridgeID").getAsInt() == bind.get("EnergyBridgeID").getAsInt()) {
                    eb.getAsJsonObject().addProperty("EnergyBridgeBindStatusID", 2);
                    save();
                    return status(204);
                }
            }
            return error(404, "No such energy bridge.");
        });

        // usage, budget, billing cycles, targets
        on("GET", "/usage/{}/{}", true, r -> {
            if (ownSite(r, r.arg(0), r.arg(1)) == null) return error(403, "Not your site.");
            return ok(aggregate(r.arg(1), r.q("deviceType"), Long.parseLong(r.q("start")), bucketMinutes(r.q("reportType")), Integer.parseInt(r.q("count"))));
        });
        // the rewrite's usage: things of a site (customer/find) and, given dates, their usage summed
        // from the readings (usage/filter); dates are "yyyy-MM-ddTHH:mm:ss" read as UTC
        on("POST", "/brainstem/customer/find", true, this::brainstem);
        on("POST", "/brainstem/usage/filter", true, this::brainstem);
        // the rewrite's metadata: the meter types of the network's sites, the network's rate groups,
        // and per billing year of the primary meter's cycles, one interval type per group at the rate
        on("GET", "/brainstem/metadata/thingtypes", true, r -> {
            java.util.TreeSet<String> types = new java.util.TreeSet<>();
            for (JsonElement a : accounts())
                for (JsonElement s : a.getAsJsonObject().getAsJsonArray("Sites"))
                    for (JsonElement m : s.getAsJsonObject().getAsJsonArray("Meters")) types.add(m.getAsJsonObject().get("MeterType").getAsString());
            JsonArray out = new JsonArray();
            for (String type : types) {
                JsonObject t = new JsonObject();
                t.addProperty("id", out.size() + 1);
                t.addProperty("name", type);
                t.addProperty("granularity", type.startsWith("Gas") ? "day" : "hour");
                t.addProperty("fuelType", type.startsWith("Gas") ? "gas" : "electric");
                out.add(t);
            }
            return ok(out);
        });
        on("POST", "/brainstem/metadata/rateGroups", true, r -> {
            JsonObject q = r.json().getAsJsonObject();
            if (!ownCustomer(r, q.get("customerId").getAsInt())) return error(403, "Not your customer.");
            JsonArray out = new JsonArray();
            for (JsonElement g : rateGroups(q.get("serviceNetworkId").getAsInt(), primarySite(r.account))) out.add(copyOf(g.getAsJsonObject(), "id", "name", "description", "colorCode"));
            return ok(out);
        });
        on("POST", "/brainstem/metadata/intervaltypes", true, r -> {
            JsonObject q = r.json().getAsJsonObject();
            if (!ownCustomer(r, q.get("customerId").getAsInt())) return error(403, "Not your customer.");
            JsonObject meter = null;
            for (JsonElement m : primarySite(r.account).getAsJsonArray("Meters"))
                if (meter == null || m.getAsJsonObject().get("IsPrimary").getAsBoolean()) meter = m.getAsJsonObject();
            Map<Integer, JsonArray> byYear = new java.util.TreeMap<>();
            for (JsonElement c : cyclesOf(meter == null ? -1 : meter.get("DeviceId").getAsInt())) {
                JsonObject cycle = c.getAsJsonObject(), period = new JsonObject();
                period.add("id", cycle.get("cycleDateId"));
                period.addProperty("from", cycle.get("start").getAsString());
                period.addProperty("to", cycle.get("end").getAsString().substring(0, 10) + "T23:59:59");
                JsonArray types = new JsonArray();
                for (JsonElement g : rateGroups(q.get("serviceNetworkId").getAsInt(), primarySite(r.account))) {
                    JsonObject t = new JsonObject();
                    t.add("id", g.getAsJsonObject().get("id"));
                    t.add("groupingId", g.getAsJsonObject().get("id"));
                    t.addProperty("unitCost", unitCost(g.getAsJsonObject()));
                    t.addProperty("severity", types.size() + 1);
                    JsonArray hours = g.getAsJsonObject().getAsJsonArray("Hours");
                    if (hours != null) {
                        // its hours as the first and last minute of the day that they cover; hours past
                        // midnight (as off-peak's) as the whole day, whose minutes the app gives to the
                        // plan's narrower groups, of lower ids, first
                        int from = hours.get(0).getAsInt(), to = hours.get(1).getAsInt();
                        JsonObject a = new JsonObject();
                        a.addProperty("start", from < to ? from * 60 : 0);
                        a.addProperty("end", from < to ? to * 60 - 1 : 1439);
                        a.addProperty("units", 1);
                        t.add("applicability", a);
                    }
                    types.add(t);
                }
                period.add("intervalTypes", types);
                byYear.computeIfAbsent(Integer.parseInt(cycle.get("start").getAsString().substring(0, 4)), y -> new JsonArray()).add(period);
            }
            JsonArray out = new JsonArray();
            for (Map.Entry<Integer, JsonArray> e : byYear.entrySet()) {
                JsonObject y = new JsonObject();
                y.addProperty("billingYearId", e.getKey());
                y.add("billingPeriods", e.getValue());
                out.add(y);
            }
            return ok(out);
        });
        on("GET", "/budget/billingcycles/{}/{}/{}", true, r -> {
            if (!ownCustomer(r, r.arg(0)) || meterSite(r.account, r.arg(1)) == null) return error(403, "Not your meter.");
            JsonObject year = new JsonObject();
            year.addProperty("year", r.arg(2));
            JsonArray cycles = new JsonArray();
            for (JsonElement c : cyclesOf(r.arg(1)))
                if (c.getAsJsonObject().get("start").getAsString().startsWith(r.args.get(2))) cycles.add(c);
            year.add("cycles", cycles);
            return ok(year);
        });
        on("GET", "/budget/billingcycles/{}/{}", true, r -> {
            if (!ownCustomer(r, r.arg(0)) || meterSite(r.account, r.arg(1)) == null) return error(403, "Not your meter.");
            Map<Integer, JsonArray> byYear = new java.util.TreeMap<>();
            for (JsonElement c : cyclesOf(r.arg(1)))
                byYear.computeIfAbsent(Integer.parseInt(c.getAsJsonObject().get("start").getAsString().substring(0, 4)), y -> new JsonArray()).add(c);
            JsonArray out = new JsonArray();
            for (Map.Entry<Integer, JsonArray> e : byYear.entrySet()) {
                JsonObject y = new JsonObject();
                y.addProperty("year", e.getKey());
                y.add("cycles", e.getValue());
                out.add(y);
            }
            return ok(out);
        });
        on("GET", "/budget/calculator/{}/{}/{}", true, r -> {
            JsonObject site = ownCustomer(r, r.arg(0)) ? meterSite(r.account, r.arg(1)) : null;
            JsonObject cycle = cycle(r.arg(1), r.arg(2));
            if (site == null || cycle == null) return error(404, "No such meter or cycle.");
            double[] days = dailyOverCycle(site, meterOf(site, r.arg(1)), cycle);
            double mean = 0, max = 0, min = Double.MAX_VALUE;
            for (double d : days) { mean += d / days.length; max = Math.max(max, d); min = Math.min(min, d); }
            JsonObject o = new JsonObject();
            o.addProperty("HighPercentageDeviation", mean == 0 ? 0 : (int) Math.round((max - mean) / mean * 100));
            o.addProperty("LowPercentageDeviation", mean == 0 ? 0 : (int) Math.round((mean - min) / mean * 100));
            return ok(o);
        });
        on("POST", "/budget/calculate/{}/{}/{}", true, r -> {
            JsonObject site = ownCustomer(r, r.arg(0)) ? meterSite(r.account, r.arg(1)) : null;
            JsonObject cycle = cycle(r.arg(1), r.arg(2));
            if (site == null || cycle == null) return error(404, "No such meter or cycle.");
            double[] days = dailyOverCycle(site, meterOf(site, r.arg(1)), cycle);
            double used = 0;
            for (double d : days) used += d;
            int cycleDays = (int) ((epochOf(cycle.get("end").getAsString()) - epochOf(cycle.get("start").getAsString())) / 86400) + 1;
            double units = "true".equals(r.q("extrapolate")) && days.length > 0 ? used / days.length * cycleDays : used;
            JsonObject rates = db.getAsJsonObject("rates");
            JsonObject rate = new JsonObject();
            rate.addProperty("Units", Math.round(units * 1000) / 1000.0);
            rate.add("Rate", rates.get("PerUnit"));
            rate.addProperty("Cost", Math.round(units * rates.get("PerUnit").getAsDouble() * 100) / 100.0);
            JsonArray list = new JsonArray();
            list.add(rate);
            JsonObject o = new JsonObject();
            o.add("Rates", list);
            return ok(o);
        });
        on("GET", "/customer/usagetarget/{}/{}", true, r -> {
            JsonObject site = ownSite(r, r.arg(0), r.arg(1));
            return site == null ? error(403, "Not your site.") : ok(arr(site, "UsageTargets"));
        });
        on("POST", "/customer/usagetarget", true, r -> {
            JsonObject target = r.json().getAsJsonObject();
            JsonObject site = ownSite(r, target.get("CustomerID").getAsInt(), target.get("CustomerSiteID").getAsInt());
            if (site == null) return error(403, "Not your site.");
            JsonArray targets = arr(site, "UsageTargets");
            for (int i = 0; i < targets.size(); i++)
                if (targets.get(i).getAsJsonObject().get("FuelTypeID").getAsInt() == target.get("FuelTypeID").getAsInt()) targets.remove(i--);
            target.addProperty("Created", Instant.now().toString());
            targets.add(target);
            save();
            return ok(new JsonPrimitive(true));
        });

        // weather
        on("GET", "/Weather/{}/{}", true, r -> {
            if (!ownCustomer(r, r.arg(0))) return error(403, "Not your customer.");
            return ok(weather(r.args.get(1), r.q("from"), r.q("to"), "true".equals(r.q("includeHourly")), "true".equals(r.q("allHours"))));
        });
        on("POST", "/weather/{}", true, r -> {
            if (!ownCustomer(r, r.arg(0))) return error(403, "Not your customer.");
            JsonObject req = r.json().getAsJsonObject();
            String zip = str(req, "ZipCode");
            if (zip == null) zip = primarySite(r.account).get("Zipcode").getAsString();
            return ok(weather(zip, str(req, "StartDate"), str(req, "EndDate"), false, false));
        });

        // subscriptions: a plan with a rate is never granted here
        on("POST", "/subscription/{}/{}", true, r -> {
            JsonObject site = ownSite(r, r.arg(0), r.arg(1));
            if (site == null) return error(403, "Not your site.");
            int id = r.json().getAsJsonObject().get("SubscriptionId").getAsInt();
            JsonObject chosen = null;
            for (JsonElement p : site.getAsJsonArray("Subscriptions"))
                if (p.getAsJsonObject().get("id").getAsInt() == id) chosen = p.getAsJsonObject();
            if (chosen == null) return error(404, "No such plan.");
            if (chosen.get("rate").getAsDouble() > 0 && !"active".equals(str(chosen, "status"))) {
                JsonObject o = new JsonObject();
                o.addProperty("Title", "Plan not changed");
                o.addProperty("Message", "This plan needs a payment, which can't be taken here. Please contact support.");
                return new Response(403, gson.toJson(o).getBytes(StandardCharsets.UTF_8));
            }
            for (JsonElement p : site.getAsJsonArray("Subscriptions")) {
                JsonObject plan = p.getAsJsonObject();
                if (plan == chosen) {
                    plan.addProperty("status", "active");
                    plan.addProperty("statusDate", Instant.now().toString().substring(0, 19));
                } else if ("active".equals(str(plan, "status"))) {
                    plan.addProperty("status", "inactive");
                }
            }
            site.addProperty("DowngradeNotes", str(r.json().getAsJsonObject(), "Notes"));
            save();
            return ok(channel(chosen.get("channelName").getAsString()));
        });
        on("POST", "/subscription/{}/{}/savemyspot/{}", true, r -> {
            JsonObject site = ownSite(r, r.arg(0), r.arg(1));
            if (site == null) return error(403, "Not your site.");
            for (JsonElement p : site.getAsJsonArray("Subscriptions"))
                if (p.getAsJsonObject().get("id").getAsInt() == r.arg(2) && p.getAsJsonObject().get("futureFeature").getAsBoolean()) {
                    p.getAsJsonObject().addProperty("status", "savemyspot");
                    save();
                    return status(200);
                }
            return error(404, "No plan to save a spot in.");
        });

        // home zone (occupancy)
        on("GET", "/occupancy/enrollment/{}/{}", true, r -> {
            JsonObject site = ownSite(r, r.arg(0), r.arg(1));
            if (site == null) return error(403, "Not your site.");
            JsonElement e = site.get("Enrollment");
            return e == null || e.isJsonNull() ? error(404, "Not enrolled.") : ok(e);
        });
        on("PUT", "/occupancy/enrollment/{}/{}", true, r -> {
            JsonObject site = ownSite(r, r.arg(0), r.arg(1));
            if (site == null) return error(403, "Not your site.");
            JsonObject e = new JsonObject();
            e.add("CustomerID", r.account.get("CustomerID"));
            e.addProperty("deviceToken", "");
            e.addProperty("deviceModel", "");
            e.addProperty("deviceName", "");
            e.addProperty("platformId", 2);
            e.addProperty("enabled", "true".equals(r.q("enroll")));
            site.add("Enrollment", e);
            save();
            return ok(e);
        });
        on("POST", "/occupancy/event", true, r -> logTo(r, "occupancyEvents"));
        on("POST", "/occupancy/action", true, r -> logTo(r, "occupancyEvents"));
        on("POST", "/stats/events/{}", true, r -> logTo(r, "events"));

        // advisor and thermostat vendor
        on("GET", "/coaching/{}/{}/newcards", true, r -> {
            JsonObject site = ownSite(r, r.arg(0), r.arg(1));
            if (site == null) return error(403, "Not your site.");
            int unread = 0;
            for (JsonElement c : arr(site, "AdvisorCards")) if (!c.getAsJsonObject().get("Seen").getAsBoolean()) unread++;
            JsonObject o = new JsonObject();
            o.addProperty("n_new_cards", unread);
            return ok(o);
        });
        on("POST", "/thermostat/ecobee/{}/tokens", true, r -> {
            if (!ownCustomer(r, r.arg(0))) return error(403, "Not your customer.");
            if (r.q("code") == null || r.q("code").isEmpty()) return error(400, "No authorization code.");
            JsonObject o = new JsonObject();
            o.addProperty("access_token", new BigInteger(130, random).toString(32));
            o.addProperty("refresh_token", new BigInteger(130, random).toString(32));
            o.addProperty("token_type", "Bearer");
            o.addProperty("expires_in", 3600);
            r.account.add("EcobeeTokens", o);
            save();
            return ok(o);
        });

        // notifications
        on("POST", "/notifications/devicetoken", true, r -> {
            arr(r.account, "DeviceTokens").add(r.json());
            save();
            return status(200);
        });
        on("DELETE", "/notifications/devicetoken/{}", true, r -> {
            if (!ownCustomer(r, r.arg(0))) return error(403, "Not your customer.");
            JsonArray list = arr(r.account, "DeviceTokens");
            String token = r.q("deviceToken");
            for (int i = 0; i < list.size(); i++) {
                String t = str(list.get(i).getAsJsonObject(), "DeviceToken");
                if (token == null || token.equals(t)) list.remove(i--);
            }
            save();
            return status(200);
        });
        on("GET", "/notifications/preferences/{}", true, r -> {
            if (!ownCustomer(r, r.arg(0))) return error(403, "Not your customer.");
            JsonObject prefs = db.getAsJsonObject("notificationPreferences").deepCopy();
            prefs.add("customerId", r.account.get("CustomerID"));
            prefs.addProperty("deviceToken", r.q("deviceToken"));
            JsonObject saved = r.account.has("NotificationSettings") ? r.account.getAsJsonObject("NotificationSettings") : new JsonObject();
            applySettings(prefs.get("settings"), saved);
            return ok(prefs);
        });
        on("PUT", "/notifications/preferences", true, r -> {
            JsonObject update = r.json().getAsJsonObject();
            if (!r.account.has("NotificationSettings")) r.account.add("NotificationSettings", new JsonObject());
            for (JsonElement u : update.getAsJsonArray("settings"))
                r.account.getAsJsonObject("NotificationSettings").add(u.getAsJsonObject().get("key").getAsString(), u.getAsJsonObject().get("value"));
            save();
            return status(200);
        });
        on("POST", "/notifications/test", true, r -> logTo(r, "testNotifications"));

        // project cards and challenges
        on("GET", "/projects/{}/{}", true, r -> {
            JsonObject site = ownSite(r, r.arg(0), r.arg(1));
            if (site == null) return error(403, "Not your site.");
            // every card of the customer's service network, with the site's own state of it
            JsonArray joined = new JsonArray();
            for (JsonElement c : arr(db, "projectCards")) {
                JsonObject card = c.getAsJsonObject(), project = null;
                if (card.get("ServiceNetworkID").getAsInt() != r.account.get("ServiceNetworkID").getAsInt()) continue;
                for (JsonElement e : arr(site, "Projects"))
                    if (e.getAsJsonObject().get("ProjectCardID").getAsInt() == card.get("ProjectCardID").getAsInt()) project = e.getAsJsonObject().deepCopy();
                if (project == null) {
                    project = new JsonObject();
                    project.addProperty("CustomerSiteProjectID", 0);
                    project.add("CustomerSiteID", site.get("CustomerSiteID"));
                    project.add("CustomerID", r.account.get("CustomerID"));
                    project.add("ProjectCardID", card.get("ProjectCardID"));
                    project.addProperty("IsComplete", false);
                    project.addProperty("IsFavorite", false);
                    project.addProperty("Ignore", false);
                }
                project.add("ProjectCard", card);
                joined.add(project);
            }
            return ok(joined);
        });
        on("POST", "/projects", true, r -> {
            JsonObject project = r.json().getAsJsonObject();
            JsonObject site = ownSite(r, project.get("CustomerID").getAsInt(), project.get("CustomerSiteID").getAsInt());
            if (site == null) return error(403, "Not your site.");
            project.remove("ProjectCard");
            JsonArray projects = arr(site, "Projects");
            for (int i = 0; i < projects.size(); i++)
                if (projects.get(i).getAsJsonObject().get("ProjectCardID").getAsInt() == project.get("ProjectCardID").getAsInt()) projects.remove(i--);
            if (!project.has("CustomerSiteProjectID") || project.get("CustomerSiteProjectID").getAsInt() <= 0)
                project.addProperty("CustomerSiteProjectID", nextId("CustomerSiteProjectID"));
            projects.add(project);
            save();
            return ok(project);
        });
        on("GET", "/challenges/{}/{}", true, r -> {
            JsonObject site = ownSite(r, r.arg(0), r.arg(1));
            if (site == null) return error(403, "Not your site.");
            JsonObject c = new JsonObject();
            c.add("CustomerSiteID", site.get("CustomerSiteID"));
            JsonArray all = arr(site, "Challenges"), picked = new JsonArray();
            int flag = Integer.parseInt(r.q("flag"));
            long now = Instant.now().getEpochSecond(), completed = 0;
            for (JsonElement e : all) {
                JsonObject ch = e.getAsJsonObject();
                long end = epochOf(ch.getAsJsonObject("Challenge").get("End").getAsString());
                if (ch.get("ProgressStatusTypeID").getAsInt() == 1) completed++;
                boolean past = end < now;
                if (flag == 1 || (flag == 2 && past) || (flag == 3 && !past) || (flag == 4 && end >= now - 14 * 86400)) picked.add(ch);
            }
            c.addProperty("ChallengesCompletedCount", completed);
            c.add("Points", site.get("Points"));
            c.add("SiteChallenges", picked);
            return ok(c);
        });

        // assets, referrals, demand response, voice assistant
        on("POST", "/assets/{}/request", true, r -> {
            JsonObject request = r.json().getAsJsonObject();
            JsonObject site = ownSite(r, r.arg(0), request.get("CustomerSiteID").getAsInt());
            if (site == null) return error(403, "Not your site.");
            for (JsonElement e : arr(site, "AssetRequests"))
                if (str(e.getAsJsonObject(), "AssetTypeID") != null && str(e.getAsJsonObject(), "AssetTypeID").equals(str(request, "AssetTypeID")))
                    return new Response(403, gson.toJson(e).getBytes(StandardCharsets.UTF_8));
            request.addProperty("AssetRequestID", nextId("AssetRequestID"));
            arr(site, "AssetRequests").add(request);
            save();
            return ok(request);
        });
        on("POST", "/assets/return/cancel", true, r -> {
            JsonObject ret = r.json().getAsJsonObject();
            for (JsonElement s : r.account.getAsJsonArray("Sites"))
                for (JsonElement e : arr(s.getAsJsonObject(), "AssetReturns"))
                    if (e.getAsJsonObject().get("AssetReturnId").equals(ret.get("AssetReturnId"))) {
                        e.getAsJsonObject().addProperty("ReturnStatus", "Cancelled");
                        save();
                        return status(204);
                    }
            return error(404, "No such return.");
        });
        on("PUT", "/assets/{}/{}/terms", true, r -> {
            JsonObject site = ownSite(r, r.arg(0), r.arg(1));
            if (site == null) return error(403, "Not your site.");
            site.addProperty("TermsAccepted", "true".equals(r.q("accept")));
            site.addProperty("TermsActionDateTime", Instant.now().toString());
            save();
            return status(204);
        });
        on("POST", "/referrals/validate", true, r -> validCode(r) ? status(200) : error(406, "The referral code is not valid."));
        on("POST", "/referrals", true, r -> {
            if (!validCode(r)) return error(406, "The referral code is not valid.");
            return logTo(r, "referrals");
        });
        on("PUT", "/dr/acknowledgement", true, r -> {
            JsonObject ack = r.json().getAsJsonObject();
            for (JsonElement s : r.account.getAsJsonArray("Sites"))
                for (JsonElement e : arr(s.getAsJsonObject(), "DREvents")) {
                    JsonObject ev = e.getAsJsonObject();
                    if (ev.get("DemandResponseEventID").equals(ack.get("DemandResponseEventID"))) {
                        ev.add("OptedIn", ack.get("OptedIn"));
                        ev.add("OptedActionDateTime", ack.get("OptedActionDateTime"));
                        save();
                        return status(200);
                    }
                }
            return error(404, "No such event.");
        });
        on("GET", "/alexa/passcode/{}/{}", true, r -> {
            JsonObject site = ownSite(r, Integer.parseInt(r.args.get(0)), Integer.parseInt(r.args.get(1)));
            if (site == null) return error(403, "Not your site.");
            String code = String.format("%06d", random.nextInt(1_000_000));
            site.addProperty("AlexaPasscode", code);
            save();
            return ok(new JsonPrimitive(code));
        });
    }

    /** Puts the saved values into every setting (an object with "key" and "value") of the tree. */
    private static void applySettings(JsonElement e, JsonObject saved) {
        if (e.isJsonArray()) for (JsonElement c : e.getAsJsonArray()) applySettings(c, saved);
        if (!e.isJsonObject()) return;
        JsonObject o = e.getAsJsonObject();
        if (o.has("key") && o.has("value") && saved.has(o.get("key").getAsString())) o.add("value", saved.get(o.get("key").getAsString()));
        for (Map.Entry<String, JsonElement> c : o.entrySet()) applySettings(c.getValue(), saved);
    }

    private boolean validCode(Request r) {
        String code = str(r.json().getAsJsonObject(), "ReferralCode");
        for (JsonElement c : db.getAsJsonArray("referralCodes")) if (c.getAsString().equalsIgnoreCase(code)) return true;
        return false;
    }

    private Response logTo(Request r, String list) {
        JsonObject entry = new JsonObject();
        entry.add("CustomerID", r.account.get("CustomerID"));
        entry.addProperty("Received", Instant.now().toString());
        entry.add("Body", r.json());
        arr(db, list).add(entry);
        save();
        return status(200);
    }
}
