// Stand-in for the skin server and the IP-geolocation service (neither to be had here): a JDK HTTP
// server serving only on 127.0.0.1. It answers the skin server's paths from the sample-data folder
// (system property standin.skins, default "stubs/skins") and answers http://ip-api.com/json when
// the JVM reaches it as its HTTP proxy (http.proxyHost/http.proxyPort), with the country from the
// system property standin.country. Skin lists answer after "standin.skinDelay" milliseconds
// (default 0), as over a slow network.
package standin;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.io.UncheckedIOException;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.stream.Collectors;
import java.util.stream.Stream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

public class StandInServer {
    private static final String PREFIX = "/123456789/";
    private static HttpServer server;
    private static ExecutorService executor;

    /**
     * Starts the server once on 127.0.0.1 and the port of "standin.port" (default 6969); later
     * calls only return the port.
     */
    public static synchronized int start() {
        if (server == null) {
            int port = Integer.parseInt(System.getProperty("standin.port", "6969"));
            try {
                server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
            } catch (IOException e) {
                throw new UncheckedIOException(e);
            }
            server.createContext(PREFIX, StandInServer::serveSkins);
            // A proxied request line carries the absolute URI http://ip-api.com/json; the server
            // picks the context by the URI's path, so it lands here.
            server.createContext("/json", StandInServer::serveCountry);
            executor = Executors.newFixedThreadPool(4);
            server.setExecutor(executor);
            server.start();
        }
        return server.getAddress().getPort();
    }

    public static synchronized void stop() {
        if (server != null) {
            server.stop(0);
            executor.shutdown();
            server = null;
            executor = null;
        }
    }

    /**
     * Answers /123456789/<op>/<kind>[$<hero>[$<skin>]]. getPath() has already decoded the path, so
     * a "$" sent as %24 arrives as "$". A name that is not a subfolder where it is looked for
     * answers 404.
     */
    private static void serveSkins(HttpExchange exchange) throws IOException {
        String[] request = exchange.getRequestURI().getPath().substring(PREFIX.length()).split("/", 2);
        String op = request[0];
        String[] names = request.length == 2 ? request[1].split("\\$", -1) : new String[0];
        Path dir = find(names);
        if (op.equals("skins")) {
            try {
                Thread.sleep(Long.getLong("standin.skinDelay", 0));
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
        }
        if (dir == null) {
            send(exchange, 404, null, null);
        } else if ((op.equals("heroes") && names.length == 1) || (op.equals("skins") && names.length == 2)) {
            send(exchange, 200, "application/json", json(subfolders(dir)));
        } else if (op.equals("coverImage") && names.length == 1) {
            sendFile(exchange, dir.resolve("cover.png"));
        } else if (op.equals("coverImageGif") && names.length == 3) {
            sendFile(exchange, dir.resolve("preview.png"));
        } else if (op.equals("skinZip") && names.length == 3) {
            send(exchange, 200, "application/zip", zip(dir));
        } else {
            send(exchange, 404, null, null);
        }
    }

    /**
     * The ip-api.com answer: success with the country of "standin.country", or, when it is unset,
     * the failure ip-api.com gives for a reserved address (no "country" field).
     */
    private static void serveCountry(HttpExchange exchange) throws IOException {
        String country = System.getProperty("standin.country");
        String body = country != null
                ? "{\"status\":\"success\",\"country\":" + quote(country) + "}"
                : "{\"status\":\"fail\",\"message\":\"reserved range\",\"query\":\"127.0.0.1\"}";
        send(exchange, 200, "application/json", body.getBytes(StandardCharsets.UTF_8));
    }

    /**
     * Walks down from the sample-data folder through the given subfolder names; null when one of
     * them is not there.
     */
    private static Path find(String[] names) throws IOException {
        Path dir = Paths.get(System.getProperty("standin.skins", "stubs/skins"));
        for (String name : names) {
            if (!subfolders(dir).contains(name)) {
                return null;
            }
            dir = dir.resolve(name);
        }
        return dir;
    }

    private static List<String> subfolders(Path dir) throws IOException {
        if (!Files.isDirectory(dir)) {
            return List.of();
        }
        try (Stream<Path> entries = Files.list(dir)) {
            return entries.filter(Files::isDirectory).map(p -> p.getFileName().toString()).sorted()
                    .collect(Collectors.toList());
        }
    }

    /**
     * The skin folder's files other than preview.png, as plain entries in name order.
     */
    private static byte[] zip(Path dir) throws IOException {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        try (ZipOutputStream zip = new ZipOutputStream(bytes); Stream<Path> entries = Files.list(dir)) {
            for (Path file : entries.filter(Files::isRegularFile).sorted().collect(Collectors.toList())) {
                String name = file.getFileName().toString();
                if (!name.equals("preview.png")) {
                    zip.putNextEntry(new ZipEntry(name));
                    Files.copy(file, zip);
                    zip.closeEntry();
                }
            }
        }
        return bytes.toByteArray();
    }

    private static byte[] json(List<String> result) {
        String body = result.stream().map(StandInServer::quote).collect(Collectors.joining(",", "{\"result\":[", "]}"));
        return body.getBytes(StandardCharsets.UTF_8);
    }

    private static String quote(String text) {
        return "\"" + text.replace("\\", "\\\\").replace("\"", "\\\"") + "\"";
    }

    private static void sendFile(HttpExchange exchange, Path file) throws IOException {
        if (Files.isRegularFile(file)) {
            send(exchange, 200, "image/png", Files.readAllBytes(file));
        } else {
            send(exchange, 404, null, null);
        }
    }

    private static void send(HttpExchange exchange, int code, String type, byte[] body) throws IOException {
        if (type != null) {
            exchange.getResponseHeaders().set("Content-Type", type);
        }
        exchange.sendResponseHeaders(code, body == null ? -1 : body.length);
        if (body != null) {
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(body);
            }
        }
        exchange.close();
    }
}
