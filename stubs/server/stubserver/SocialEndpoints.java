package stubserver;

import com.google.gson.JsonObject;

import java.util.Arrays;

/**
 * Sign-in extras and social: the sign-in with a Facebook or Google account, and stand-ins for
 * Facebook (its hosts reach /facebook through standin.FacebookHosts) and Twitter.
 */
final class SocialEndpoints {

    private SocialEndpoints() {
    }

    static void register(StubServer server) {
        StubState state = server.state;
        // The first sign-in with an account creates the user, the next finds it by the account's id
        server.route("/user/social", request -> {
            String[] credentials = request.credentials();
            String email = request.field("email");
            String accountKey = request.field("source") + "Id";
            if (credentials == null || email.isEmpty() || !email.equalsIgnoreCase(credentials[0])) {
                return StubState.failure("Your " + request.field("source") + " account gives no e-mail address.");
            }
            JsonObject user = state.find("users", accountKey, request.field("sourceid"));
            if (user == null) {
                user = state.find("users", "eMail", email);
                if (user != null && !user.get("passwordMd5").getAsString().equals(credentials[1])) {
                    return StubState.failure("This e-mail address is already registered: sign in with your password.");
                }
            }
            if (user == null) {
                user = AuthEndpoints.newUser(state, email, credentials[1]);
                // the app then signs in with the user name and the social password
                user.addProperty("userName", email);
                user.addProperty("first_name", request.field("first_name"));
                user.addProperty("last_name", request.field("last_name"));
                user.addProperty("confirmed", true);
                state.list("users").add(user);
            }
            user.addProperty(accountKey, request.field("sourceid"));
            user.addProperty("ip_address", request.field("ip_address"));
            JsonObject shown = StubState.publicUser(user);
            shown.addProperty("dbPassword", credentials[1]);
            return StubState.success(StubState.arrayOf(shown));
        });

        // Facebook's sign-in page: a token for the account
        server.route("/facebook/dialog/oauth", request -> {
            // Facebook's OAuth dialog is a sign-in page that redirects back with the token, but
            // here the account comes from a request field and the token is answered directly as
            // JSON.
            JsonObject account = state.find("facebookAccounts", "id", request.field("account"));
            if (account == null) {
                return graphError("Unknown account.");
            }
            int n = state.nextId("facebookTokens", "n");
            JsonObject token = new JsonObject();
            token.addProperty("n", n);
            token.addProperty("access_token", "fb" + account.get("id").getAsString() + "x" + n);
            token.addProperty("user_id", account.get("id").getAsString());
            token.addProperty("scope", request.field("scope"));
            state.list("facebookTokens").add(token);
            return token;
        });
        // Facebook's share page: the account posts the link
        server.route("/facebook/dialog/share", request -> {
            JsonObject account = state.find("facebookAccounts", "id", request.field("account"));
            if (account == null) {
                return graphError("Unknown account.");
            }
            JsonObject post = new JsonObject();
            post.addProperty("post_id", account.get("id").getAsString() + "_" + (state.list("facebookPosts").size() + 1));
            post.addProperty("from", account.get("id").getAsString());
            post.addProperty("link", request.field("href"));
            post.addProperty("message", request.field("quote"));
            state.list("facebookPosts").add(post);
            return post;
        });
        // Facebook's Graph API, /<version>/me[/permissions], as the account of the access token
        server.route("/facebook", request -> {
            JsonObject token = state.find("facebookTokens", "access_token", request.field("access_token"));
            // the SDK also asks for paths such as /v8.0//me/permissions/
            String[] path = Arrays.stream(request.segments()).filter(segment -> !segment.isEmpty()).toArray(String[]::new);
            if (token == null || path.length < 2 || !path[1].equals("me")) {
                return graphError(token == null ? "Invalid OAuth access token." : "Unknown path.");
            }
            if (path.length > 2 && path[2].equals("permissions")
                    && (request.method.equals("DELETE") || request.field("method").equalsIgnoreCase("delete"))) {
                state.list("facebookTokens").remove(token);
                JsonObject done = new JsonObject();
                done.addProperty("success", true);
                return done;
            }
            return path.length > 2 ? graphError("Unknown path.") : state.find("facebookAccounts", "id", token.get("user_id").getAsString());
        });

        // Twitter's sign-in page: a token for the account signed in there, the first one
        server.route("/twitter/oauth/access_token", request -> {
            // Ignores the request and always issues a token for the first seeded Twitter account,
            // failing when there is none, unlike Twitter, which issues it for the user who
            // authorized the request token.
            JsonObject account = state.list("twitterAccounts").get(0).getAsJsonObject();
            int n = state.nextId("twitterTokens", "n");
            JsonObject token = new JsonObject();
            token.addProperty("n", n);
            token.addProperty("oauth_token", account.get("id").getAsString() + "-" + n);
            token.addProperty("screen_name", account.get("screen_name").getAsString());
            state.list("twitterTokens").add(token);
            return token;
        });
        server.route("/twitter/statuses/update", request -> {
            JsonObject token = state.find("twitterTokens", "oauth_token", request.field("oauth_token"));
            if (token == null) {
                return twitterError("Invalid or expired token.");
            }
            JsonObject tweet = new JsonObject();
            tweet.addProperty("id", state.nextId("tweets", "id"));
            tweet.addProperty("screen_name", token.get("screen_name").getAsString());
            tweet.addProperty("text", request.field("status"));
            state.list("tweets").add(tweet);
            return tweet;
        });
        server.route("/twitter/oauth/invalidate_token", request -> {
            JsonObject token = state.find("twitterTokens", "oauth_token", request.field("oauth_token"));
            if (token == null) {
                return twitterError("Invalid or expired token.");
            }
            state.list("twitterTokens").remove(token);
            return token;
        });
    }

    static JsonObject graphError(String message) {
        JsonObject error = new JsonObject();
        error.addProperty("message", message);
        error.addProperty("type", "OAuthException");
        error.addProperty("code", 190);
        JsonObject answer = new JsonObject();
        answer.add("error", error);
        return answer;
    }

    static JsonObject twitterError(String message) {
        JsonObject answer = new JsonObject();
        answer.add("errors", StubState.arrayOf(StubState.message("error", message)));
        return answer;
    }
}
