/* Stand-in for the servers the app names at fixed hosts (the ad config server adconfig.example and the pay server
 * api.payserver.example), which can't be had here. One HTTPS server (JDK com.sun.net.httpserver) on a loopback
 * address, reached through the hosts file and trust store that the build makes. It does the protocols' real work:
 * the config exchange (MD5 check, AES/ECB/PKCS5 + Base64 with the request's key), an event sink, and orders kept in
 * memory that stay unpaid unless a test's own markPaid call pays them. */
package standin;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.io.FileInputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.KeyStore;
import java.security.MessageDigest;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.Base64;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicLong;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.crypto.Cipher;
import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;
import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

public class StandInServer {
    private final String appId;
    private final String partnerId;
    private final String signKey;
    private final Map<String, Boolean> orders = new ConcurrentHashMap<>();
    private final List<String> events = new ArrayList<>();
    private final AtomicLong sequence = new AtomicLong();
    private final SecureRandom random = new SecureRandom();
    private volatile String config;
    private volatile int intervalMinutes = 5;
    private HttpsServer server;

    public StandInServer(String appId, String partnerId, String signKey) throws Exception {
        this.appId = appId;
        this.partnerId = partnerId;
        this.signKey = signKey;
        InputStream in = StandInServer.class.getResourceAsStream("/standin/config.json");
        try {
            config = new String(in.readAllBytes(), StandardCharsets.UTF_8);
        } finally {
            in.close();
        }
    }

    /** The config served on /aids_v4; null makes it answer res_code 0 ("no config"). */
    public void setConfig(String config) {
        this.config = config;
    }

    public void setInterval(int minutes) {
        this.intervalMinutes = minutes;
    }

    public synchronized List<String> events() {
        return new ArrayList<>(events);
    }

    public void markPaid(String orderId) {
        orders.put(orderId, true);
    }

    public void start() throws Exception {
        // Resolve both hosts once here: the JDK reads the hosts file through an interruptible channel, and the app's
        // Volley code restarts its queue (interrupting the request thread) right after adding a request.
        // With -Dsun.net.inetaddr.ttl=-1 the answer stays cached.
        InetAddress.getAllByName("adconfig.example");
        InetAddress.getAllByName("api.payserver.example");
        String[] bind = System.getProperty("standin.bind", "127.0.0.2:443").split(":");
        char[] pass = System.getProperty("standin.keystore.password").toCharArray();
        KeyStore ks = KeyStore.getInstance("PKCS12");
        FileInputStream ksIn = new FileInputStream(System.getProperty("standin.keystore"));
        try {
            ks.load(ksIn, pass);
        } finally {
            ksIn.close();
        }
        KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
        kmf.init(ks, pass);
        SSLContext ssl = SSLContext.getInstance("TLS");
        ssl.init(kmf.getKeyManagers(), null, null);
        server = HttpsServer.create(new InetSocketAddress(bind[0], Integer.parseInt(bind[1])), 0);
        server.setHttpsConfigurator(new HttpsConfigurator(ssl));
        server.createContext("/aids_v4", new Handler() {
            String answer(String body) throws Exception {
                return config(body);
            }
        });
        server.createContext("/events", new Handler() {
            String answer(String body) {
                synchronized (StandInServer.this) {
                    events.add(body);
                }
                return "{}";
            }
        });
        server.createContext("/v1/createOrder", new Handler() {
            String answer(String body) throws Exception {
                return createOrder(form(body));
            }
        });
        server.createContext("/v1/verifyOrder", new Handler() {
            String answer(String body) {
                Boolean paid = orders.get(String.valueOf(form(body).get("oid")));
                if (paid == null) {
                    return "{\"retCode\":-2,\"errMsg\":\"order not found\"}";
                }
                return paid ? "{\"retCode\":1}" : "{\"retCode\":0,\"errMsg\":\"unpaid\"}";
            }
        });
        server.start();
    }

    public void stop() {
        if (server != null) {
            server.stop(0);
            server = null;
        }
    }

    private String config(String body) throws Exception {
        String msg = jsonString(body, "msg");
        boolean ciphered = "1".equals(jsonNumber(body, "c"));
        if (msg == null || msg.length() < 64 || config == null) {
            return "{\"res_code\":0}";
        }
        String key = msg.substring(10, 26);
        String plain = ciphered ? aes(Cipher.DECRYPT_MODE, key, msg.substring(64)) : msg.substring(64);
        if (plain == null || !md5(plain).equals(msg.substring(0, 32))) {
            return "{\"res_code\":0}";
        }
        return "{\"res_code\":1,\"interval\":" + intervalMinutes + ",\"data\":\"" + aes(Cipher.ENCRYPT_MODE, key, config) + "\"}";
    }

    private String createOrder(Map<String, String> f) throws Exception {
        int amount;
        try {
            amount = Integer.parseInt(f.get("orderAmount"));
        } catch (NumberFormatException e) {
            amount = 0;
        }
        String desc = f.get("orderDesc");
        if (amount <= 0 || desc == null || desc.isEmpty()) {
            return "{\"retCode\":-1,\"errMsg\":\"invalid order\"}";
        }
        String orderId = f.get("orderTime") + sequence.incrementAndGet();
        orders.put(orderId, false);
        Map<String, String> pay = new TreeMap<>();
        pay.put("appId", appId);
        pay.put("partnerId", partnerId);
        pay.put("prepayId", hex(16));
        pay.put("nonceStr", hex(16));
        pay.put("timeStamp", String.valueOf(System.currentTimeMillis() / 1000));
        pay.put("package", "Sign=StandIn");
        StringBuilder signed = new StringBuilder();
        for (Map.Entry<String, String> e : pay.entrySet()) {
            signed.append(signed.length() == 0 ? "" : "&").append(e.getKey()).append('=').append(e.getValue());
        }
        Mac mac = Mac.getInstance("HmacSHA256");
        mac.init(new SecretKeySpec(signKey.getBytes(StandardCharsets.UTF_8), "HmacSHA256"));
        StringBuilder json = new StringBuilder("{\"retCode\":1,\"orderId\":\"" + orderId + "\"");
        for (Map.Entry<String, String> e : pay.entrySet()) {
            json.append(",\"").append(e.getKey()).append("\":\"").append(e.getValue()).append('"');
        }
        json.append(",\"sign\":\"").append(toHex(mac.doFinal(signed.toString().getBytes(StandardCharsets.UTF_8)))).append("\"}");
        return json.toString();
    }

    private abstract static class Handler implements HttpHandler {
        abstract String answer(String body) throws Exception;

        @Override
        public void handle(HttpExchange ex) {
            try {
                if (!"POST".equals(ex.getRequestMethod())) {
                    ex.sendResponseHeaders(405, -1);
                    return;
                }
                byte[] out = answer(new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8)).getBytes(StandardCharsets.UTF_8);
                ex.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
                ex.sendResponseHeaders(200, out.length);
                OutputStream os = ex.getResponseBody();
                os.write(out);
                os.close();
            } catch (Exception e) {
                try {
                    ex.sendResponseHeaders(500, -1);
                } catch (Exception ignored) {
                }
            } finally {
                ex.close();
            }
        }
    }

    private static Map<String, String> form(String body) {
        Map<String, String> map = new LinkedHashMap<>();
        for (String pair : body.split("&")) {
            int i = pair.indexOf('=');
            if (i > 0) {
                map.put(URLDecoder.decode(pair.substring(0, i), StandardCharsets.UTF_8),
                        URLDecoder.decode(pair.substring(i + 1), StandardCharsets.UTF_8));
            }
        }
        return map;
    }

    /** The value of a top-level string field of a flat JSON object (the config request has two fields). */
    private static String jsonString(String json, String name) {
        Matcher m = Pattern.compile("\"" + name + "\"\\s*:\\s*\"((?:[^\"\\\\]|\\\\.)*)\"").matcher(json);
        return m.find() ? m.group(1).replace("\\/", "/").replace("\\\"", "\"").replace("\\\\", "\\") : null;
    }

    private static String jsonNumber(String json, String name) {
        Matcher m = Pattern.compile("\"" + name + "\"\\s*:\\s*(-?\\d+)").matcher(json);
        return m.find() ? m.group(1) : null;
    }

    private static String aes(int mode, String key, String text) {
        try {
            Cipher cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");
            cipher.init(mode, new SecretKeySpec(key.getBytes(StandardCharsets.UTF_8), "AES"));
            if (mode == Cipher.ENCRYPT_MODE) {
                return Base64.getEncoder().encodeToString(cipher.doFinal(text.getBytes(StandardCharsets.UTF_8)));
            }
            return new String(cipher.doFinal(Base64.getDecoder().decode(text)), StandardCharsets.UTF_8);
        } catch (Exception e) {
            return null;
        }
    }

    private static String md5(String s) throws Exception {
        return toHex(MessageDigest.getInstance("MD5").digest(s.getBytes(StandardCharsets.UTF_8)));
    }

    private String hex(int bytes) {
        byte[] b = new byte[bytes];
        random.nextBytes(b);
        return toHex(b);
    }

    private static String toHex(byte[] bytes) {
        StringBuilder sb = new StringBuilder();
        for (byte b : bytes) {
            sb.append(String.format("%02x", b & 0xff));
        }
        return sb.toString();
    }
}
