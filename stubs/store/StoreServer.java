// Stand-in for the app store's web pages (play.google.com), which no run here may call: a small
// HTTP server on 127.0.0.1 that answers from a catalogue of packages and their release dates.
package store;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.FileReader;
import java.io.IOException;
import java.io.OutputStream;
import java.io.Reader;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.Properties;

/**
 * GET /store/apps/details?id=PACKAGE answers 200 with a details page whose div "Updated on" is
 * followed by the package's date ("Mar 5, 2021") for a catalogued package, and 404 for any other.
 */
public class StoreServer {
    private final Properties catalogue;
    private HttpServer server;

    /**
     * The catalogue maps each package to its release date.
     */
    public StoreServer(Properties catalogue) {
        this.catalogue = catalogue;
    }

    /**
     * Starts on a free port and returns the address to give the app's "store.url" setting.
     */
    public String start() throws IOException {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/store/apps/details", this::details);
        server.start();
        return "http://127.0.0.1:" + server.getAddress().getPort();
    }

    public void stop() {
        server.stop(0);
    }

    private void details(HttpExchange exchange) throws IOException {
        String id = null;
        String query = exchange.getRequestURI().getQuery();
        for (String pair : query == null ? new String[0] : query.split("&")) {
            if (pair.startsWith("id=")) {
                id = pair.substring(3);
            }
        }
        String date = id == null ? null : catalogue.getProperty(id);
        byte[] body = (date == null ? "Not found"
                : "<html><body><h1>" + id + "</h1><div>Updated on</div><div>" + date + "</div></body></html>")
                .getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "text/html; charset=utf-8");
        exchange.sendResponseHeaders(date == null ? 404 : 200, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }

    /**
     * Reads a catalogue file, lines "package=Mar 5, 2021".
     */
    public static Properties catalogue(String file) throws IOException {
        Properties catalogue = new Properties();
        try (Reader in = new FileReader(file, StandardCharsets.UTF_8)) {
            catalogue.load(in);
        }
        return catalogue;
    }

    /**
     * Runs the store alone: java store.StoreServer CATALOGUE_FILE.
     */
    public static void main(String[] args) throws IOException {
        System.out.println("store.url=" + new StoreServer(catalogue(args[0])).start());
    }
}
