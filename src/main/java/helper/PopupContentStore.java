package helper;

import android.content.Context;
import android.content.SharedPreferences;

import org.json.JSONObject;

import app.database.AppDatabase;
import app.deal.ReviewLabels;
import app.labels.CoinLabels;
import app.model.ContentPage;

/**
 * Local store of what the app keeps between screens: the signed-in user and the popup contents
 * that the server sends.
 */
public class PopupContentStore {

    Context context;

    public PopupContentStore(Context context) {
        this.context = context;
    }

    /** True when the database holds a signed-in user. */
    public boolean hasSignedUser() {
        return AppDatabase.getInstance(context).getSignedUser().getUserId() != 0;
    }

    private SharedPreferences preferences() {
        return context.getSharedPreferences("popup_content", Context.MODE_PRIVATE);
    }

    /** Keeps the "data" of the last general setting the server sent. */
    public void saveData(String json) {
        preferences().edit().putString("general_setting", json).apply();
    }

    /** The review screen's labels from the stored general setting, or null. */
    public ReviewLabels getReviewLabels() {
        return ReviewLabels.fromJson(preferences().getString("general_setting", null));
    }

    /** The popup text of the stored general setting, or null when it has none. */
    public ContentPage getContent() {
        try {
            JSONObject data = new JSONObject(preferences().getString("general_setting", "{}"));
            return data.has("content") ? ContentPage.fromJson(data) : null;
        } catch (Exception e) {
            return null;
        }
    }

    /** Keeps the exit popup's labels the server sent. */
    public void saveLabels(String json) {
        preferences().edit().putString("exit_popup", json).apply();
    }

    /** The exit popup's labels, or null before any were stored. */
    public CoinLabels getLabels() {
        return CoinLabels.fromJson(preferences().getString("exit_popup", null));
    }

    /** Whether the user chose to sign in with a fingerprint (the profile screen's switch). */
    public boolean isTouchIdEnabled() {
        return preferences().getBoolean("touch_id_enabled", false);
    }

    public void setTouchIdEnabled(boolean enabled) {
        preferences().edit().putBoolean("touch_id_enabled", enabled).apply();
    }
}
