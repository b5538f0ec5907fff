package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;

import java.time.LocalDate;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.List;

/** Help, news and content: FAQ, help tickets, contact, missed check-ins, news, legal pages. */
final class ContentEndpoints {

    private ContentEndpoints() {
    }

    static void register(StubServer server) {
        registerHelp(server);
        registerNews(server);
        registerLegal(server);
        registerNotifications(server);
        registerThemes(server);
        registerAppReward(server);
        StubState state = server.state;
        // The most viewed questions first: faq/top/<offset>/<limit>.
        server.route("/faq/top", request -> {
            List<JsonObject> faqs = objects(state.list("faqs"));
            faqs.sort((a, b) -> b.get("views").getAsInt() - a.get("views").getAsInt());
            int offset = request.segmentInt(0);
            int limit = request.segmentInt(1);
            JsonArray page = new JsonArray();
            for (int i = offset; i < faqs.size() && i < offset + limit; i++) {
                page.add(faqs.get(i));
            }
            return StubState.success(page);
        });
        server.route("/faq/categories", request -> StubState.success(state.list("faqCategories")));
        server.route("/faq/category", request -> {
            JsonArray questions = new JsonArray();
            for (JsonObject faq : objects(state.list("faqs"))) {
                if (faq.get("categoryId").getAsInt() == request.segmentInt(0)) {
                    questions.add(faq);
                }
            }
            return StubState.success(questions);
        });
    }

    /** Help: topics, the user's tickets, the contact form, missed check-in claims. */
    static void registerHelp(StubServer server) {
        StubState state = server.state;
        server.route("/help/natures", request -> StubState.success(state.list("natures")));
        server.route("/help/tickets", request -> {
            JsonObject user = AuthEndpoints.signedUser(state, request, request.segmentInt(0));
            if (user == null) {
                return StubState.failure("Not signed in.");
            }
            JsonArray tickets = new JsonArray();
            for (JsonObject ticket : objects(state.list("tickets"))) {
                if (ticket.get("userid").getAsInt() == user.get("userid").getAsInt()) {
                    tickets.add(ticket);
                }
            }
            return StubState.success(tickets);
        });
        server.route("/help/contact", request -> {
            JsonObject user = AuthEndpoints.signedUser(state, request, Integer.parseInt(request.field("userid")));
            JsonObject nature = state.find("natures", "natureId", request.field("natureId"));
            if (user == null) {
                return StubState.failure("Not signed in.");
            }
            if (nature == null || !nature.get("page").getAsString().equals("contact")) {
                return StubState.failure("Please choose a topic.");
            }
            if (request.field("message").trim().length() < 3) {
                return StubState.failure("Please write your question.");
            }
            JsonObject ticket = addTicket(state, user, nature, "help");
            ticket.addProperty("message", request.field("message"));
            return StubState.message("SUCCESS", "Thank you, " + request.field("name").trim() + ". We answer your question within two working days.");
        });
        // The shops the user went to on a date: help/stores/<userid>/<y-m-d>.
        server.route("/help/stores", request -> {
            JsonObject user = AuthEndpoints.signedUser(state, request, request.segmentInt(0));
            if (user == null) {
                return StubState.failure("Not signed in.");
            }
            String[] ymd = request.segments()[1].split("-");
            LocalDate date = LocalDate.of(Integer.parseInt(ymd[0]), Integer.parseInt(ymd[1]), Integer.parseInt(ymd[2]));
            JsonArray shops = new JsonArray();
            for (JsonObject visit : objects(state.list("shopVisits"))) {
                if (visit.get("userid").getAsInt() == user.get("userid").getAsInt()
                        && LocalDate.now().minusDays(visit.get("daysAgo").getAsInt()).equals(date)) {
                    shops.add(visit);
                }
            }
            return StubState.success(shops);
        });
        server.route("/help/upload", request -> {
            if (request.files.isEmpty() || state.user(Integer.parseInt(request.field("userid"))) == null) {
                return StubState.failure("No file received.");
            }
            JsonObject upload = new JsonObject();
            upload.addProperty("userid", Integer.parseInt(request.field("userid")));
            upload.addProperty("path", "uploads/tickets/" + (state.list("uploads").size() + 1) + ".jpg");
            upload.addProperty("bytes", request.files.values().iterator().next().length);
            state.list("uploads").add(upload);
            JsonObject answer = StubState.message("SUCCESS", "");
            answer.addProperty("path", upload.get("path").getAsString());
            return answer;
        });
        server.route("/help/ticket", request -> {
            JsonObject user = AuthEndpoints.signedUser(state, request, Integer.parseInt(request.field("userid")));
            JsonObject nature = state.find("natures", "natureId", request.field("natureId"));
            JsonObject upload = state.find("uploads", "path", request.field("image"));
            if (user == null) {
                return StubState.failure("Not signed in.");
            }
            if (nature == null || upload == null || upload.get("userid").getAsInt() != user.get("userid").getAsInt()) {
                return StubState.failure("Your screenshot was not received; please send it again.");
            }
            JsonObject ticket = addTicket(state, user, nature, request.field("shop"));
            for (String field : new String[]{"storeid", "purchasedate", "ordernumber", "amount", "remarks", "image"}) {
                ticket.addProperty(field, request.field(field));
            }
            return StubState.message("SUCCESS", "We have received your claim for " + request.field("shop") + " and look into it within five working days.");
        });
    }

    /** News articles, their comments (newest first) and posting a comment. */
    static void registerNews(StubServer server) {
        StubState state = server.state;
        server.route("/news", request -> StubState.success(state.list("news")));
        server.route("/news/comments", request -> {
            JsonArray comments = new JsonArray();
            for (JsonObject comment : objects(state.list("newsComments"))) {
                if (comment.get("newsId").getAsInt() == request.segmentInt(0)) {
                    comments.add(comment);
                }
            }
            return StubState.success(comments);
        });
        server.route("/news/comment", request -> {
            JsonObject user = AuthEndpoints.signedUser(state, request, Integer.parseInt(request.field("userid")));
            String text = request.field("comment").trim();
            if (user == null) {
                return StubState.failure("Not signed in.");
            }
            if (state.find("news", "newsId", request.field("newsid")) == null || text.length() < 10) {
                return StubState.failure("Your comment could not be placed.");
            }
            JsonObject comment = new JsonObject();
            comment.addProperty("commentId", state.nextId("newsComments", "commentId"));
            comment.addProperty("newsId", Integer.parseInt(request.field("newsid")));
            comment.addProperty("userid", user.get("userid").getAsInt());
            comment.addProperty("name", (user.get("first_name").getAsString() + " " + user.get("last_name").getAsString()).trim());
            comment.addProperty("date", LocalDate.now().format(DateTimeFormatter.ofPattern("dd-MM-yyyy")));
            comment.addProperty("comment", text);
            comment.add("adminName", JsonNull.INSTANCE);
            comment.add("adminReply", JsonNull.INSTANCE);
            JsonArray comments = StubState.arrayOf(comment);
            comments.addAll(state.list("newsComments"));
            state.data.add("newsComments", comments);
            return StubState.message("SUCCESS", "Thank you for your comment.");
        });
    }

    /** The legal pages: content/terms, content/privacy, content/disclaimer and content/impressum. */
    static void registerLegal(StubServer server) {
        for (String urlKey : new String[]{"terms", "privacy", "disclaimer", "impressum"}) {
            server.route("/content/" + urlKey, request -> {
                JsonObject page = server.state.find("legalPages", "urlKey", urlKey);
                return page == null ? StubState.failure("This page is not available.") : StubState.success(StubState.arrayOf(page));
            });
        }
    }

    /** The user's notifications, newest first: notifications/user/<userid>. */
    static void registerNotifications(StubServer server) {
        server.route("/notifications/user", request -> {
            JsonObject user = AuthEndpoints.signedUser(server.state, request, request.segmentInt(0));
            if (user == null) {
                return StubState.failure("Not signed in.");
            }
            List<JsonObject> mine = new ArrayList<>();
            for (JsonObject notification : objects(server.state.list("notifications"))) {
                if (notification.get("userid").getAsInt() == user.get("userid").getAsInt()) {
                    mine.add(notification);
                }
            }
            mine.sort((a, b) -> b.get("sent").getAsString().compareTo(a.get("sent").getAsString()));
            JsonArray answer = new JsonArray();
            mine.forEach(answer::add);
            return StubState.success(answer);
        });
    }

    /**
     * A theme page: themes/<id>. Type "2" adds the tab names and top vouchers; the full image is
     * sent only when the theme has no banners. An unknown theme still carries the header fields,
     * which the app reads before the status.
     */
    static void registerThemes(StubServer server) {
        server.route("/themes", request -> {
            JsonObject theme = server.state.find("themes", "themeId", request.segmentInt(0));
            if (theme == null) {
                JsonObject answer = StubState.failure("This theme is over.");
                for (String field : new String[]{"description", "themeTitle", "themeType"}) {
                    answer.addProperty(field, "");
                }
                return answer;
            }
            JsonObject answer = StubState.message("SUCCESS", "");
            for (String field : new String[]{"description", "themeTitle", "themeType", "stores", "deals", "banners"}) {
                answer.add(field, theme.get(field));
            }
            if (theme.get("themeType").getAsString().equals("2")) {
                answer.add("themeTabsNames", theme.get("themeTabsNames"));
                answer.add("topVouchers", theme.get("topVouchers"));
            }
            if (theme.getAsJsonArray("banners").size() == 0) {
                answer.add("fullImage", theme.get("fullImage"));
            }
            return answer;
        });
    }

    /**
     * The app reward, for the users it is offered to (appRewardOffers): action "check" answers the
     * offer (JSON); "add" adds its amount to the balance, ends the offer and answers the text the
     * popup shows.
     */
    static void registerAppReward(StubServer server) {
        StubState state = server.state;
        server.route("/reward/app", request -> {
            JsonObject user = AuthEndpoints.signedUser(state, request, Integer.parseInt(request.field("userid")));
            JsonObject reward = state.data.getAsJsonObject("appReward");
            boolean offered = user != null && state.list("appRewardOffers").contains(user.get("userid"));
            if (request.field("action").equals("check")) {
                return offered ? StubState.success(reward) : StubState.failure("No reward to offer.");
            }
            if (!offered) {
                return "This reward is no longer available.";
            }
            state.list("appRewardOffers").remove(user.get("userid"));
            user.addProperty("Saldo", user.get("Saldo").getAsDouble() + reward.get("amount").getAsDouble());
            return reward.get("addedText").getAsString();
        });
    }

    /** A new ticket of the user, listed first: status New, dated today. */
    static JsonObject addTicket(StubState state, JsonObject user, JsonObject nature, String shop) {
        JsonObject ticket = new JsonObject();
        ticket.addProperty("ticketId", state.nextId("tickets", "ticketId"));
        ticket.addProperty("userid", user.get("userid").getAsInt());
        ticket.addProperty("status", "New");
        ticket.addProperty("topic", nature.get("name").getAsString());
        ticket.addProperty("shop", shop);
        ticket.addProperty("date", LocalDate.now().toString());
        JsonArray tickets = new JsonArray();
        tickets.add(ticket);
        tickets.addAll(state.list("tickets"));
        state.data.add("tickets", tickets);
        return ticket;
    }

    static List<JsonObject> objects(JsonArray array) {
        List<JsonObject> list = new ArrayList<>();
        for (JsonElement element : array) {
            list.add(element.getAsJsonObject());
        }
        return list;
    }
}
