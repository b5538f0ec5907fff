package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.math.BigInteger;
import java.time.LocalDate;
import java.time.format.DateTimeFormatter;
import java.util.Locale;
import java.util.Map;
import java.util.TreeMap;

/**
 * Account and cash-out: balance rows, cash-back details, avatar, cash-out page, payouts, gift
 * orders, payout history, bank and Mastercard details, profile, e-mail and password, birthday,
 * questionnaire and mailing lists. A payout or an order lowers the user's "Saldo" and is listed
 * in the history; a new password is the one the next login checks.
 */
final class AccountEndpoints {

    private static final DateTimeFormatter DAY = DateTimeFormatter.ofPattern("dd-MM-yyyy");

    private AccountEndpoints() {
    }

    static void register(StubServer server) {
        StubState state = server.state;
        // Balance: one row per kind of cash-back, then the balance and the total paid out so far.
        server.route("/account/balance", request -> {
            JsonObject user = AuthEndpoints.signedUser(state, request, request.segmentInt(0));
            if (user == null) {
                return StubState.failure("Not signed in.");
            }
            JsonArray rows = new JsonArray();
            for (JsonElement element : state.list("cashbackTypes")) {
                JsonObject type = element.getAsJsonObject();
                double sum = 0;
                for (JsonObject cashback : ofUser(state, "userCashbacks", user)) {
                    if (cashback.get("identifier").getAsString().equals(type.get("identifier").getAsString())) {
                        sum += cashback.has("Saldo") ? cashback.get("Saldo").getAsDouble() : cashback.get("cashbackValue").getAsDouble();
                    }
                }
                JsonObject row = type.deepCopy();
                row.addProperty("amount", money(sum));
                rows.add(row);
            }
            JsonObject balance = new JsonObject();
            balance.addProperty("title", "Your balance");
            balance.addProperty("amount", money(user.get("Saldo").getAsDouble()));
            rows.add(balance);
            double paid = 0;
            for (JsonObject payout : ofUser(state, "cashoutPayouts", user)) {
                paid += payout.get("paidAmount").getAsDouble();
            }
            for (JsonObject order : ofUser(state, "giftOrders", user)) {
                paid += order.get("totalPrice").getAsDouble();
            }
            JsonObject paidOut = new JsonObject();
            paidOut.addProperty("title", "Paid out so far");
            paidOut.addProperty("secondaryAmount", money(paid));
            rows.add(paidOut);
            return StubState.success(rows);
        });
        server.route("/account/cashback", request -> {
            JsonObject user = AuthEndpoints.signedUser(state, request, request.segmentInt(0));
            if (user == null) {
                return StubState.failure("Not signed in.");
            }
            JsonArray found = new JsonArray();
            for (JsonObject cashback : ofUser(state, "userCashbacks", user)) {
                if (cashback.get("identifier").getAsString().equals(request.field("identifier"))) {
                    found.add(cashback);
                }
            }
            return StubState.success(found);
        });
        // The avatar comes as a multipart upload that names its user.
        server.route("/user/avatar", request -> {
            JsonObject user = state.user(Integer.parseInt(request.field("userid")));
            byte[] image = request.files.get("avatar");
            if (user == null || image == null || image.length == 0) {
                return StubState.failure("No picture was received.");
            }
            String path = "avatars/" + user.get("userid").getAsString() + "-" + image.length + ".jpg";
            user.addProperty("Avatar", path);
            JsonObject answer = StubState.message("Success", "Your picture has been saved.");
            answer.addProperty("path", path);
            answer.addProperty("resource_path", path);
            return answer;
        });
        // Pages named by one parameter: the cash-out page and the mailing lists.
        server.route("/account/page", request -> {
            if (request.field("identifiername").equals("cashout")) {
                return StubState.success(state.data.get("cashoutPage"));
            }
            if (request.field("page").equals("userMailList")) {
                return StubState.success(state.list("mailingLists"));
            }
            return StubState.failure("Unknown page.");
        });
        server.route("/cashout/payout", request -> {
            JsonObject user = request.user();
            if (user == null) {
                return StubState.failure("Not signed in.");
            }
            double amount = Double.parseDouble(request.field("amount").replace(',', '.'));
            String method = request.field("cardtype").isEmpty() ? request.field("method") : request.field("cardtype");
            if (amount <= 0 || amount > user.get("Saldo").getAsDouble()) {
                return StubState.failure("Your balance is too low for this payout.");
            }
            if (method.equals("bank") && !validIban(request.field("account"))) {
                return StubState.failure("This IBAN is not valid.");
            }
            user.addProperty("Saldo", round(user.get("Saldo").getAsDouble() - amount));
            JsonObject payout = new JsonObject();
            payout.addProperty("cashoutid", state.nextId("cashoutPayouts", "cashoutid"));
            payout.addProperty("userid", user.get("userid").getAsInt());
            payout.addProperty("status", "in behandeling");
            payout.addProperty("paidAmount", money(amount));
            payout.addProperty("paymentDate", "");
            payout.addProperty("dateCreated", LocalDate.now().format(DAY));
            payout.addProperty("method", method);
            payout.addProperty("name", request.field("name"));
            payout.addProperty("account", request.field("account"));
            state.list("cashoutPayouts").add(payout);
            return StubState.message("SUCCESS", "Your payout of € " + money(amount) + " is on its way.");
        });
        server.route("/cashout/products", request -> {
            JsonArray products = new JsonArray();
            for (JsonElement element : state.list("giftProducts")) {
                if (element.getAsJsonObject().get("kind").getAsString().equals(request.segments()[0])) {
                    products.add(element);
                }
            }
            return StubState.success(products);
        });
        server.route("/cashout/shipping", request -> StubState.success(state.list("shippingBrackets")));
        // A gift order: the server prices the items itself, with shipping by weight for gifts.
        server.route("/cashout/order", request -> {
            JsonObject user = request.user();
            if (user == null) {
                return StubState.failure("Not signed in.");
            }
            double total = 0;
            int weight = 0;
            JsonArray details = new JsonArray();
            for (String item : request.field("items").split(",")) {
                JsonObject product = state.find("giftProducts", "id", item.split(":")[0]);
                int quantity = Integer.parseInt(item.split(":")[1]);
                if (product == null || quantity < 1) {
                    return StubState.failure("This product can't be ordered.");
                }
                total += quantity * product.get("prijs").getAsDouble();
                weight += quantity * product.get("gewicht").getAsInt();
                JsonObject detail = new JsonObject();
                detail.add("id", product.get("id"));
                detail.add("title", product.get("title"));
                detail.addProperty("aantal", quantity);
                detail.add("prijs", product.get("prijs"));
                details.add(detail);
            }
            if (request.field("type").equals("cadeaus")) {
                for (JsonElement element : state.list("shippingBrackets")) {
                    JsonObject bracket = element.getAsJsonObject();
                    if (weight >= bracket.get("fromWeight").getAsInt() && weight <= bracket.get("toWeight").getAsInt()) {
                        total += bracket.get("amount").getAsDouble();
                        break;
                    }
                }
            }
            if (total > user.get("Saldo").getAsDouble()) {
                return StubState.failure("The order costs more than your balance.");
            }
            user.addProperty("Saldo", round(user.get("Saldo").getAsDouble() - total));
            JsonObject order = new JsonObject();
            order.addProperty("id", state.nextId("giftOrders", "id"));
            order.addProperty("userid", user.get("userid").getAsInt());
            order.addProperty("status", "onverzonden");
            order.addProperty("totalPrice", money(total));
            order.addProperty("date_posted", LocalDate.now().format(DAY));
            order.add("details", details);
            state.list("giftOrders").add(order);
            return StubState.message("SUCCESS", "Thank you for your order of € " + money(total) + ".");
        });
        // Payout history: money payouts, gift orders, and the money paid per year.
        server.route("/cashout/bank", request -> historyOf(state, request, "cashoutPayouts"));
        server.route("/cashout/gifts", request -> historyOf(state, request, "giftOrders"));
        server.route("/cashout/years", request -> {
            JsonObject user = AuthEndpoints.signedUser(state, request, request.segmentInt(0));
            if (user == null) {
                return StubState.failure("Not signed in.");
            }
            Map<Integer, JsonObject> years = new TreeMap<>();
            for (JsonObject payout : ofUser(state, "cashoutPayouts", user)) {
                int year = LocalDate.parse(payout.get("dateCreated").getAsString().substring(0, 10), DAY).getYear();
                JsonObject total = years.computeIfAbsent(year, y -> new JsonObject());
                total.addProperty("Year", year);
                total.addProperty("cashoutid", payout.get("cashoutid").getAsInt());
                double sum = total.has("paidAmount") ? total.get("paidAmount").getAsDouble() : 0;
                total.addProperty("paidAmount", money(sum + payout.get("paidAmount").getAsDouble()));
            }
            JsonArray rows = new JsonArray();
            years.values().forEach(rows::add);
            return StubState.success(rows);
        });
        server.route("/account/mastercard", request -> {
            JsonObject user = request.user();
            if (user == null) {
                return StubState.failure("Not signed in.");
            }
            if (!request.field("number").matches("[0-9]{9,}")) {
                return StubState.failure("A card number has 9 digits.");
            }
            user.addProperty("masterCardNumber", request.field("number"));
            return StubState.message("SUCCESS", "Your card number has been saved.");
        });
        server.route("/account/mastercard/order", request -> {
            JsonObject user = request.user();
            if (user == null) {
                return StubState.failure("Not signed in.");
            }
            JsonObject order = new JsonObject();
            for (Map.Entry<String, String> field : request.form.entrySet()) {
                order.addProperty(field.getKey(), field.getValue());
            }
            state.list("cardOrders").add(order);
            user.addProperty("masterCardTitle", request.field("name_on_card"));
            return StubState.message("SUCCESS", "Your Mastercard has been ordered: it arrives within ten days.");
        });
        server.route("/content/mastercard-terms", request -> StubState.success(StubState.arrayOf(state.data.get("mastercardTerms"))));
        // Profile changes, told apart by "info_type".
        server.route("/user/update", request -> {
            JsonObject user = request.user();
            if (user == null) {
                return StubState.failure("Not signed in.");
            }
            switch (request.field("info_type")) {
                case "updatebank":
                    if (!validIban(request.field("bacs_acc_number"))) {
                        return StubState.failure("This IBAN is not valid.");
                    }
                    user.addProperty("accountTitle", request.field("bacs_acc_name"));
                    user.addProperty("accountNumber", request.field("bacs_acc_number"));
                    user.addProperty("location", request.field("woonplaats"));
                    user.addProperty("BicCode", request.field("bacs_bic_code"));
                    return StubState.message("SUCCESS", "Your bank details have been saved.");
                case "newemail":
                    if (state.find("users", "eMail", request.field("email")) != null) {
                        return StubState.failure("The address //1 is already in use.");
                    }
                    user.addProperty("eMail", request.field("email"));
                    return StubState.message("SUCCESS", "Your e-mail address has been changed.");
                case "update_email":
                    user.addProperty("passwordMd5", request.field("pass"));
                    return StubState.message("SUCCESS", "Your password has been changed.");
                case "personal_info":
                    String[] dob = request.field("dob").split("-");
                    user.addProperty("first_name", request.field("first_name"));
                    user.addProperty("last_name", request.field("last_name"));
                    user.addProperty("houseNumber", request.field("house_number"));
                    user.addProperty("suffix", request.field("suffix"));
                    user.addProperty("Street", request.field("street1"));
                    user.addProperty("postCode", request.field("postcode"));
                    user.addProperty("city", request.field("city"));
                    user.addProperty("Phone", request.field("phone"));
                    user.addProperty("gender", request.field("gender"));
                    if (dob.length == 3) {
                        user.addProperty("dob", dob[2] + "-" + dob[1] + "-" + dob[0]);
                    }
                    return StubState.message("SUCCESS", "Your profile has been saved.");
                default:
                    return StubState.failure("Unknown change.");
            }
        });
        server.route("/user/complete", request -> {
            JsonObject user = state.user(request.segmentInt(0));
            for (String field : new String[]{"first_name", "last_name", "Street", "houseNumber", "postCode", "city", "Phone"}) {
                if (user == null || !user.has(field) || user.get(field).getAsString().isEmpty()) {
                    return StubState.failure("Your profile is not complete yet.");
                }
            }
            return StubState.message("SUCCESS", "Your profile is complete.");
        });
        server.route("/account/dob", request -> {
            JsonObject user = request.user();
            if (user == null) {
                return StubState.failure("Not signed in.");
            }
            if (user.has("Dob_Set") && user.get("Dob_Set").getAsInt() == 1) {
                return StubState.failure("Your birthday is already set.");
            }
            user.addProperty("dob", request.field("dob"));
            user.addProperty("Dob_Set", 1);
            return StubState.message("SUCCESS", "Your birthday has been saved.");
        });
        // The questionnaire: the questions with the user's answers, and the answers sent back.
        server.route("/account/questions", request -> {
            JsonObject user = AuthEndpoints.signedUser(state, request, request.segmentInt(0));
            if (user == null) {
                return StubState.failure("Not signed in.");
            }
            if (request.method.equals("POST")) {
                JsonObject answers = JsonParser.parseString(request.field("answers")).getAsJsonObject();
                if (answers.size() != state.list("profileQuestions").size()) {
                    return StubState.failure("Please answer every question.");
                }
                user.add("answers", answers);
                return StubState.message("SUCCESS", "Thank you for your answers.");
            }
            JsonArray questions = new JsonArray();
            int number = 1;
            for (JsonElement element : state.list("profileQuestions")) {
                JsonObject question = element.getAsJsonObject().deepCopy();
                JsonObject answers = user.has("answers") ? user.getAsJsonObject("answers") : new JsonObject();
                question.addProperty("answer", answers.has("" + number) ? answers.get("" + number).getAsString() : "");
                questions.add(question);
                number++;
            }
            return StubState.success(questions);
        });
        server.route("/account/maillist", request -> {
            JsonObject user = request.user();
            if (user == null) {
                return StubState.failure("Not signed in.");
            }
            String lists = request.field("lists");
            user.addProperty("userMailList", lists.isEmpty() ? "off" : lists.replace('-', ','));
            return StubState.message("SUCCESS", "Your mailing lists have been saved.");
        });
        // Closing the account: the reasons and the reward for staying; then closing or staying.
        server.route("/account/close", request -> {
            JsonObject user = AuthEndpoints.signedUser(state, request, request.segmentInt(0));
            JsonObject closing = state.data.getAsJsonObject("accountClosing");
            if (user == null) {
                return StubState.failure("Not signed in.");
            }
            if (request.method.equals("GET")) {
                JsonObject details = closing.deepCopy();
                details.addProperty("needs_answer", user.has("rewardTaken") ? "no" : "yes");
                return StubState.success(details);
            }
            if (request.field("action").equals("reactivate")) {
                if (user.has("rewardTaken")) {
                    return StubState.failure("You already had your reward for staying.");
                }
                user.addProperty("rewardTaken", true);
                user.addProperty("Saldo", round(user.get("Saldo").getAsDouble() + closing.get("reward").getAsDouble()));
                return StubState.message("SUCCESS", "Thank you for staying: € " + closing.get("reward").getAsString() + " has been added to your balance.");
            }
            user.addProperty("closed", true);
            user.addProperty("closeReason", request.field("question") + ": " + request.field("answer"));
            user.addProperty("passwordMd5", "");
            return StubState.message("SUCCESS", "Your account has been closed.");
        });
        // Pauses the e-mails; dates come as month-day-year.
        server.route("/account/pause", request -> {
            JsonObject user = request.user();
            if (user == null) {
                return StubState.failure("Not signed in.");
            }
            DateTimeFormatter monthFirst = DateTimeFormatter.ofPattern("M-d-yyyy", Locale.ROOT);
            if (LocalDate.parse(request.field("to"), monthFirst).isBefore(LocalDate.parse(request.field("from"), monthFirst))) {
                return StubState.failure("The pause ends before it starts.");
            }
            user.addProperty("blockNotificationStart", request.field("from"));
            user.addProperty("blockNotificationTo", request.field("to"));
            return StubState.message("SUCCESS", "Your e-mails are paused.");
        });
    }

    /** The entries of the named list that belong to the user. */
    static Iterable<JsonObject> ofUser(StubState state, String list, JsonObject user) {
        java.util.List<JsonObject> found = new java.util.ArrayList<>();
        for (JsonElement element : state.list(list)) {
            if (element.getAsJsonObject().get("userid").getAsInt() == user.get("userid").getAsInt()) {
                found.add(element.getAsJsonObject());
            }
        }
        return found;
    }

    static JsonObject historyOf(StubState state, StubRequest request, String list) {
        JsonObject user = AuthEndpoints.signedUser(state, request, request.segmentInt(0));
        if (user == null) {
            return StubState.failure("Not signed in.");
        }
        JsonArray entries = new JsonArray();
        ofUser(state, list, user).forEach(entries::add);
        return StubState.success(entries);
    }

    /** ISO 13616: the first four characters moved to the end, letters as 10..35, mod 97 is 1. */
    static boolean validIban(String iban) {
        String plain = iban.replace(" ", "").toUpperCase(Locale.ROOT);
        if (!plain.matches("[A-Z]{2}[0-9]{2}[A-Z0-9]{11,30}")) {
            return false;
        }
        StringBuilder digits = new StringBuilder();
        for (char c : (plain.substring(4) + plain.substring(0, 4)).toCharArray()) {
            digits.append(Character.isDigit(c) ? String.valueOf(c) : String.valueOf(c - 'A' + 10));
        }
        return new BigInteger(digits.toString()).mod(BigInteger.valueOf(97)).intValue() == 1;
    }

    static double round(double amount) {
        return Math.round(amount * 100) / 100.0;
    }

    static String money(double amount) {
        return String.format(Locale.ROOT, "%.2f", amount);
    }
}
