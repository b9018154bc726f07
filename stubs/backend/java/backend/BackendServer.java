// Stand-in for the app's backend, which these machines don't have. It serves the API that
// network/VPNService calls (all POST) over HTTPS and plain HTTP, on ports 443 and 80 by default,
// from the data files beside this folder: accounts.txt, servers.txt and motd.json.
// Start it with: mvn -q test-compile exec:java -Dexec.mainClass=backend.BackendServer
//   -Dexec.classpathScope=test [-Dexec.args="--https-port 443 --http-port 80"]
package backend;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.security.KeyStore;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.stream.Collectors;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

public class BackendServer {
    private static final Path DATA = Paths.get("stubs/backend");
    private static final Path KEYSTORE = Paths.get("target/backend/backend.p12");
    private static final Gson GSON = new GsonBuilder().disableHtmlEscaping().create();

    private final Map<String, String> passwords = new ConcurrentHashMap<>();
    private final Map<String, Integer> daysLeft = new ConcurrentHashMap<>();
    private final Map<String, String> tokens = new ConcurrentHashMap<>();
    private final List<String> freeServers = new ArrayList<>();
    private final List<String> allServers = new ArrayList<>();
    private final String motd;
    private final SecureRandom random = new SecureRandom();
    private final HttpsServer https;
    private final HttpServer http;

    private BackendServer(int httpsPort, int httpPort) throws Exception {
        for (String[] account : records("accounts.txt"))
            passwords.put(account[0], account[1]);
        for (String[] server : records("servers.txt")) {
            String record = server[1] + (server.length > 2 ? " " + server[2] : "");
            allServers.add(record);
            if (server[0].equals("free"))
                freeServers.add(record);
        }
        motd = new String(Files.readAllBytes(DATA.resolve("motd.json")), StandardCharsets.UTF_8);

        https = HttpsServer.create(new InetSocketAddress(httpsPort), 0);
        https.setHttpsConfigurator(new HttpsConfigurator(sslContext()));
        https.createContext("/", this::handle);
        http = HttpServer.create(new InetSocketAddress(httpPort), 0);
        http.createContext("/", this::handle);
        https.start();
        http.start();
    }

    public static BackendServer start(int httpsPort, int httpPort) throws Exception {
        return new BackendServer(httpsPort, httpPort);
    }

    public void stop() {
        https.stop(0);
        http.stop(0);
    }

    /**
     * Days left pay for the full server list; only a test's own call gives them.
     */
    public void setDaysLeft(String user, int days) {
        daysLeft.put(user, days);
    }

    public static void main(String[] args) throws Exception {
        int httpsPort = 443, httpPort = 80;
        for (int i = 0; i + 1 < args.length; i += 2) {
            if (args[i].equals("--https-port")) httpsPort = Integer.parseInt(args[i + 1]);
            if (args[i].equals("--http-port")) httpPort = Integer.parseInt(args[i + 1]);
        }
        start(httpsPort, httpPort);
        System.out.println("Backend stand-in: https on " + httpsPort + ", http on " + httpPort);
    }

    private static List<String[]> records(String file) throws IOException {
        return Files.readAllLines(DATA.resolve(file), StandardCharsets.UTF_8).stream()
                .map(String::trim).filter(l -> !l.isEmpty() && !l.startsWith("#"))
                .map(l -> l.split(" ", 3)).collect(Collectors.toList());
    }

    private static SSLContext sslContext() throws Exception {
        KeyStore keyStore = KeyStore.getInstance("PKCS12");
        try (InputStream in = new FileInputStream(KEYSTORE.toFile())) {
            keyStore.load(in, "changeit".toCharArray());
        }
        KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
        kmf.init(keyStore, "changeit".toCharArray());
        SSLContext context = SSLContext.getInstance("TLS");
        context.init(kmf.getKeyManagers(), null, null);
        return context;
    }

    private void handle(HttpExchange exchange) throws IOException {
        String body = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
        String path = exchange.getRequestURI().getPath();
        try {
            if (!exchange.getRequestMethod().equals("POST")) {
                reply(exchange, 405, "");
                return;
            }
            switch (path) {
                case "/auth.php": reply(exchange, 200, login(json(body))); break;
                case "/accmaker.php": reply(exchange, 200, register(json(body))); break;
                case "/destroy_acc.php": reply(exchange, 200, destroy(json(body))); break;
                case "/dynamic_cert.php": config(exchange, json(body)); break;
                case "/free_sl.php": serverList(exchange, body, freeServers); break;
                case "/": serverList(exchange, body, allServers); break;
                case "/motd.html": reply(exchange, applicationId(body).isEmpty() ? 400 : 200, motd); break;
                default: reply(exchange, 404, "");
            }
        } catch (RuntimeException e) {
            reply(exchange, 400, "");
        }
    }

    private String login(JsonObject request) {
        String user = text(request, "user");
        JsonObject response = new JsonObject();
        if (!user.isEmpty() && text(request, "pass").equals(passwords.get(user))) {
            String token = UUID.randomUUID().toString();
            tokens.put(token, user);
            response.addProperty("id", user.hashCode() & 0xffff);
            response.addProperty("status", 0);
            response.addProperty("days_left", String.valueOf(daysLeft.getOrDefault(user, 0)));
            response.addProperty("token", token);
        } else {
            response.addProperty("status", 1);
        }
        return response.toString();
    }

    private String register(JsonObject request) {
        String email = text(request, "email");
        JsonObject response = new JsonObject();
        if (email.isEmpty() || passwords.containsKey(email)) {
            response.addProperty("error", 1);
            response.addProperty("message", email.isEmpty() ? "An email is required" : "This email is already registered");
        } else {
            String password = Long.toString(random.nextLong() & Long.MAX_VALUE, 36);
            passwords.put(email, password);
            // The real service mails the password; the stand-in prints it.
            System.out.println("Backend stand-in: new account " + email + ", password " + password);
            response.addProperty("error", 0);
            response.addProperty("message", "Your password was sent to " + email);
        }
        return response.toString();
    }

    private String destroy(JsonObject request) {
        String user = text(request, "username");
        boolean match = !user.isEmpty() && user.equals(tokens.get(text(request, "token")));
        if (match) {
            passwords.remove(user);
            daysLeft.remove(user);
            tokens.values().removeIf(user::equals);
        }
        JsonObject response = new JsonObject();
        response.addProperty("sent", match ? "1" : "0");
        return response.toString();
    }

    private void config(HttpExchange exchange, JsonObject request) throws IOException {
        String ip = text(request, "ip");
        String[] server = allServers.stream().map(r -> r.split(":"))
                .filter(f -> f.length > 4 && f[3].equals(ip)).findFirst().orElse(null);
        if (server == null || !tokens.containsKey(text(request, "token"))) {
            reply(exchange, 403, "");
            return;
        }
        String profile = "client\r\ndev tun\r\nproto " + server[2].toLowerCase() + "\r\nremote " + ip + " "
                + server[4] + "\r\nnobind\r\npersist-key\r\npersist-tun\r\n";
        reply(exchange, 200, GSON.toJson(profile));
    }

    private void serverList(HttpExchange exchange, String body, List<String> servers) throws IOException {
        if (applicationId(body).isEmpty())
            reply(exchange, 400, "");
        else
            reply(exchange, 200, String.join(";", servers));
    }

    private static String applicationId(String form) throws IOException {
        for (String pair : form.split("&")) {
            String[] kv = pair.split("=", 2);
            if (kv.length == 2 && kv[0].equals("applicationId"))
                return URLDecoder.decode(kv[1], "UTF-8");
        }
        return "";
    }

    private static JsonObject json(String body) {
        return GSON.fromJson(body, JsonObject.class);
    }

    private static String text(JsonObject request, String key) {
        return request != null && request.has(key) && !request.get(key).isJsonNull() ? request.get(key).getAsString() : "";
    }

    private static void reply(HttpExchange exchange, int status, String text) throws IOException {
        byte[] bytes = text.getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", text.startsWith("{") || text.startsWith("[") || text.startsWith("\"")
                ? "application/json" : "text/plain");
        exchange.sendResponseHeaders(status, bytes.length == 0 ? -1 : bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }
}
