package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.Date;
import java.util.List;
import java.util.Locale;

/**
 * Shops: shop lists, favourites, categories, shop detail with its deals and vouchers, reviews,
 * top campaigns, search, and the general settings (labels and texts) the screens load.
 */
final class ShopsEndpoints {

    private ShopsEndpoints() {
    }

    static void register(StubServer server) {
        StubState state = server.state;
        // All shops without an identifiername header, else the shops of that named list.
        server.route("/stores", request -> {
            String list = request.header("identifiername");
            List<JsonObject> found = new ArrayList<>();
            for (JsonElement shop : state.list("shops")) {
                if (list == null || contains(shop.getAsJsonObject().getAsJsonArray("lists"), list)) {
                    found.add(shop.getAsJsonObject());
                }
            }
            if (list == null) {
                found.sort(Comparator.comparing((JsonObject shop) -> rating(state, shop)).reversed());
            }
            return StubState.success(briefs(state, found));
        });
        server.route("/stores/detail", request -> {
            JsonObject shop = state.find("shops", "storeId", request.segmentInt(0));
            if (shop == null) {
                return StubState.failure("Unknown shop.");
            }
            JsonObject detail = brief(state, shop);
            detail.add("minCoins", shop.get("minCoins"));
            detail.add("maxCoins", shop.get("maxCoins"));
            detail.add("WebShopInfo", shop.get("WebShopInfo"));
            detail.addProperty("reviewCount", reviewsOf(state, shop.get("storeId").getAsInt()).size());
            detail.addProperty("is_review", reviewed(state, parse(request.header("userid")), shop.get("storeId").getAsInt()) ? 1 : 0);
            return StubState.success(StubState.arrayOf(detail));
        });
        server.route("/stores/deals", request -> StubState.success(of(state, "shopDeals", request.segmentInt(0))));
        server.route("/stores/vouchers", request -> StubState.success(page(request, of(state, "shopVouchers", request.segmentInt(0)))));
        server.route("/categories", request -> {
            List<JsonObject> found = new ArrayList<>();
            for (JsonElement shop : state.list("shops")) {
                if (contains(shop.getAsJsonObject().getAsJsonArray("categoryIds"), request.segments()[0])) {
                    found.add(shop.getAsJsonObject());
                }
            }
            return StubState.success(page(request, briefs(state, found)));
        });
        // The category tree (ShopServices.loadShopCategories asks for it at the competitions address).
        server.route("/competitions", request -> StubState.success(state.list("shopCategories")));
        server.route("/favourites/userid", request -> {
            JsonObject user = AuthEndpoints.signedUser(state, request, request.segmentInt(0));
            if (user == null) {
                return StubState.failure("Not signed in.");
            }
            List<JsonObject> found = new ArrayList<>();
            for (JsonElement favourite : state.list("shopFavourites")) {
                if (favourite.getAsJsonObject().get("userid").getAsInt() == request.segmentInt(0)) {
                    found.add(state.find("shops", "storeId", favourite.getAsJsonObject().get("storeId").getAsInt()));
                }
            }
            return StubState.success(page(request, briefs(state, found)));
        });
        server.route("/favourites/add/userid", request -> {
            JsonObject favourite = favourite(state, request);
            if (favourite == null) {
                return StubState.failure("Not signed in.");
            }
            if (state.find("shops", "storeId", favourite.get("storeId").getAsInt()) == null) {
                return StubState.failure("Unknown shop.");
            }
            if (indexOf(state, favourite) >= 0) {
                return StubState.failure("This shop is already one of your favourites.");
            }
            state.list("shopFavourites").add(favourite);
            return StubState.message("Success", "The shop is added to your favourites.");
        });
        server.route("/favourites/remove/userid", request -> {
            JsonObject favourite = favourite(state, request);
            if (favourite == null) {
                return StubState.failure("Not signed in.");
            }
            int index = indexOf(state, favourite);
            if (index < 0) {
                return StubState.failure("This shop is not one of your favourites.");
            }
            state.list("shopFavourites").remove(index);
            return StubState.message("Success", "The shop is removed from your favourites.");
        });
        server.route("/favourites/check/userid", request -> {
            JsonObject favourite = favourite(state, request);
            JsonObject answer = StubState.success(null);
            answer.addProperty("favStatus", favourite != null && indexOf(state, favourite) >= 0 ? "1" : "0");
            return answer;
        });
        // reviews/user/{storeId}/{userId}: the shop's reviews (the app sends the shop first).
        server.route("/reviews/user", request -> StubState.success(reviewsOf(state, request.segmentInt(0))));
        server.route("/reviews/add", request -> {
            JsonObject user = request.user();
            int storeId = parse(request.field("storeid"));
            if (user == null || user.get("userid").getAsInt() != parse(request.field("userid"))) {
                return StubState.failure("Not signed in.");
            }
            if (state.find("shops", "storeId", storeId) == null) {
                return StubState.failure("Unknown shop.");
            }
            if (reviewed(state, user.get("userid").getAsInt(), storeId)) {
                return StubState.failure("You have already reviewed this shop.");
            }
            if (request.field("summary").trim().isEmpty()) {
                return StubState.failure("Please write a review.");
            }
            JsonObject review = new JsonObject();
            review.addProperty("storeId", storeId);
            review.addProperty("userid", user.get("userid").getAsInt());
            review.addProperty("name", request.field("name"));
            review.addProperty("Rating", parse(request.field("rating")));
            for (String part : new String[]{"priceRating", "shippingRating", "serviceRating", "cashbackRating", "summary"}) {
                review.addProperty(part, request.field(part));
            }
            review.addProperty("dateCreated", new SimpleDateFormat("dd-MM-yyyy", Locale.ROOT).format(new Date()));
            state.list("shopReviews").add(review);
            return StubState.message("Success", "Thank you for your review.");
        });
        // Shops the user can review, best rated first, each with whether the user reviewed it.
        server.route("/reviews/stores", request -> {
            List<JsonObject> shops = new ArrayList<>();
            for (JsonElement shop : state.list("shops")) {
                shops.add(shop.getAsJsonObject());
            }
            shops.sort(Comparator.comparing((JsonObject shop) -> rating(state, shop)).reversed());
            JsonArray listings = new JsonArray();
            for (JsonObject shop : shops) {
                JsonObject listing = new JsonObject();
                for (String field : new String[]{"storeId", "name", "urlKey", "isSocial"}) {
                    listing.add(field, shop.get(field));
                }
                listing.add("imageUrl", shop.get("imageUrl"));
                listing.addProperty("rating", rating(state, shop));
                listing.addProperty("is_review", reviewed(state, request.segmentInt(0), shop.get("storeId").getAsInt()) ? 1 : 0);
                listings.add(listing);
            }
            return StubState.success(page(request, listings));
        });
        // Campaigns (isvalue: campaign) with their shop's logo, name, cash-back and link.
        server.route("/deals/featured", request -> {
            JsonArray campaigns = new JsonArray();
            for (JsonElement element : state.list("topCampaigns")) {
                JsonObject campaign = element.getAsJsonObject().deepCopy();
                JsonObject shop = state.find("shops", "storeId", campaign.get("storeId").getAsInt());
                campaign.add("storeImage", shop.get("imageUrl"));
                campaign.add("name", shop.get("name"));
                campaign.addProperty("cashBack", shop.get("cashBack").getAsString());
                campaign.add("cashbackType", shop.get("cashbackType"));
                campaign.add("urlKey", shop.get("urlKey"));
                campaign.add("linkUrl", shop.get("storeLinkUser"));
                campaigns.add(campaign);
            }
            return StubState.success(page(request, campaigns));
        });
        // search/{text}: the shops, vouchers and categories whose name (or title) holds the text.
        server.route("/search", request -> {
            String text = request.rest.replace("%20", " ").toLowerCase(Locale.ROOT);
            List<JsonObject> shops = new ArrayList<>();
            for (JsonElement shop : state.list("shops")) {
                if (has(shop, "name", text)) {
                    shops.add(shop.getAsJsonObject());
                }
            }
            JsonArray deals = new JsonArray();
            for (JsonElement voucher : state.list("shopVouchers")) {
                JsonObject shop = state.find("shops", "storeId", voucher.getAsJsonObject().get("storeId").getAsInt());
                if (has(voucher, "title", text) || has(shop, "name", text)) {
                    deals.add(voucher(shop, voucher.getAsJsonObject()));
                }
            }
            JsonArray categories = new JsonArray();
            for (JsonElement category : state.list("shopCategories")) {
                if (has(category, "name", text)) {
                    categories.add(category);
                }
            }
            JsonObject found = new JsonObject();
            found.add("stores", briefs(state, shops));
            found.add("deals", deals);
            found.add("categories", categories);
            return StubState.success(StubState.arrayOf(found));
        });
        // settings/{name}: the named general setting of the seed ("settings_" + name).
        server.route("/settings", request -> {
            JsonElement setting = state.data.get("settings_" + request.rest);
            return setting == null ? StubState.failure("Unknown setting.") : StubState.success(setting);
        });
    }

    static int parse(String number) {
        try {
            return Integer.parseInt(number.trim());
        } catch (RuntimeException e) {
            return 0;
        }
    }

    static boolean contains(JsonArray array, String value) {
        for (JsonElement element : array) {
            if (element.getAsString().equalsIgnoreCase(value)) {
                return true;
            }
        }
        return false;
    }

    static boolean has(JsonElement object, String field, String text) {
        return object.getAsJsonObject().get(field).getAsString().toLowerCase(Locale.ROOT).contains(text);
    }

    static JsonArray reviewsOf(StubState state, int storeId) {
        JsonArray reviews = new JsonArray();
        for (JsonElement review : state.list("shopReviews")) {
            if (review.getAsJsonObject().get("storeId").getAsInt() == storeId) {
                reviews.add(review);
            }
        }
        return reviews;
    }

    static boolean reviewed(StubState state, int userId, int storeId) {
        for (JsonElement review : reviewsOf(state, storeId)) {
            if (review.getAsJsonObject().get("userid").getAsInt() == userId) {
                return true;
            }
        }
        return false;
    }

    /** The average of the shop's reviews in stars (they rate out of 10), else its seeded rating. */
    static float rating(StubState state, JsonObject shop) {
        JsonArray reviews = reviewsOf(state, shop.get("storeId").getAsInt());
        if (reviews.size() == 0) {
            return shop.get("rating").getAsFloat();
        }
        float sum = 0;
        for (JsonElement review : reviews) {
            sum += review.getAsJsonObject().get("Rating").getAsFloat();
        }
        return Math.round(sum / reviews.size()) / 2f;
    }

    /** The rows of a shop-keyed list (deals, vouchers) of one shop, as the app reads them. */
    static JsonArray of(StubState state, String list, int storeId) {
        JsonArray found = new JsonArray();
        for (JsonElement element : state.list(list)) {
            if (element.getAsJsonObject().get("storeId").getAsInt() == storeId) {
                found.add(element);
            }
        }
        return found;
    }

    /** A shop as the lists read it: its fields, rating and count of deals. */
    static JsonObject brief(StubState state, JsonObject shop) {
        JsonObject brief = new JsonObject();
        for (String field : new String[]{"storeId", "name", "cashBack", "cashbackType", "currencySymbol", "urlKey",
                "storeLinkUser", "dateCreated", "showToMembers", "shortDesc", "isSocial", "imageUrl"}) {
            brief.add(field, shop.get(field));
        }
                brief.addProperty("rating", rating(state, shop));
        brief.addProperty("activeDealsCount", of(state, "shopDeals", shop.get("storeId").getAsInt()).size());
        return brief;
    }

    static JsonArray briefs(StubState state, List<JsonObject> shops) {
        JsonArray briefs = new JsonArray();
        for (JsonObject shop : shops) {
            briefs.add(brief(state, shop));
        }
        return briefs;
    }

    static JsonObject voucher(JsonObject shop, JsonObject voucher) {
        JsonObject found = voucher.deepCopy();
        found.add("name", shop.get("name"));
        found.add("imageUrl", shop.get("imageUrl"));
        found.add("storeLinkUser", shop.get("storeLinkUser"));
        return found;
    }

    /** The rows from the "offset" header on, at most "limit" of them. */
    static JsonArray page(StubRequest request, JsonArray rows) {
        int offset = request.header("offset") == null ? 0 : parse(request.header("offset"));
        int limit = request.header("limit") == null ? rows.size() : parse(request.header("limit"));
        JsonArray page = new JsonArray();
        for (int i = offset; i < rows.size() && i < offset + limit; i++) {
            page.add(rows.get(i));
        }
        return page;
    }

    /** The user and shop of a favourites/{add,remove,check}/userid/{u}/storeid/{s} call, for the signed-in user only. */
    static JsonObject favourite(StubState state, StubRequest request) {
        JsonObject user = AuthEndpoints.signedUser(state, request, request.segmentInt(0));
        if (user == null) {
            return null;
        }
        JsonObject favourite = new JsonObject();
        favourite.addProperty("userid", request.segmentInt(0));
        favourite.addProperty("storeId", request.segmentInt(2));
        return favourite;
    }

    static int indexOf(StubState state, JsonObject favourite) {
        JsonArray favourites = state.list("shopFavourites");
        for (int i = 0; i < favourites.size(); i++) {
            if (favourites.get(i).equals(favourite)) {
                return i;
            }
        }
        return -1;
    }
}
