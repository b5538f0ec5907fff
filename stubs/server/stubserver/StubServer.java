package stubserver;

import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Stand-in for the app's API server, which can't be had: plain Java on the JDK's HttpServer,
 * answering each endpoint the app calls from in-memory state seeded from stubs/server/seed/.
 * Paths are matched after their /ce_service, /sb_service and /staging prefixes; each area's
 * endpoints register themselves in the constructor.
 */
public class StubServer {

    /** Answers one request with a JSON body. */
    public interface Handler {
        Object handle(StubRequest request) throws Exception;
    }

    public final StubState state;
    private final Map<String, Handler> routes = new LinkedHashMap<>();
    private HttpServer server;
    private ExecutorService executor;

    public StubServer(StubState state) {
        this.state = state;
        AuthEndpoints.register(this);
        // shops
        ShopsEndpoints.register(this);
        // deals
        DealsEndpoints.register(this);
        // account and cash-out
        AccountEndpoints.register(this);
        // games and community
        GamesEndpoints.register(this);
        // help, news and content
        ContentEndpoints.register(this);
        // sign-in extras and social
        SocialEndpoints.register(this);
    }

    /** Serves path and every path below it; the longest registered prefix wins. */
    public void route(String path, Handler handler) {
        routes.put(path, handler);
    }

    /** The handler registered for exactly this path, or null. */
    public Handler handler(String path) {
        return routes.get(path);
    }

    public int start(int port) throws IOException {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/", this::serve);
        // One thread per request, so a slow upload never holds up the others; state is locked.
        executor = Executors.newCachedThreadPool();
        server.setExecutor(executor);
        server.start();
        return server.getAddress().getPort();
    }

    public void stop() {
        server.stop(0);
        executor.shutdownNow();
    }

    private void serve(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath()
                .replaceFirst("^/(ce_service|sb_service)", "").replaceFirst("^/staging", "");
        String best = null;
        for (String prefix : routes.keySet()) {
            if ((path.equals(prefix) || path.startsWith(prefix + "/")) && (best == null || prefix.length() > best.length())) {
                best = prefix;
            }
        }
        Object answer;
        int code = 200;
        try {
            if (best == null) {
                code = 404;
                answer = StubState.failure("unknown endpoint " + path);
            } else {
                StubRequest request = new StubRequest(exchange, path.substring(best.length()), readAll(exchange.getRequestBody()), state);
                synchronized (state) {
                    answer = routes.get(best).handle(request);
                }
            }
        } catch (Exception e) {
            code = 500;
            answer = StubState.failure(String.valueOf(e));
        }
        byte[] body = (answer instanceof String ? (String) answer : answer.toString()).getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", answer instanceof JsonObject || code != 200 ? "application/json" : "text/html; charset=utf-8");
        exchange.sendResponseHeaders(code, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }

    static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        in.transferTo(out);
        return out.toByteArray();
    }

    /** Starts the server: args[0] is the port (default 8080), args[1] the seed folder. */
    public static void main(String[] args) throws IOException {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 8080;
        StubState state = StubState.load(args.length > 1 ? args[1] : StubState.DEFAULT_SEED);
        int bound = new StubServer(state).start(port);
        System.out.println("Stand-in API server on http://127.0.0.1:" + bound);
    }
}
