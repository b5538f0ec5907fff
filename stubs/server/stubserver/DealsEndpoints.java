package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.nio.charset.StandardCharsets;
import java.time.LocalDate;
import java.time.format.DateTimeFormatter;
import java.util.Base64;

/**
 * Deals: deal tabs and the claims of their links, daily deals by city and holiday, banners and
 * their rewards, shop sharing, free shops, cash mails and the day's cash-back. Seed:
 * seed/deals.json. Links and images in the seed start with "{base}", answered as this server's
 * own address.
 */
final class DealsEndpoints {

    private DealsEndpoints() {
    }

    static void register(StubServer server) {
        StubState state = server.state;

        // The deals of one tab (header dealtab).
        server.route("/vouchers", request -> {
            JsonArray deals = new JsonArray();
            for (JsonElement deal : state.list("deals")) {
                if (has(deal.getAsJsonObject().getAsJsonArray("tabs"), request.header("dealtab"))) {
                    deals.add(deal);
                }
            }
            return StubState.success(withBase(request, deals));
        });
        // A deal's link, as the browser opens it: the claim is kept, then the shop's page.
        server.route("/deals/go", request -> {
            JsonObject claim = new JsonObject();
            claim.addProperty("type", request.segments()[0]);
            claim.addProperty("id", request.segmentInt(1));
            // sub is the user's filled-in "Guide": user id, item, partner.
            String sub = request.field("sub");
            claim.addProperty("userid", sub.matches("\\d+-.*") ? Integer.parseInt(sub.split("-")[0]) : 0);
            state.list("dealClaims").add(claim);
            return "<html><body>On to the shop…</body></html>";
        });

        // Daily deals: the cities and holiday categories, and the deals of one of them.
        server.route("/deals/cities", request -> StubState.success(state.list("dealCities")));
        server.route("/deals/holiday/categories", request -> StubState.success(state.list("holidayCategories")));
        server.route("/deals/city", request -> StubState.success(withBase(request,
                matching(state.list("cityDeals"), "cityId", Integer.parseInt(request.header("general"))))));
        server.route("/deals/holiday", request -> StubState.success(withBase(request,
                matching(state.list("holidayDeals"), "categoryId", request.segmentInt(0)))));

        // Banners: those the user has no reward for yet and that have clicks left, their shops,
        // and the reward for opening one (the user's balance grows by it).
        server.route("/banners/category", request -> {
            JsonObject user = AuthEndpoints.signedUser(state, request, request.segmentInt(0));
            if (user == null) {
                return StubState.failure("Not signed in.");
            }
            JsonArray banners = new JsonArray();
            for (JsonElement element : state.list("banners")) {
                JsonObject banner = element.getAsJsonObject();
                if (banner.get("clicks").getAsInt() < banner.get("maxClicks").getAsInt()
                        && rewarded(state, "bannerRewards", "bannerid", user, banner.get("id").getAsInt()) == null) {
                    banners.add(banner);
                }
            }
            return StubState.success(withBase(request, banners));
        });
        server.route("/banners/deals", request -> StubState.success(withBase(request, state.list("bannerShops"))));
        server.route("/banners/share", request -> {
            JsonObject user = request.user();
            JsonObject banner = state.find("banners", "id", request.field("bannerid"));
            if (user == null || banner == null || !request.field("userid").equals(user.get("userid").getAsString())) {
                return StubState.failure("Unknown banner or user.");
            }
            if (rewarded(state, "bannerRewards", "bannerid", user, banner.get("id").getAsInt()) != null) {
                return StubState.failure("This banner has already earned you its reward.");
            }
            banner.addProperty("clicks", banner.get("clicks").getAsInt() + 1);
            state.list("bannerRewards").add(reward(user, "bannerid", banner.get("id").getAsInt()));
            credit(user, banner.get("vergoeding").getAsFloat());
            return StubState.message("success", "");
        });

        // Sharing a shop: the shops to share, and a share, which pays once per shop a week.
        server.route("/share/top", request -> StubState.success(withBase(request, state.list("shareShops"))));
        server.route("/share/add", request -> {
            JsonObject user = request.user();
            JsonObject shop = state.find("shareShops", "storeId", request.field("storeid"));
            if (user == null || shop == null || !request.field("userid").equals(user.get("userid").getAsString())) {
                return StubState.failure("Unknown shop or user.");
            }
            JsonObject last = rewarded(state, "shopShares", "storeid", user, shop.get("storeId").getAsInt());
            if (last != null && LocalDate.parse(last.get("date").getAsString()).plusDays(7).isAfter(LocalDate.now())) {
                return StubState.failure("This shop was shared less than a week ago.");
            }
            JsonObject share = reward(user, "storeid", shop.get("storeId").getAsInt());
            share.addProperty("date", LocalDate.now().toString());
            state.list("shopShares").add(share);
            credit(user, shop.get("Verdien").getAsFloat());
            return StubState.message("success", "");
        });

        // Free shops: the categories, and the shops of one (0: all of them).
        server.route("/campaigns/top", request -> StubState.success(state.list("gratisCategories")));
        server.route("/stores/items", request -> {
            int category = request.segmentInt(0);
            JsonArray shops = new JsonArray();
            for (JsonElement shop : state.list("gratisShops")) {
                if (category == 0 || has(shop.getAsJsonObject().getAsJsonArray("categoryIds"), String.valueOf(category))) {
                    shops.add(shop);
                }
            }
            return StubState.success(withBase(request, shops));
        });

        // The day's cash-back: the shop list "daycashback" answers the shop whose day it is;
        // every other shop list stays with the route registered before.
        StubServer.Handler shopLists = server.handler("/stores");
        server.route("/stores", request -> {
            if (!"daycashback".equalsIgnoreCase(request.header("identifiername"))) {
                return shopLists == null ? StubState.failure("unknown endpoint /stores") : shopLists.handle(request);
            }
            String today = LocalDate.now().format(DateTimeFormatter.ofPattern("EEEE", java.util.Locale.ENGLISH));
            return StubState.success(withBase(request, matching(state.list("dayCashback"), "day", today)));
        });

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

    /** Whether the JSON array holds the value (compared as text). */
    static boolean has(JsonArray array, String value) {
        if (array != null && value != null) {
            for (JsonElement element : array) {
                if (element.getAsString().equalsIgnoreCase(value)) {
                    return true;
                }
            }
        }
        return false;
    }

    /** The rows of the list whose field equals value (compared as text). */
    static JsonArray matching(JsonArray list, String field, Object value) {
        JsonArray found = new JsonArray();
        for (JsonElement element : list) {
            if (element.getAsJsonObject().get(field).getAsString().equalsIgnoreCase(String.valueOf(value))) {
                found.add(element);
            }
        }
        return found;
    }

    /** The user's last reward of this list for the item, or null. */
    static JsonObject rewarded(StubState state, String list, String field, JsonObject user, int itemId) {
        JsonObject last = null;
        for (JsonElement element : state.list(list)) {
            JsonObject reward = element.getAsJsonObject();
            if (reward.get("userid").getAsInt() == user.get("userid").getAsInt() && reward.get(field).getAsInt() == itemId) {
                last = reward;
            }
        }
        return last;
    }

    static JsonObject reward(JsonObject user, String field, int itemId) {
        JsonObject reward = new JsonObject();
        reward.add("userid", user.get("userid"));
        reward.addProperty(field, itemId);
        return reward;
    }

    /** Adds the amount to the user's balance. */
    static void credit(JsonObject user, float amount) {
        user.addProperty("Saldo", Math.round((user.get("Saldo").getAsFloat() + amount) * 100) / 100f);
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
