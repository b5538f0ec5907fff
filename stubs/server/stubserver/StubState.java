package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.IOException;
import java.math.BigInteger;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.time.LocalDate;
import java.time.format.DateTimeFormatter;
import java.util.Map;
import java.util.stream.Stream;

/**
 * The stand-in server's data, in memory: the seed folder's JSON tree, changed by the requests.
 */
public class StubState {

    /**
     * The seed folder. Its users' plain "password" is kept only as "passwordMd5", and their
     * "lastPurchaseDaysAgo" becomes the "lastPurchaseDate" that many days before today.
     */
    public static final String DEFAULT_SEED = "stubs/server/seed";

    public final JsonObject data;

    public StubState(JsonObject data) {
        this.data = data;
    }

    /** Loads every .json file of the seed folder, one area each, into one tree. */
    public static StubState load(String seedFolder) throws IOException {
        StubState state = new StubState(new JsonObject());
        try (Stream<Path> files = Files.list(Paths.get(seedFolder))) {
            for (Path file : (Iterable<Path>) files.filter(f -> f.toString().endsWith(".json")).sorted()::iterator) {
                String json = new String(Files.readAllBytes(file), StandardCharsets.UTF_8);
                for (Map.Entry<String, JsonElement> entry : JsonParser.parseString(json).getAsJsonObject().entrySet()) {
                    state.data.add(entry.getKey(), entry.getValue());
                }
            }
        }
        for (JsonElement user : state.list("users")) {
            JsonObject object = user.getAsJsonObject();
            if (object.has("password")) {
                object.addProperty("passwordMd5", md5(object.remove("password").getAsString()));
            }
            if (object.has("lastPurchaseDaysAgo")) {
                LocalDate purchase = LocalDate.now().minusDays(object.remove("lastPurchaseDaysAgo").getAsInt());
                object.addProperty("lastPurchaseDate", purchase.format(DateTimeFormatter.ofPattern("dd-MM-yyyy")));
            }
        }
        return state;
    }

    /** The named top-level list, created empty when the seed has none. */
    public JsonArray list(String name) {
        if (!data.has(name)) {
            data.add(name, new JsonArray());
        }
        return data.getAsJsonArray(name);
    }

    /** The first object of the list whose field equals value (compared as text), or null. */
    public JsonObject find(String list, String field, Object value) {
        for (JsonElement element : list(list)) {
            JsonObject object = element.getAsJsonObject();
            if (object.has(field) && object.get(field).getAsString().equalsIgnoreCase(String.valueOf(value))) {
                return object;
            }
        }
        return null;
    }

    /** One more than the largest value of field in the list. */
    public int nextId(String list, String field) {
        int max = 0;
        for (JsonElement element : list(list)) {
            JsonObject object = element.getAsJsonObject();
            if (object.has(field)) {
                max = Math.max(max, object.get(field).getAsInt());
            }
        }
        return max + 1;
    }

    public JsonObject user(int userId) {
        return find("users", "userid", userId);
    }

    /** The user with this e-mail whose password hashes to passwordMd5, or null. */
    public JsonObject checkPassword(String email, String passwordMd5) {
        JsonObject user = find("users", "eMail", email);
        return user != null && user.get("passwordMd5").getAsString().equalsIgnoreCase(passwordMd5) ? user : null;
    }

    /** The user as the app reads it: every field but the password. */
    public static JsonObject publicUser(JsonObject user) {
        JsonObject copy = user.deepCopy();
        copy.remove("passwordMd5");
        return copy;
    }

    public static String md5(String text) {
        try {
            byte[] digest = MessageDigest.getInstance("MD5").digest(text.getBytes(StandardCharsets.UTF_8));
            return String.format("%032x", new BigInteger(1, digest));
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }

    public static JsonObject success(JsonElement data) {
        JsonObject answer = new JsonObject();
        answer.addProperty("status", "SUCCESS");
        answer.addProperty("message", "");
        if (data != null) {
            answer.add("data", data);
        }
        return answer;
    }

    public static JsonObject message(String status, String message) {
        JsonObject answer = new JsonObject();
        answer.addProperty("status", status);
        answer.addProperty("message", message);
        return answer;
    }

    public static JsonObject failure(String message) {
        return message("FAILURE", message);
    }

    public static JsonArray arrayOf(JsonElement element) {
        JsonArray array = new JsonArray();
        array.add(element);
        return array;
    }
}
