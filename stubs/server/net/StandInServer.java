package net;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Stand-in for the servers the game names, on 127.0.0.1 only: the consent vendor list
 * (cmp.vendor-list.example /mcp-vendor-list-it.json, the JSON in standin/ on the test class path,
 * in the shape app.consent.VendorList parses), Google's EEA check (adservice.google.com
 * /getconfig/pubvendors, answering that the rules apply unless eea is cleared) and the house-ad
 * pings (crosswords.example /android_games/api.php, answered "OK"). start() sets the
 * crossword.hosts property that makes net.UrlLoader send those hosts' requests here.
 * Every request's path and query are kept in requests.
 */
public final class StandInServer {

    public final HttpServer server;
    public final List<String> requests = new CopyOnWriteArrayList<>();
    /** The EEA check's answer: true, the consent rules apply. */
    public volatile boolean eea = true;
    /** When set, the vendor list answers 503 (the list cannot be had). */
    public volatile boolean vendorListDown = false;
    /** crossword.hosts before start, put back by stop. */
    private String previousHosts;

    private StandInServer(int port) throws IOException {
        this.server = HttpServer.create(
                new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        this.server.createContext("/", this::handle);
    }

    /** Starts a server on a free port of 127.0.0.1 and points UrlLoader at it. */
    public static StandInServer start() throws IOException {
        return start(0);
    }

    public static StandInServer start(int port) throws IOException {
        final StandInServer standIn = new StandInServer(port);
        standIn.server.start();
        standIn.previousHosts = System.getProperty(UrlLoader.HOSTS_PROPERTY);
        System.setProperty(UrlLoader.HOSTS_PROPERTY, standIn.baseUrl());
        return standIn;
    }

    public String baseUrl() {
        return "http://127.0.0.1:" + this.server.getAddress().getPort();
    }

    public void stop() {
        if (this.previousHosts == null) {
            System.clearProperty(UrlLoader.HOSTS_PROPERTY);
        } else {
            System.setProperty(UrlLoader.HOSTS_PROPERTY, this.previousHosts);
        }
        this.server.stop(0);
    }

    private void handle(HttpExchange exchange) throws IOException {
        final String path = exchange.getRequestURI().getPath();
        final String query = exchange.getRequestURI().getRawQuery();
        this.requests.add(query == null ? path : path + "?" + query);
        int status = 200;
        String type = "text/plain; charset=utf-8";
        byte[] body;
        if (path.equals("/mcp-vendor-list-it.json") && !this.vendorListDown) {
            type = "application/json; charset=utf-8";
            try (InputStream in = StandInServer.class.getResourceAsStream(
                    "/standin/mcp-vendor-list-it.json")) {
                body = in.readAllBytes();
            }
        } else if (path.equals("/getconfig/pubvendors")) {
            type = "application/json; charset=utf-8";
            // Answers with eea whichever machine asks, while Google's endpoint bases
            // is_request_in_eea_or_unknown on where the request comes from.
            body = ("{\"is_request_in_eea_or_unknown\":" + this.eea + "}")
                    .getBytes(StandardCharsets.UTF_8);
        } else if (path.equals("/android_games/api.php")) {
            body = "OK".getBytes(StandardCharsets.UTF_8);
        } else {
            status = path.equals("/mcp-vendor-list-it.json") ? 503 : 404;
            body = "unavailable".getBytes(StandardCharsets.UTF_8);
        }
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(status, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }

    /** Runs the stand-in on its own: java net.StandInServer [port]. */
    public static void main(String[] args) throws IOException {
        final StandInServer standIn = start(args.length > 0 ? Integer.parseInt(args[0]) : 8089);
        System.out.println("stand-in server at " + standIn.baseUrl());
    }
}
