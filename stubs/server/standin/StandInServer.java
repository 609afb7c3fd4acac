/*
 * Stand-in for the three backend servers the app talks to: the game portal (base_url), the account
 * service (base_url_vegaid / base_url_zenid) and billing (base_url_billing / base_url_billing_zenid).
 * One JDK HttpServer on 127.0.0.1:18089, routed by the first path segment; seeded from seed.json.
 * It never opens a connection to any other address.
 */
package standin;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.*;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.*;
import java.security.MessageDigest;
import java.security.SecureRandom;
import java.text.SimpleDateFormat;
import java.util.*;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

public final class StandInServer {
    public static final int PORT = 18089;
    public static final String HOST = "http://127.0.0.1:" + PORT + "/";

    static final SecureRandom RANDOM = new SecureRandom();
    static JsonObject seed;
    static String clientSecret;
    static boolean billingPaid;
    static long maintenanceSeconds;
    static int minVersion;

    private static HttpServer server;
    private static String lastOtp;
    private static final Map<String, String> OTPS = new HashMap<>();
    private static final Map<String, Req> LAST = new HashMap<>();

    private StandInServer() {
    }

    /** Starts the server once per JVM; later calls do nothing. */
    public static synchronized void start() {
        if (server != null) return;
        try {
            reset();
            server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), PORT), 0);
            server.createContext("/", StandInServer::handle);
            // started from a daemon thread, the server's own thread is a daemon too: it never keeps the JVM alive
            Thread starter = new Thread(server::start);
            starter.setDaemon(true);
            starter.start();
            starter.join();
        } catch (IOException | InterruptedException e) {
            server = null;
            throw new IllegalStateException("stand-in server cannot listen on " + PORT, e);
        }
    }

    public static synchronized void stop() {
        if (server != null) server.stop(0);
        server = null;
    }

    /** Forgets everything that happened and reloads the seed data. */
    public static synchronized void reset() {
        try (InputStream in = StandInServer.class.getResourceAsStream("seed.json")) {
            seed = JsonParser.parseReader(new InputStreamReader(in, StandardCharsets.UTF_8)).getAsJsonObject();
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
        if (clientSecret == null) clientSecret = secretFromResources();
        billingPaid = false;
        maintenanceSeconds = 0;
        minVersion = 0;
        lastOtp = null;
        OTPS.clear();
        LAST.clear();
        Account.reset();
        Portal.reset();
        Billing.reset();
    }

    /** Tests only: makes billing accept payments (default: every payment is refused). */
    public static synchronized void setBillingPaid(boolean paid) {
        billingPaid = paid;
    }

    /** Tests only: the portal is under maintenance for this many seconds from now on (0: open). */
    public static synchronized void setMaintenance(long seconds) {
        maintenanceSeconds = seconds;
    }

    /** Tests only: app versions below this one are told to update when they ask for a token. */
    public static synchronized void setMinVersion(int version) {
        minVersion = version;
    }

    /** Tests only: every account session ends, as if it had expired (-103, refreshable) or been revoked (-102). */
    public static synchronized void endSessions(boolean revoke) {
        Account.endSessions(revoke);
    }

    /** The secret the app encrypts its "data" with (default: client_secret of res/values, else the seed). */
    public static synchronized void setClientSecret(String secret) {
        clientSecret = secret;
    }

    /** The last one-time code the account service "sent". */
    public static synchronized String lastOtp() {
        return lastOtp;
    }

    /** The one-time code last "sent" to this phone, e-mail or user name. */
    public static synchronized String otpFor(String contact) {
        return OTPS.get(contact);
    }

    /** The middle fields of the "data" the last request to this path carried (empty when none came). */
    public static synchronized List<String> lastFields(String path) {
        return LAST.containsKey(path) ? LAST.get(path).fields() : Collections.emptyList();
    }

    // ---- shared helpers ----

    static String newOtp(String contact) {
        lastOtp = String.format("%06d", RANDOM.nextInt(1000000));
        OTPS.put(contact, lastOtp);
        return lastOtp;
    }

    static boolean otpMatches(String contact, String code) {
        return code != null && code.equals(OTPS.get(contact));
    }

    static String newToken(String prefix) {
        return prefix + String.format("%024x", new java.math.BigInteger(96, RANDOM));
    }

    static String now() {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
    }

    static String md5(String s) {
        return String.format("%032x", new java.math.BigInteger(1, md5Bytes(s)));
    }

    private static byte[] md5Bytes(String s) {
        try {
            return MessageDigest.getInstance("MD5").digest(s.getBytes(StandardCharsets.UTF_8));
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    static JsonObject ok(String message, JsonElement data) {
        return reply(0, message, data);
    }

    static JsonObject fail(int code, String message) {
        return reply(code, message, null);
    }

    private static JsonObject reply(int code, String message, JsonElement data) {
        JsonObject o = new JsonObject();
        o.addProperty("code", code);
        o.addProperty("status", code);
        o.addProperty("message", message);
        if (data != null) o.add("data", data);
        return o;
    }

    static JsonObject obj(Object... keyValues) {
        JsonObject o = new JsonObject();
        for (int i = 0; i < keyValues.length; i += 2) {
            Object v = keyValues[i + 1];
            if (v instanceof JsonElement) o.add((String) keyValues[i], (JsonElement) v);
            else if (v instanceof Number) o.addProperty((String) keyValues[i], (Number) v);
            else if (v != null) o.addProperty((String) keyValues[i], String.valueOf(v));
        }
        return o;
    }

    /** A page of a list, by offset/limit (or page/limit); a negative offset counts as 0. */
    static JsonArray page(List<? extends JsonElement> list, Req r) {
        int limit = r.integer("limit", 20);
        int offset = r.has("offset") ? r.integer("offset", 0) : r.integer("page", 0) * limit;
        JsonArray out = new JsonArray();
        for (int i = Math.max(0, offset); i < list.size() && out.size() < limit; i++) out.add(list.get(i));
        return out;
    }

    static JsonArray array(String seedKey) {
        JsonElement e = seed.get(seedKey);
        return e == null ? new JsonArray() : e.deepCopy().getAsJsonArray();
    }

    // ---- transport ----

    /** A reply that is not the JSON envelope (images, pages, files). */
    static final class Raw {
        final String type;
        final byte[] body;

        Raw(String type, byte[] body) {
            this.type = type;
            this.body = body;
        }
    }

    /** Query and form parameters of one request. */
    static final class Req {
        final Map<String, String> params = new LinkedHashMap<>();
        final String path;
        private List<String> fields;

        Req(String path) {
            this.path = path;
        }

        boolean has(String key) {
            return params.get(key) != null && !params.get(key).isEmpty();
        }

        String get(String key) {
            String v = params.get(key);
            return v == null ? "" : v;
        }

        int integer(String key, int fallback) {
            try {
                return (int) Double.parseDouble(get(key).trim());
            } catch (NumberFormatException e) {
                return fallback;
            }
        }

        /** The middle fields of the app's "data" (clientKey|f1|f2|...|clientSecret). */
        List<String> fields() {
            if (fields != null) return fields;
            String plain = decrypt(get("data"));
            if (plain == null) return fields = Collections.emptyList();
            List<String> parts = new ArrayList<>(Arrays.asList(plain.split("\\|", -1)));
            if (parts.size() >= 2) {
                parts.remove(parts.size() - 1);
                parts.remove(0);
            }
            return fields = parts;
        }

        String field(int i) {
            List<String> f = fields();
            return i < f.size() ? f.get(i) : "";
        }
    }

    /** Reverses the app's data cipher: Base64(IV ++ AES/CBC/PKCS5Padding, key = MD5(clientSecret)), URL-encoded. */
    static String decrypt(String data) {
        if (data == null || data.isEmpty()) return null;
        String s = urlDecodeFully(data).replace(' ', '+');
        try {
            byte[] all = java.util.Base64.getDecoder().decode(s);
            Cipher c = Cipher.getInstance("AES/CBC/PKCS5Padding");
            c.init(Cipher.DECRYPT_MODE, new SecretKeySpec(md5Bytes(clientSecret), "AES"),
                    new javax.crypto.spec.IvParameterSpec(java.util.Arrays.copyOf(all, 16)));
            return new String(c.doFinal(all, 16, all.length - 16), StandardCharsets.UTF_8);
        } catch (Exception e) {
            return s.contains("|") ? s : null;
        }
    }

    static String urlDecodeFully(String s) {
        while (s.contains("%")) {
            String d;
            try {
                d = URLDecoder.decode(s, "UTF-8");
            } catch (Exception e) {
                break;
            }
            if (d.equals(s)) break;
            s = d;
        }
        return s;
    }

    private static void parseInto(Map<String, String> into, String text) {
        if (text == null || text.isEmpty()) return;
        for (String pair : text.split("&")) {
            int eq = pair.indexOf('=');
            String k = eq < 0 ? pair : pair.substring(0, eq);
            String v = eq < 0 ? "" : pair.substring(eq + 1);
            try {
                into.put(URLDecoder.decode(k, "UTF-8"), URLDecoder.decode(v, "UTF-8"));
            } catch (Exception e) {
                into.put(k, v);
            }
        }
    }

    private static void handle(HttpExchange ex) throws IOException {
        Object result;
        try {
            String full = ex.getRequestURI().getPath();
            String[] seg = full.replaceFirst("^/+", "").split("/", 2);
            Req r = new Req(seg.length > 1 ? seg[1].replaceAll("/+$", "") : "");
            parseInto(r.params, ex.getRequestURI().getRawQuery());
            ByteArrayOutputStream body = new ByteArrayOutputStream();
            try (InputStream in = ex.getRequestBody()) {
                in.transferTo(body);
            }
            String contentType = String.valueOf(ex.getRequestHeaders().getFirst("Content-Type"));
            if (!contentType.contains("json")) parseInto(r.params, body.toString(StandardCharsets.UTF_8));
            synchronized (StandInServer.class) {
                LAST.put(r.path, r);
                switch (seg[0]) {
                    case "portal":
                        result = Portal.handle(r);
                        break;
                    case "vegaid":
                    case "zenid":
                        result = Account.handle(r, seg[0]);
                        break;
                    case "billing":
                    case "billing_zenid":
                        result = Billing.handle(r, seg[0]);
                        break;
                    default:
                        result = null;
                }
            }
        } catch (RuntimeException e) {
            result = fail(-500, "server error: " + e);
        }
        byte[] out;
        String type;
        int status = 200;
        if (result instanceof Raw) {
            out = ((Raw) result).body;
            type = ((Raw) result).type;
        } else {
            if (result == null) {
                status = 404;
                result = fail(-404, "unknown path");
            }
            out = result.toString().getBytes(StandardCharsets.UTF_8);
            type = "application/json; charset=utf-8";
        }
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(status, out.length);
        try (OutputStream os = ex.getResponseBody()) {
            os.write(out);
        }
    }

    /** client_secret as written in the app's res/values, when run from the project folder. */
    private static String secretFromResources() {
        Pattern p = Pattern.compile("<string name=\"client_secret\"[^>]*>([^<]*)</string>");
        Path dir = Paths.get("src/main/res/values");
        try (DirectoryStream<Path> files = Files.newDirectoryStream(dir, "*.xml")) {
            for (Path f : files) {
                Matcher m = p.matcher(Files.readString(f));
                if (m.find()) return m.group(1).trim();
            }
        } catch (IOException ignored) {
            // not run from the project folder: the seed's value
        }
        return seed.get("client_secret").getAsString();
    }
}
