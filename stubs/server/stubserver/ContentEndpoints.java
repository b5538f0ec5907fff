package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.List;

/** Help, news and content: FAQ, help tickets, contact, missed check-ins, news, legal pages. */
final class ContentEndpoints {

    private ContentEndpoints() {
    }

    static void register(StubServer server) {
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

    static List<JsonObject> objects(JsonArray array) {
        List<JsonObject> list = new ArrayList<>();
        for (JsonElement element : array) {
            list.add(element.getAsJsonObject());
        }
        return list;
    }
}
