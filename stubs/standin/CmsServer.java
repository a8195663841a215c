package standin;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Stand-in for the CMS and comments servers: GET serves the files of a folder of sample content by
 * the URL's path (the query is ignored); POST takes a form, answers 200 and records it;
 * both are kept in GETS and POSTS for tests.
 * Usage: java standin.CmsServer [port] [folder]   (defaults: 80 and stubs/cms)
 */
public class CmsServer {

    /** Every form posted so far: its path, then its fields, in arrival order. */
    public static final List<Map<String, String>> POSTS = Collections.synchronizedList(new ArrayList<Map<String, String>>());

    /** Every path and query fetched so far, in arrival order. */
    public static final List<String> GETS = Collections.synchronizedList(new ArrayList<String>());

    private static HttpServer server;

    public static void main(String[] args) throws IOException {
        start(args.length > 0 ? Integer.parseInt(args[0]) : 80, new File(args.length > 1 ? args[1] : "stubs/cms"));
        System.out.println("CMS stand-in serving on port " + server.getAddress().getPort());
    }

    /** Starts the server once; later calls leave the running one in place. */
    public static synchronized void start(int port, final File root) throws IOException {
        if (server != null) {
            return;
        }
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.createContext("/", exchange -> {
            try {
                if ("POST".equals(exchange.getRequestMethod())) {
                    record(exchange);
                    reply(exchange, 200, "OK".getBytes(StandardCharsets.UTF_8));
                } else {
                    GETS.add(exchange.getRequestURI().toString());
                    File file = new File(root, exchange.getRequestURI().getPath());
                    if (file.isFile()) {
                        reply(exchange, 200, Files.readAllBytes(file.toPath()));
                    } else {
                        reply(exchange, 404, "Not found".getBytes(StandardCharsets.UTF_8));
                    }
                }
            } finally {
                exchange.close();
            }
        });
        server.start();
    }

    /** Stops the server, as when the CMS can't be reached; start brings it back. */
    public static synchronized void stop() {
        if (server != null) {
            server.stop(0);
            server = null;
        }
    }

    private static void record(HttpExchange exchange) throws IOException {
        Map<String, String> form = new LinkedHashMap<String, String>();
        form.put("path", exchange.getRequestURI().getPath());
        InputStream in = exchange.getRequestBody();
        String body = new String(in.readAllBytes(), StandardCharsets.UTF_8);
        for (String pair : body.split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0) {
                form.put(URLDecoder.decode(pair.substring(0, eq), "UTF-8"), URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
            }
        }
        POSTS.add(form);
        System.out.println("CMS stand-in received " + form);
    }

    private static void reply(HttpExchange exchange, int status, byte[] body) throws IOException {
        exchange.sendResponseHeaders(status, body.length);
        OutputStream out = exchange.getResponseBody();
        out.write(body);
        out.close();
    }
}
