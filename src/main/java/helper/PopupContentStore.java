package helper;

import android.content.Context;

import app.database.AppDatabase;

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
}
