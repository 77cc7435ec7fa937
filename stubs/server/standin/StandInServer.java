/**
 * Stand-in for the app's servers, on this machine: the stories feed of api.storyfeed.example:8085
 * and the vendor's files on updates.example (update manifest, feedback, in-house ads, more apps).
 * The stories come a page at a time from data/stories.json; feedback comes over HTTPS, with the
 * certificate of the key store that the build makes (target/standin.p12), and is appended to a
 * file; any other path ending in a PNG file's name gets that file from data/images, on
 * updates.example and on the image hosts storyblog.example and stories.example.
 * Runs and tests map those host names to 127.0.0.1 with a hosts file (-Djdk.net.hosts.file).
 * This is a stand-in, not those servers.
 *
 * Start: java stubs/server/standin/StandInServer.java [dataDir] [address] [storiesPort] [updatesPort] [feedbackPort] [keyStore] [feedbackFile]
 */
package standin;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.nio.file.StandardOpenOption;
import java.security.GeneralSecurityException;
import java.security.KeyStore;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

public class StandInServer {
    static final int PAGE_SIZE = 10;
    static final char[] KEY_STORE_PASSWORD = "standin".toCharArray();
    private final HttpServer stories;
    private final HttpServer updates;
    private final HttpsServer feedback;

    public StandInServer(Path dataDir, String address, int storiesPort, int updatesPort, int feedbackPort, Path keyStore,
                         Path feedbackFile) throws IOException, GeneralSecurityException {
        stories = HttpServer.create(new InetSocketAddress(address, storiesPort), 0);
        stories.createContext("/stories", exchange -> {
            String body = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
            Matcher page = Pattern.compile("\"page_no\"\\s*:\\s*(\\d+)").matcher(body);
            if (!"POST".equals(exchange.getRequestMethod()) || !page.find()) {
                send(exchange, 400, "{\"status\":false,\"message\":\"page_no missing\"}");
                return;
            }
            int pageNo = Integer.parseInt(page.group(1));
            send(exchange, 200, "{\"status\":true,\"data\":{\"curr_page\":" + pageNo + ",\"data\":"
                    + page(Files.readString(dataDir.resolve("stories.json")), pageNo) + "}}");
        });
        updates = HttpServer.create(new InetSocketAddress(address, updatesPort), 0);
        serveFile(dataDir, "/SelvoVia/MandatoryUpdate.json", "mandatory_update.json");
        serveFile(dataDir, "/SelvoVia/Ads.json", "ads.json");
        serveFile(dataDir, "/SelvoVia/MoreApps.json", "more_apps.json");
        KeyStore keys = KeyStore.getInstance("PKCS12");
        try (InputStream in = Files.newInputStream(keyStore)) {
            keys.load(in, KEY_STORE_PASSWORD);
        }
        KeyManagerFactory keyManagers = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
        keyManagers.init(keys, KEY_STORE_PASSWORD);
        SSLContext tls = SSLContext.getInstance("TLS");
        tls.init(keyManagers.getKeyManagers(), null, null);
        feedback = HttpsServer.create(new InetSocketAddress(address, feedbackPort), 0);
        feedback.setHttpsConfigurator(new HttpsConfigurator(tls));
        feedback.createContext("/SelvoVia/Feedback.php", exchange -> {
            String body = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
            Files.writeString(feedbackFile, body + "\n", StandardOpenOption.CREATE, StandardOpenOption.APPEND);
            send(exchange, 200, "{\"status\":true,\"message\":\"Feedback received\"}");
        });
        updates.createContext("/", exchange -> {
            String path = exchange.getRequestURI().getPath();
            Path image = dataDir.resolve("images").resolve(path.substring(path.lastIndexOf('/') + 1));
            if (!path.endsWith(".png") || !Files.isRegularFile(image)) {
                send(exchange, 404, "{\"status\":false,\"message\":\"not found\"}");
                return;
            }
            send(exchange, 200, "image/png", Files.readAllBytes(image));
        });
        stories.start();
        updates.start();
        feedback.start();
    }

    private void serveFile(Path dataDir, String path, String file) {
        updates.createContext(path, exchange -> send(exchange, 200, Files.readString(dataDir.resolve(file))));
    }

    /**
     * The stories of one page of the JSON array, as a JSON array; empty past the end.
     */
    static String page(String storiesArray, int pageNo) {
        StringBuilder out = new StringBuilder("[");
        int depth = 0, start = -1, index = 0, taken = 0;
        boolean inString = false;
        for (int i = 0; i < storiesArray.length(); i++) {
            char ch = storiesArray.charAt(i);
            if (inString) {
                if (ch == '\\') {
                    i++;
                } else if (ch == '"') {
                    inString = false;
                }
            } else if (ch == '"') {
                inString = true;
            } else if (ch == '{' && depth++ == 0) {
                start = i;
            } else if (ch == '}' && --depth == 0) {
                if (index / PAGE_SIZE == pageNo) {
                    out.append(taken++ > 0 ? "," : "").append(storiesArray, start, i + 1);
                }
                index++;
            }
        }
        return out.append("]").toString();
    }

    private static void send(HttpExchange exchange, int status, String body) throws IOException {
        send(exchange, status, "application/json; charset=utf-8", body.getBytes(StandardCharsets.UTF_8));
    }

    private static void send(HttpExchange exchange, int status, String type, byte[] bytes) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(status, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }

    public void stop() {
        stories.stop(0);
        updates.stop(0);
        feedback.stop(0);
    }

    public static void main(String[] args) throws IOException, GeneralSecurityException {
        Path dataDir = Paths.get(args.length > 0 ? args[0] : "stubs/server/data");
        String address = args.length > 1 ? args[1] : "127.0.0.1";
        int storiesPort = args.length > 2 ? Integer.parseInt(args[2]) : 8085;
        int updatesPort = args.length > 3 ? Integer.parseInt(args[3]) : 80;
        int feedbackPort = args.length > 4 ? Integer.parseInt(args[4]) : 443;
        Path keyStore = Paths.get(args.length > 5 ? args[5] : "target/standin.p12");
        Path feedback = Paths.get(args.length > 6 ? args[6] : "target/feedback.txt");
        Files.createDirectories(feedback.toAbsolutePath().getParent());
        new StandInServer(dataDir, address, storiesPort, updatesPort, feedbackPort, keyStore, feedback);
        System.out.println("Stand-in server: stories on " + address + ":" + storiesPort + ", updates on " + address
                + ":" + updatesPort + ", feedback over HTTPS on " + address + ":" + feedbackPort + " to " + feedback);
    }
}
