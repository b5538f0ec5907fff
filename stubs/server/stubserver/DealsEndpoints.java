package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.nio.charset.StandardCharsets;
import java.util.Base64;

/**
 * Deals: deal tabs and claims, daily deals, banners and their rewards, shop sharing, free shops,
 * cash mails and the day's cash-back. Seed: seed/deals.json. Links and images in the seed start
 * with "{base}", answered as this server's own address.
 */
final class DealsEndpoints {

    private DealsEndpoints() {
    }

    static void register(StubServer server) {
        StubState state = server.state;

        // Cash mails: all of the user's mails (the local list), or those of one read state.
        server.route("/cashmails/user", request -> {
            JsonObject user = AuthEndpoints.signedUser(state, request, request.segmentInt(0));
            if (user == null) {
                return StubState.failure("Not signed in.");
            }
            return StubState.success(withBase(request, cashmails(state, request.segmentInt(0), null)));
        });
        server.route("/cashmails/campaigns", request -> {
            JsonObject user = AuthEndpoints.signedUser(state, request, request.segmentInt(0));
            if (user == null) {
                return StubState.failure("Not signed in.");
            }
            boolean read = !"unread".equalsIgnoreCase(request.header("general"));
            return StubState.success(withBase(request, cashmails(state, request.segmentInt(0), read)));
        });
    }

    /** The user's cash mails (of one read state when read is given), subject Base64-encoded. */
    static JsonArray cashmails(StubState state, int userId, Boolean read) {
        JsonArray mails = new JsonArray();
        for (JsonElement element : state.list("cashmails")) {
            JsonObject mail = element.getAsJsonObject();
            if (mail.get("userid").getAsInt() != userId
                    || (read != null && mail.get("read").getAsBoolean() != read)) {
                continue;
            }
            JsonObject shown = mail.deepCopy();
            shown.addProperty("encodedBody", Base64.getEncoder().encodeToString(
                    mail.get("subject").getAsString().getBytes(StandardCharsets.UTF_8)));
            shown.addProperty("emailStatus", mail.get("read").getAsBoolean() ? "read" : "unread");
            mails.add(shown);
        }
        return mails;
    }

    /** A copy of the answer with every "{base}" replaced by this server's address. */
    static JsonElement withBase(StubRequest request, JsonElement answer) {
        return JsonParser.parseString(answer.toString().replace("{base}", "http://" + request.header("Host")));
    }
}
