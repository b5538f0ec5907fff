package stubserver;

import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;

import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.Base64;
import java.util.HashMap;
import java.util.Map;

/** One request to the stand-in server: what follows the route, headers, form fields, caller. */
public class StubRequest {

    public final String method;
    /** The path after the route's prefix, without its leading slash ("" when none). */
    public final String rest;
    public final Map<String, String> form = new HashMap<>();
    public final Map<String, byte[]> files = new HashMap<>();
    private final HttpExchange exchange;
    private final StubState state;

    StubRequest(HttpExchange exchange, String rest, byte[] body, StubState state) {
        this.exchange = exchange;
        this.method = exchange.getRequestMethod();
        this.rest = rest.startsWith("/") ? rest.substring(1) : rest;
        this.state = state;
        String type = String.valueOf(exchange.getRequestHeaders().getFirst("Content-Type"));
        if (type.startsWith("multipart/form-data")) {
            Multipart.parse(body, type.substring(type.indexOf("boundary=") + 9), form, files);
        } else {
            parseQuery(new String(body, StandardCharsets.UTF_8));
        }
        parseQuery(exchange.getRequestURI().getRawQuery());
    }

    private void parseQuery(String query) {
        if (query == null || query.isEmpty()) {
            return;
        }
        for (String pair : query.split("&")) {
            int eq = pair.indexOf('=');
            String name = eq < 0 ? pair : pair.substring(0, eq);
            String value = eq < 0 ? "" : pair.substring(eq + 1);
            form.put(URLDecoder.decode(name, StandardCharsets.UTF_8), URLDecoder.decode(value, StandardCharsets.UTF_8));
        }
    }

    public String header(String name) {
        return exchange.getRequestHeaders().getFirst(name);
    }

    public String field(String name) {
        return form.getOrDefault(name, "");
    }

    /** The path segments after the route, e.g. "12/storeid/7" gives ["12","storeid","7"]. */
    public String[] segments() {
        return rest.isEmpty() ? new String[0] : rest.split("/");
    }

    public int segmentInt(int index) {
        return Integer.parseInt(segments()[index]);
    }

    /** The e-mail and password hash of the Basic Authorization header, or null. */
    public String[] credentials() {
        String auth = header("Authorization");
        if (auth == null || !auth.startsWith("Basic ")) {
            return null;
        }
        String decoded = new String(Base64.getDecoder().decode(auth.substring(6).trim()), StandardCharsets.UTF_8);
        int colon = decoded.indexOf(':');
        return colon < 0 ? null : new String[]{decoded.substring(0, colon), decoded.substring(colon + 1)};
    }

    /** The user whose e-mail and password the Authorization header carries, or null. */
    public JsonObject user() {
        String[] credentials = credentials();
        return credentials == null ? null : state.checkPassword(credentials[0], credentials[1]);
    }
}
