// Stand-in for the app's backend (the server behind StringHelper.getHomeUrl()): a plain HTTP
// server that answers each request path from a JSON file of a data folder and logs each request
// with its form fields. POST /api/user/info answers <dataDir>/api/user/info.json as it is (the
// whole envelope {"errcode":200,"errmsg":"","data":...}); a file named by the whole path (a page
// such as /appview/home.html) is served as it is; a path with no file answers a plain 404.
// Start: java stubs/server/BackendServer.java <dataDir> <port>. Tests start it in-process on a
// free port (start(0)) and read what the app sent from requests().
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

public class BackendServer {

    /** One request as the app sent it: its path and its form (and query) fields. */
    public static final class Request {
        public final String method;
        public final String path;
        public final Map<String, String> fields;

        Request(String method, String path, Map<String, String> fields) {
            this.method = method;
            this.path = path;
            this.fields = fields;
        }

        @Override
        public String toString() {
            return method + " " + path + " " + fields;
        }
    }

    private final File dataDir;
    private final List<Request> requests = new CopyOnWriteArrayList<>();
    private HttpServer server;

    public BackendServer(File dataDir) {
        this.dataDir = dataDir;
    }

    /** Starts on the port (0: a free one) of 127.0.0.1 and returns the port. */
    public int start(int port) throws IOException {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/", this::handle);
        server.start();
        return server.getAddress().getPort();
    }

    public void stop() {
        server.stop(0);
    }

    /** The base url the app's homeUrl setting takes, ending in "/". */
    public String url() {
        return "http://127.0.0.1:" + server.getAddress().getPort() + "/";
    }

    /** Every request so far, oldest first. */
    public List<Request> requests() {
        return new ArrayList<>(requests);
    }

    /** The last request to the path ("/api/user/info"), or null. */
    public Request last(String path) {
        for (int i = requests.size() - 1; i >= 0; i--) {
            if (requests.get(i).path.equals(path)) return requests.get(i);
        }
        return null;
    }

    private void handle(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        Map<String, String> fields = new LinkedHashMap<>();
        parseForm(exchange.getRequestURI().getRawQuery(), fields);
        parseForm(new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8), fields);
        Request request = new Request(exchange.getRequestMethod(), path, fields);
        requests.add(request);
        System.out.println(request);

        // A page the data names (e.g. /appview/home.html) is served as it is; any other path from its .json file.
        File page = new File(dataDir, path);
        File file = page.isFile() ? page : new File(dataDir, path.replaceAll("/+$", "") + ".json");
        boolean found = !path.contains("..") && file.isFile();
        byte[] body = found ? Files.readAllBytes(file.toPath()) : ("no data for " + path).getBytes(StandardCharsets.UTF_8);
        String type = !found ? "text/plain" : file.getName().endsWith(".json") ? "application/json" : "text/html";
        exchange.getResponseHeaders().set("Content-Type", type + "; charset=utf-8");
        exchange.sendResponseHeaders(found ? 200 : 404, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }

    private static void parseForm(String form, Map<String, String> fields) {
        if (form == null || form.isEmpty()) return;
        for (String pair : form.split("&")) {
            int eq = pair.indexOf('=');
            String name = eq < 0 ? pair : pair.substring(0, eq);
            String value = eq < 0 ? "" : pair.substring(eq + 1);
            fields.put(URLDecoder.decode(name, StandardCharsets.UTF_8), URLDecoder.decode(value, StandardCharsets.UTF_8));
        }
    }

    public static void main(String[] args) throws IOException {
        if (args.length != 2) {
            System.err.println("usage: java stubs/server/BackendServer.java <dataDir> <port>");
            System.exit(2);
        }
        BackendServer server = new BackendServer(new File(args[0]));
        int port = server.start(Integer.parseInt(args[1]));
        System.out.println("backend stand-in on http://127.0.0.1:" + port + "/ answering from " + args[0]);
    }
}
