/*
 * Stand-in for the Tap content server (tap.example). It serves the games list, the image pack and
 * the offers from the plain files of a data folder (games.json, pack.zip, offers.json), and the
 * pack's version as the MD5 of the pack it serves. Clients reach it as their HTTP proxy
 * (http.proxyHost / http.proxyPort), so the SDK keeps its own URLs.
 *
 * Run: java stubs/server/tapserver/TapServer.java [port] [data folder]
 */
package tapserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.math.BigInteger;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URI;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.MessageDigest;

public class TapServer {

    private final HttpServer server;
    private final File data;

    public TapServer(int port, File data) throws IOException {
        this.data = data;
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.createContext("/", this::handle);
        server.start();
    }

    public int port() {
        return server.getAddress().getPort();
    }

    public void stop() {
        server.stop(0);
    }

    private void handle(HttpExchange exchange) throws IOException {
        URI uri = exchange.getRequestURI();
        String path = uri.getPath();
        String query = uri.getQuery() == null ? "" : uri.getQuery();
        String host = exchange.getRequestHeaders().getFirst("Host");
        byte[] body;
        try {
            if (path.equals("/tapsdk.json") && query.contains("version=1")) {
                String version = new BigInteger(1, MessageDigest.getInstance("MD5").digest(read("pack.zip"))).toString(16);
                version = "0".repeat(32 - version.length()) + version;
                body = ("{\"version\": \"" + version + "\", \"link\": \"http://" + host + "/pack.zip\"}")
                        .getBytes(StandardCharsets.UTF_8);
            } else if (path.equals("/tapsdk.json")) {
                body = read("games.json");
            } else if (path.equals("/pack.zip")) {
                body = read("pack.zip");
            } else if (path.equals("/offers.json")) {
                body = read("offers.json");
            } else {
                exchange.sendResponseHeaders(404, -1);
                exchange.close();
                return;
            }
        } catch (Exception e) {
            exchange.sendResponseHeaders(500, -1);
            exchange.close();
            return;
        }
        exchange.sendResponseHeaders(200, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }

    private byte[] read(String name) throws IOException {
        return Files.readAllBytes(new File(data, name).toPath());
    }

    public static void main(String[] args) throws IOException {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 8080;
        File data = new File(args.length > 1 ? args[1] : "stubs/server/data");
        TapServer server = new TapServer(port, data);
        System.out.println("Tap server on 127.0.0.1:" + server.port() + ", serving " + data
                + "; point clients at it with -Dhttp.proxyHost=127.0.0.1 -Dhttp.proxyPort=" + server.port());
    }
}
