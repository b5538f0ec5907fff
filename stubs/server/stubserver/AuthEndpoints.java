package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

/** Start and sign-in: IP address, labels, login, registration, password reset, profile. */
final class AuthEndpoints {

    private AuthEndpoints() {
    }

    static void register(StubServer server) {
        StubState state = server.state;
        server.route("/gen/get_ip_address.php", request -> {
            JsonObject answer = StubState.message("success", "");
            answer.addProperty("ip", request.header("X-Forwarded-For") != null ? request.header("X-Forwarded-For") : "127.0.0.1");
            return answer;
        });
        server.route("/labels", request -> {
            JsonObject labels = state.data.getAsJsonObject("labels");
            JsonObject found = new JsonObject();
            for (String key : request.field("keys").split(",")) {
                key = key.trim().replace("'", "");
                if (labels.has(key)) {
                    found.add(key, labels.get(key));
                }
            }
            return StubState.success(found);
        });
        server.route("/user/login", request -> {
            JsonObject user = request.user();
            if (user == null || !user.get("eMail").getAsString().equalsIgnoreCase(request.field("login"))) {
                return StubState.failure("The e-mail address or password is not correct.");
            }
            user.addProperty("ip_address", request.field("ip_address"));
            return StubState.success(StubState.arrayOf(StubState.publicUser(user)));
        });
        server.route("/user/register", request -> {
            String[] credentials = request.credentials();
            String email = request.field("email");
            if (credentials == null || email.isEmpty() || !email.equalsIgnoreCase(credentials[0])) {
                return StubState.failure("An e-mail address and a password are needed.");
            }
            if (state.find("users", "eMail", email) != null) {
                return StubState.failure("This e-mail address is already registered.");
            }
            JsonObject user = newUser(state, email, credentials[1]);
            user.addProperty("first_name", request.field("first_name"));
            user.addProperty("last_name", request.field("last_name"));
            user.addProperty("agree_to_offer", request.field("agree_to_offer"));
            user.addProperty("ip_address", request.field("ip_address"));
            boolean confirm = state.data.has("confirmRegistrations") && state.data.get("confirmRegistrations").getAsBoolean();
            user.addProperty("confirmed", !confirm);
            state.list("users").add(user);
            JsonObject shown = StubState.publicUser(user);
            if (confirm) {
                shown.addProperty("OS", request.field("os"));
            }
            return StubState.success(StubState.arrayOf(shown));
        });
        server.route("/user/password/forgot", request -> {
            JsonObject user = state.find("users", "eMail", request.field("email"));
            if (user == null) {
                return StubState.failure("No account uses this e-mail address.");
            }
            state.list("passwordRequests").add(user.get("eMail"));
            return StubState.message("SUCCESS", "A link to set a new password has been sent.");
        });
        server.route("/user/profile", request -> {
            JsonObject user = signedUser(state, request, request.segmentInt(0));
            return user == null ? StubState.failure("Not signed in.") : StubState.success(StubState.arrayOf(StubState.publicUser(user)));
        });
        server.route("/user/confirmation", request -> {
            JsonObject user = state.user(request.segmentInt(0));
            if (user == null) {
                return StubState.failure("Unknown account.");
            }
            if (!user.get("confirmed").getAsBoolean()) {
                return StubState.failure("Your account is not confirmed yet: open the link in the e-mail we sent you.");
            }
            return StubState.success(StubState.arrayOf(StubState.publicUser(user)));
        });
        server.route("/content/pages", request -> {
            JsonArray pages = new JsonArray();
            for (JsonElement page : state.list("pages")) {
                if (("," + request.field("pages") + ",").contains("," + page.getAsJsonObject().get("name").getAsString() + ",")) {
                    pages.add(page);
                }
            }
            return StubState.success(pages);
        });
    }

    /** The user with this id, when the Authorization header signs in as that user. */
    static JsonObject signedUser(StubState state, StubRequest request, int userId) {
        JsonObject user = request.user();
        return user != null && user.get("userid").getAsInt() == userId ? user : null;
    }

    /** A new account with the profile fields the app reads, a zero balance and no avatar. */
    static JsonObject newUser(StubState state, String email, String passwordMd5) {
        JsonObject user = new JsonObject();
        int id = state.nextId("users", "userid");
        user.addProperty("userid", id);
        user.addProperty("eMail", email);
        user.addProperty("passwordMd5", passwordMd5);
        user.addProperty("userName", email.substring(0, Math.max(0, email.indexOf('@'))));
        user.addProperty("first_name", "");
        user.addProperty("last_name", "");
        user.addProperty("gender", "");
        user.addProperty("Avatar", "no_photo.jpg");
        user.addProperty("Saldo", 0);
        user.addProperty("registerKey", StubState.md5(email).substring(0, 12));
        user.addProperty("uniqueCode", "U" + (100000 + id));
        user.addProperty("dob", "");
        user.addProperty("dobSet", 0);
        user.addProperty("is_testimonial", "No");
        return user;
    }
}
