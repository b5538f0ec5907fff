package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.time.Duration;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Random;

/** Games and community: bingo, jackpot, lottery, auction, competitions, testimonials. */
final class GamesEndpoints {

    private static final DateTimeFormatter TIME = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss");
    private static final DateTimeFormatter DAY = DateTimeFormatter.ofPattern("dd-MM-yyyy");
    /** The twelve lines a bingo card wins with: five rows, five columns, two diagonals. */
    private static final int[][] LINES = new int[12][];

    static {
        for (int i = 0; i < 5; i++) {
            LINES[i] = new int[]{i * 5, i * 5 + 1, i * 5 + 2, i * 5 + 3, i * 5 + 4};
            LINES[5 + i] = new int[]{i, i + 5, i + 10, i + 15, i + 20};
        }
        LINES[10] = new int[]{0, 6, 12, 18, 24};
        LINES[11] = new int[]{4, 8, 12, 16, 20};
    }

    private GamesEndpoints() {
    }

    static void register(StubServer server) {
        registerBingo(server, server.state);
        registerPages(server, server.state);
        registerJackpot(server, server.state);
        registerLottery(server, server.state);
        registerTestimonials(server, server.state);
        registerCompetitions(server, server.state);
    }

    // ---- Competitions: running and finished contests, their questions, proofs and the entries ----

    private static void registerCompetitions(StubServer server, StubState state) {
        server.route("/contests", request -> {
            JsonArray contests = new JsonArray();
            for (JsonElement element : state.list("contests")) {
                JsonObject contest = element.getAsJsonObject().deepCopy();
                int compId = contest.get("compId").getAsInt();
                contest.addProperty("is_answered", entry(state, compId, request.segmentInt(0)) != null ? "yes" : "no");
                contest.addProperty("userCount", entries(state, compId).size());
                contests.add(contest);
            }
            return StubState.success(contests);
        });
        server.route("/competitions/questions", request -> StubState.success(questions(state, request.segmentInt(0))));
        server.route("/contests/transactions", request -> {
            for (JsonElement purchase : state.list("contestTransactions")) {
                JsonObject bought = purchase.getAsJsonObject();
                if (bought.get("userid").getAsString().equals(request.field("userid")) && bought.get("storeId").getAsString().equals(request.field("typeid"))
                        && bought.get("date").getAsString().compareTo(request.field("date")) >= 0) {
                    return StubState.success(bought);
                }
            }
            return StubState.failure("We have no purchase of yours at this shop since the competition started.");
        });
        server.route("/contests/proof", request -> {
            JsonObject user = state.user(Integer.parseInt(request.field("userid")));
            if (user == null || request.files.get("cmp_proof_file") == null) {
                return StubState.failure("No proof received.");
            }
            JsonObject proof = new JsonObject();
            proof.addProperty("path", "proofs/" + request.field("compid") + "-" + request.field("userid") + "-" + (state.list("contestProofs").size() + 1) + ".pdf");
            proof.addProperty("name", request.field("file_name"));
            proof.addProperty("bytes", request.files.get("cmp_proof_file").length);
            state.list("contestProofs").add(proof);
            JsonObject answer = StubState.message("Success", "");
            answer.add("path", proof.get("path"));
            return answer;
        });
        server.route("/competitions/answer", request -> {
            JsonObject user = request.user();
            JsonObject contest = state.find("contests", "compId", request.field("compid"));
            if (user == null || contest == null || !LocalDate.parse(contest.get("expireDate").getAsString(), DAY).isAfter(LocalDate.now())) {
                return StubState.failure("This competition is closed.");
            }
            if (entry(state, contest.get("compId").getAsInt(), user.get("userid").getAsInt()) != null) {
                return StubState.failure("You already take part in this competition.");
            }
            List<String> ids = new ArrayList<>();
            for (JsonElement question : questions(state, contest.get("compId").getAsInt())) {
                ids.add(question.getAsJsonObject().get("questionId").getAsString());
            }
            List<String> answers = split(request.field("answer"));
            if (!ids.isEmpty() && (!split(request.field("questionid")).equals(ids) || answers.size() != ids.size() || answers.contains(""))) {
                return StubState.failure("Please answer every question.");
            }
            if (contest.get("isUpload").getAsInt() == 1 && state.find("contestProofs", "path", request.field("uploadedFilePath")) == null) {
                return StubState.failure("Please upload your proof of purchase.");
            }
            double fee = contest.get("joinType").getAsString().equalsIgnoreCase("paid") ? contest.get("joinFee").getAsDouble() : 0;
            if (user.get("Saldo").getAsDouble() < fee) {
                return StubState.failure("Your balance is too low for the entry fee.");
            }
            user.addProperty("Saldo", user.get("Saldo").getAsDouble() - fee);
            JsonObject entry = new JsonObject();
            entry.add("compId", contest.get("compId"));
            entry.add("userid", user.get("userid"));
            entry.addProperty("answers", request.field("answer"));
            entry.addProperty("proof", request.field("uploadedFilePath"));
            state.list("contestEntries").add(entry);
            return StubState.message("Success", "You take part in " + contest.get("title").getAsString() + ".");
        });
    }

    private static JsonArray questions(StubState state, int compId) {
        JsonArray questions = new JsonArray();
        for (JsonElement question : state.list("contestQuestions")) {
            if (question.getAsJsonObject().get("compId").getAsInt() == compId) {
                questions.add(question);
            }
        }
        return questions;
    }

    private static List<JsonObject> entries(StubState state, int compId) {
        List<JsonObject> found = new ArrayList<>();
        for (JsonElement entry : state.list("contestEntries")) {
            if (entry.getAsJsonObject().get("compId").getAsInt() == compId) {
                found.add(entry.getAsJsonObject());
            }
        }
        return found;
    }

    private static JsonObject entry(StubState state, int compId, int userId) {
        for (JsonObject entry : entries(state, compId)) {
            if (entry.get("userid").getAsInt() == userId) {
                return entry;
            }
        }
        return null;
    }

    // ---- Testimonials: one per user, with an uploaded photo and shops from the shop list ----

    private static void registerTestimonials(StubServer server, StubState state) {
        server.route("/settings/testimonial", request -> StubState.success(state.data.getAsJsonObject("testimonialLabels")));
        server.route("/testimonials", request -> {
            JsonArray all = state.list("testimonials");
            JsonArray newestFirst = new JsonArray();
            for (int i = all.size() - 1; i >= 0; i--) {
                newestFirst.add(all.get(i));
            }
            return StubState.success(newestFirst);
        });
        server.route("/testimonials/upload", request -> {
            JsonObject user = state.user(Integer.parseInt(request.field("userid")));
            if (user == null || request.files.get("file") == null) {
                return StubState.failure("No photo received.");
            }
            String path = user.get("userid").getAsInt() + "_testimonial-" + (state.list("testimonialPhotos").size() + 1) + ".jpg";
            state.list("testimonialPhotos").add(path.substring(path.indexOf('_') + 1));
            JsonObject answer = StubState.message("Success", "");
            answer.addProperty("path", path);
            return answer;
        });
        server.route("/testimonials/add", request -> {
            JsonObject user = request.user();
            if (user == null) {
                return StubState.failure("Not signed in.");
            }
            if (user.get("is_testimonial").getAsString().equalsIgnoreCase("Yes")) {
                return StubState.failure("You have already written a testimonial.");
            }
            if (!split(join(state.list("testimonialPhotos"))).contains(request.field("testimonial_image"))) {
                return StubState.failure("Please add a photo.");
            }
            List<String> names = new ArrayList<>();
            for (String id : split(request.field("storeids"))) {
                JsonObject shop = state.find("shops", "storeId", id);
                if (shop == null) {
                    return StubState.failure("Unknown shop " + id + ".");
                }
                names.add(shop.get("name").getAsString());
            }
            JsonObject testimonial = new JsonObject();
            testimonial.addProperty("testId", state.nextId("testimonials", "testId"));
            for (String field : new String[]{"name", "title", "bespaard", "details"}) {
                testimonial.addProperty(field, request.field(field));
            }
            testimonial.addProperty("testimonialImage", request.field("testimonial_image"));
            testimonial.addProperty("storeIds", request.field("storeids"));
            testimonial.addProperty("storeNames", join(names));
            testimonial.addProperty("Rating", (int) Double.parseDouble(request.field("rating")));
            testimonial.addProperty("isReward", "No");
            testimonial.addProperty("dateCreated", LocalDateTime.now().format(TIME));
            testimonial.addProperty("dateUpdated", LocalDateTime.now().format(TIME));
            state.list("testimonials").add(testimonial);
            user.addProperty("is_testimonial", "Yes");
            return StubState.message("Success", "Thank you for your testimonial.");
        });
    }

    // ---- Lottery: the open draw with the user's lots, the finished draws with their winners ----

    private static void registerLottery(StubServer server, StubState state) {
        server.route("/lottery/active", request -> {
            JsonObject open = state.find("lotteries", "status", "active");
            if (open == null) {
                return StubState.failure("There is no draw open right now.");
            }
            JsonObject draw = open.deepCopy();
            JsonArray lots = new JsonArray();
            for (JsonElement lot : userLots(state, open, request.segmentInt(0))) {
                JsonObject entry = new JsonObject();
                entry.add("lotNumber", lot.getAsJsonObject().get("lotNumber"));
                lots.add(entry);
            }
            draw.add("lotNumber", lots);
            return StubState.success(StubState.arrayOf(draw));
        });
        server.route("/lottery/results", request -> {
            JsonArray finished = new JsonArray();
            for (JsonElement draw : state.list("lotteries")) {
                if (draw.getAsJsonObject().get("status").getAsString().equals("finished")) {
                    JsonObject copy = draw.getAsJsonObject().deepCopy();
                    copy.add("lotNumber", new JsonArray());
                    finished.add(copy);
                }
            }
            return StubState.success(finished);
        });
        server.route("/lottery/join", request -> {
            JsonObject user = request.user();
            JsonObject draw = state.find("lotteries", "lotteryId", request.field("lotteryid"));
            if (user == null || draw == null || !draw.get("status").getAsString().equals("active")) {
                return StubState.failure("This draw is not open.");
            }
            int lots = Integer.parseInt(request.field("lots"));
            int left = draw.get("maxLots").getAsInt() - userLots(state, draw, user.get("userid").getAsInt()).size();
            double cost = lots * draw.get("joinCost").getAsDouble();
            if (lots < 1 || lots > left) {
                return StubState.failure("You can take " + left + " more lots in this draw.");
            }
            if (user.get("Saldo").getAsDouble() < cost) {
                return StubState.failure("Your balance is too low for " + lots + " lots.");
            }
            user.addProperty("Saldo", user.get("Saldo").getAsDouble() - cost);
            for (int i = 0; i < lots; i++) {
                JsonObject lot = new JsonObject();
                lot.add("lotteryId", draw.get("lotteryId"));
                lot.add("userid", user.get("userid"));
                lot.addProperty("lotNumber", String.format("%02d%04d", draw.get("lotteryId").getAsInt(), state.list("lotteryLots").size() + 1));
                state.list("lotteryLots").add(lot);
            }
            return StubState.message("Success", "You have joined the draw with " + lots + " lots.");
        });
    }

    private static List<JsonElement> userLots(StubState state, JsonObject draw, int userId) {
        List<JsonElement> lots = new ArrayList<>();
        for (JsonElement lot : state.list("lotteryLots")) {
            if (lot.getAsJsonObject().get("lotteryId").getAsInt() == draw.get("lotteryId").getAsInt()
                    && lot.getAsJsonObject().get("userid").getAsInt() == userId) {
                lots.add(lot);
            }
        }
        return lots;
    }

    // ---- Jackpot: the pot grows with each ticket; the latest winner is today's and claims once ----

    private static void registerJackpot(StubServer server, StubState state) {
        server.route("/settings/jackpot", request -> StubState.success(state.data.getAsJsonObject("jackpotLabels")));
        server.route("/jackpot", request -> {
            JsonObject jackpot = state.data.getAsJsonObject("jackpot");
            JsonArray winners = state.list("jackpotWinners");
            JsonObject data = new JsonObject();
            data.addProperty("todayValue", jackpot.get("pot").getAsInt()
                    + state.list("jackpotTickets").size() * Integer.parseInt(jackpotSetting(state, "per_ticket_jackpot_value")));
            data.add("todayWinner", winners.size() == 0 ? new JsonObject() : winners.get(winners.size() - 1));
            data.add("allWinner", winners);
            data.add("jpSettings", jackpot.get("settings"));
            JsonObject answer = StubState.message("Success", "");
            answer.add("data", data);
            return answer;
        });
        server.route("/jackpot/ticket", request -> {
            JsonObject user = request.user();
            double cost = Double.parseDouble(jackpotSetting(state, "per_ticket_jackpot_cost"));
            if (user == null) {
                return StubState.failure("Not signed in.");
            }
            if (user.get("Saldo").getAsDouble() < cost) {
                return StubState.failure("Your balance is too low to buy a ticket.");
            }
            user.addProperty("Saldo", user.get("Saldo").getAsDouble() - cost);
            JsonObject ticket = new JsonObject();
            ticket.add("userid", user.get("userid"));
            ticket.addProperty("dateAdded", LocalDateTime.now().format(TIME));
            state.list("jackpotTickets").add(ticket);
            return StubState.message("Success", "Your ticket is in today's draw.");
        });
        server.route("/jackpot/claim", request -> {
            JsonObject user = request.user();
            JsonArray winners = state.list("jackpotWinners");
            JsonObject today = winners.size() == 0 ? null : winners.get(winners.size() - 1).getAsJsonObject();
            if (user == null || today == null || today.get("userid").getAsInt() != user.get("userid").getAsInt()) {
                return StubState.failure("You are not today's winner.");
            }
            if (today.get("is_claim").getAsInt() == 1) {
                return StubState.failure("You have already claimed this jackpot.");
            }
            today.addProperty("is_claim", 1);
            return StubState.message("Success", "You have claimed " + today.get("winnerValue").getAsString() + " cash coins.");
        });
    }

    private static String jackpotSetting(StubState state, String name) {
        for (JsonElement setting : state.data.getAsJsonObject("jackpot").getAsJsonArray("settings")) {
            if (setting.getAsJsonObject().get("name").getAsString().equals(name)) {
                return setting.getAsJsonObject().get("value").getAsString();
            }
        }
        return null;
    }

    // ---- Bingo and auction web pages: HTML of the rounds and the lots, linking to their own pages ----

    private static void registerPages(StubServer server, StubState state) {
        server.route("/content/mobile/bingo", request -> {
            StringBuilder html = new StringBuilder("<html><body><h1>Bingo rounds</h1><ul>");
            for (JsonElement element : state.list("bingoIterations")) {
                JsonObject round = element.getAsJsonObject();
                html.append("<li><a href=\"").append(site(request)).append("/web/bingo/").append(round.get("iterationid").getAsInt())
                        .append("\">Round ").append(round.get("iterationid").getAsInt()).append("</a>: ")
                        .append(round.get("is_cashed").getAsInt() == 1 ? "won" : split(round.get("total_drawn").getAsString()).size() + " numbers drawn")
                        .append("</li>");
            }
            return html.append("</ul></body></html>").toString();
        });
        server.route("/content/mobile/auction", request -> {
            StringBuilder html = new StringBuilder("<html><body><h1>Auction</h1><ul>");
            for (JsonElement element : state.list("auctions")) {
                JsonObject lot = element.getAsJsonObject();
                html.append("<li><a href=\"").append(site(request)).append("/web/auction/").append(lot.get("id").getAsInt())
                        .append("\">").append(lot.get("title").getAsString()).append("</a>: highest bid ")
                        .append(lot.get("highestBid").getAsInt()).append(" cash coins, closes ").append(lot.get("closes").getAsString())
                        .append("</li>");
            }
            return html.append("</ul></body></html>").toString();
        });
        server.route("/web/bingo", request -> {
            JsonObject round = state.find("bingoIterations", "iterationid", request.segmentInt(0));
            return round == null ? "<html><body>No such round.</body></html>"
                    : "<html><body><h1>Round " + round.get("iterationid").getAsInt() + "</h1><p>Drawn: "
                    + round.get("total_drawn").getAsString() + "</p></body></html>";
        });
        server.route("/web/auction", request -> {
            JsonObject lot = state.find("auctions", "id", request.segmentInt(0));
            return lot == null ? "<html><body>No such lot.</body></html>"
                    : "<html><body><h1>" + lot.get("title").getAsString() + "</h1><p>" + lot.get("description").getAsString()
                    + "</p><p>Highest bid: " + lot.get("highestBid").getAsInt() + " cash coins</p></body></html>";
        });
    }

    /** This server's address as the caller reached it. */
    private static String site(StubRequest request) {
        return "http://" + request.header("Host");
    }

    // ---- Bingo: one running game; its iterations hold the drawn numbers, the users' cards the claims ----

    private static void registerBingo(StubServer server, StubState state) {
        server.route("/bingo/game", request -> {
            JsonObject game = state.data.getAsJsonObject("bingoGame").deepCopy();
            game.addProperty("status", "1");
            return game;
        });
        server.route("/bingo/labels", request -> StubState.success(state.data.getAsJsonObject("bingoLabels")));
        server.route("/bingo/iteration", request -> {
            JsonObject iteration = state.find("bingoIterations", "iterationid", request.segmentInt(0));
            if (iteration == null) {
                return StubState.failure("Unknown round.");
            }
            JsonObject answer = iteration.deepCopy();
            answer.addProperty("sec", Duration.between(LocalDateTime.parse(iteration.get("date_created").getAsString(), TIME),
                    LocalDateTime.now()).getSeconds());
            return answer;
        });
        server.route("/bingo/cards/buy", request -> {
            JsonObject user = request.user();
            JsonObject game = state.data.getAsJsonObject("bingoGame");
            JsonObject iteration = state.find("bingoIterations", "iterationid", request.field("iterationid"));
            if (user == null || iteration == null) {
                return StubState.failure("Not signed in.");
            }
            if (iteration.get("is_cashed").getAsInt() == 1) {
                return StubState.failure("This round is over.");
            }
            JsonObject cards = bingoCards(state, user, iteration, true);
            JsonArray list = cards.getAsJsonArray("cards");
            double price = game.get("price").getAsDouble();
            if (list.size() >= 6) {
                return StubState.failure("You already have six cards.");
            }
            if (user.get("Saldo").getAsDouble() < price) {
                return StubState.failure("Your balance is too low to buy a card.");
            }
            user.addProperty("Saldo", user.get("Saldo").getAsDouble() - price);
            list.add(newCard(user.get("userid").getAsInt() * 1000 + iteration.get("iterationid").getAsInt() * 10 + list.size()));
            return StubState.message("Success", "Your card has been added.");
        });
        server.route("/bingo/cards", request -> {
            JsonObject user = request.user();
            JsonObject iteration = state.find("bingoIterations", "iterationid", request.segmentInt(0));
            JsonObject cards = user == null || iteration == null ? null : bingoCards(state, user, iteration, false);
            if (cards == null || cards.getAsJsonArray("cards").size() == 0) {
                return "0";
            }
            JsonObject answer = new JsonObject();
            JsonArray list = cards.getAsJsonArray("cards");
            for (int i = 0; i < 6; i++) {
                answer.addProperty("card" + (i + 1), i < list.size() ? list.get(i).getAsString() : "");
            }
            answer.addProperty("is_free", cards.get("is_free").getAsInt());
            answer.addProperty("selected_nums", join(cards.getAsJsonArray("selected")));
            return answer;
        });
        server.route("/bingo/claim", request -> {
            JsonObject user = request.user();
            JsonObject iteration = state.find("bingoIterations", "iterationid", request.field("iterationid"));
            JsonObject cards = user == null || iteration == null ? null : bingoCards(state, user, iteration, false);
            String label = request.field("label");
            int card = label.matches("c[1-6]n([1-9]|1[0-9]|2[0-5])") ? label.charAt(1) - '1' : -1;
            if (cards == null || card < 0 || card >= cards.getAsJsonArray("cards").size()) {
                return StubState.failure("This card is not yours.");
            }
            List<String> numbers = split(cards.getAsJsonArray("cards").get(card).getAsString());
            String number = request.field("number");
            if (!numbers.get(Integer.parseInt(label.substring(3)) - 1).equals(number)) {
                return StubState.failure("This number is not on that place of your card.");
            }
            if (!split(iteration.get("total_drawn").getAsString()).contains(number)) {
                return StubState.failure("This number has not been drawn.");
            }
            if (!split(join(cards.getAsJsonArray("selected"))).contains(label)) {
                cards.getAsJsonArray("selected").add(label);
            }
            return StubState.message("Success", "");
        });
        server.route("/bingo/call", request -> {
            JsonObject user = request.user();
            JsonObject iteration = state.find("bingoIterations", "iterationid", request.field("iterationid"));
            JsonObject cards = user == null || iteration == null ? null : bingoCards(state, user, iteration, false);
            if (cards == null) {
                return StubState.failure("You have no cards in this round.");
            }
            if (iteration.get("is_cashed").getAsInt() == 1) {
                return StubState.failure("This round has already been won.");
            }
            if (!hasFullLine(cards, split(iteration.get("total_drawn").getAsString()))) {
                return StubState.failure("None of your cards has a full line of drawn numbers.");
            }
            iteration.addProperty("winnerid", user.get("userid").getAsInt());
            iteration.addProperty("windate", LocalDateTime.now().format(TIME));
            iteration.addProperty("is_cashed", 1);
            iteration.addProperty("nextiteration", Duration.ofDays(1).getSeconds());
            return StubState.message("Success", "Bingo! You have won this round.");
        });
        server.route("/bingo/winner", request -> {
            JsonObject iteration = state.find("bingoIterations", "iterationid", request.segmentInt(0));
            if (iteration == null || iteration.get("is_cashed").getAsInt() != 1) {
                return StubState.failure("No winner yet.");
            }
            JsonObject answer = StubState.message("Success", "");
            answer.addProperty("winnerid", iteration.get("winnerid").getAsInt());
            return answer;
        });
    }

    /** The user's cards in the iteration; created empty when asked to, else null when none. */
    private static JsonObject bingoCards(StubState state, JsonObject user, JsonObject iteration, boolean create) {
        for (JsonElement element : state.list("bingoCards")) {
            JsonObject cards = element.getAsJsonObject();
            if (cards.get("userid").getAsInt() == user.get("userid").getAsInt()
                    && cards.get("iterationid").getAsInt() == iteration.get("iterationid").getAsInt()) {
                return cards;
            }
        }
        if (!create) {
            return null;
        }
        JsonObject cards = new JsonObject();
        cards.add("userid", user.get("userid"));
        cards.add("iterationid", iteration.get("iterationid"));
        cards.addProperty("is_free", 0);
        cards.add("cards", new JsonArray());
        cards.add("selected", new JsonArray());
        state.list("bingoCards").add(cards);
        return cards;
    }

    /** 25 different numbers from 1 to 60, the same ones for the same seed. */
    private static String newCard(long seed) {
        List<Integer> numbers = new ArrayList<>();
        for (int i = 1; i <= 60; i++) {
            numbers.add(i);
        }
        Collections.shuffle(numbers, new Random(seed));
        return join(numbers.subList(0, 25));
    }

    /** Whether a card has a line whose cells are all claimed and all drawn. */
    private static boolean hasFullLine(JsonObject cards, List<String> drawn) {
        List<String> selected = split(join(cards.getAsJsonArray("selected")));
        JsonArray list = cards.getAsJsonArray("cards");
        for (int card = 0; card < list.size(); card++) {
            List<String> numbers = split(list.get(card).getAsString());
            for (int[] line : LINES) {
                boolean full = true;
                for (int cell : line) {
                    full &= selected.contains("c" + (card + 1) + "n" + (cell + 1)) && drawn.contains(numbers.get(cell));
                }
                if (full) {
                    return true;
                }
            }
        }
        return false;
    }

    static List<String> split(String csv) {
        return csv.isEmpty() ? new ArrayList<>() : new ArrayList<>(Arrays.asList(csv.split(",")));
    }

    static String join(Iterable<?> values) {
        StringBuilder text = new StringBuilder();
        for (Object value : values) {
            text.append(text.length() == 0 ? "" : ",").append(value instanceof JsonElement ? ((JsonElement) value).getAsString() : value);
        }
        return text.toString();
    }
}
