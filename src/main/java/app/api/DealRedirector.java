package app.api;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import androidx.fragment.app.FragmentActivity;

import app.popup.PopupCloseListener;
import app.ui.ExitPopupFragment;

/**
 * Sends the user on to a shop, a deal or a voucher. begin() first shows the exit popup (the
 * shop's logo and the cash-back the user earns there); its proceed link calls redirect(), which
 * opens the link in the browser.
 */
public class DealRedirector implements PopupCloseListener {

    private final Context context;
    private final String imageUrl;
    private final String type;
    private final int itemId;
    private final int storeId;
    private final String url;
    private final String name;
    private final String cashBack;
    private final String cashbackType;
    private final String storeLink;
    private boolean fromCache;
    private boolean fromPopup;
    private boolean cancelable = true;
    private boolean autoOpen;
    private ExitPopupFragment popup;

    /**
     * userId, ipAddress (the client's address) and os describe the caller; url is the link to open,
     * with the user's placeholders already filled in.
     */
    public DealRedirector(Context context, String imageUrl, int userId, String type, int itemId, int storeId, String ipAddress,
                          String os, String url, String name, String cashBack, String cashbackType, String storeLink) {
        this.context = context;
        this.imageUrl = imageUrl;
        this.type = type;
        this.itemId = itemId;
        this.storeId = storeId;
        this.url = url;
        this.name = name;
        this.cashBack = cashBack;
        this.cashbackType = cashbackType;
        this.storeLink = storeLink;
    }

    public void setFromCache(boolean fromCache) {
        this.fromCache = fromCache;
    }

    public void setFromPopup(boolean fromPopup) {
        this.fromPopup = fromPopup;
    }

    public void setCancelable(boolean cancelable) {
        this.cancelable = cancelable;
    }

    public void setAutoOpen(boolean autoOpen) {
        this.autoOpen = autoOpen;
    }

    /** Shows the exit popup over the calling screen; without a screen to show it on, redirects at once. */
    public void begin() {
        if (!(context instanceof FragmentActivity)) {
            redirect();
            return;
        }
        popup = ExitPopupFragment.newInstance(context, this, cancelable, autoOpen, imageUrl, itemId, type, itemId, storeId,
                "", "", url, name, cashBack, cashbackType, storeLink);
        popup.setCancelable(cancelable);
        popup.show(((FragmentActivity) context).getSupportFragmentManager(), "exit_popup");
    }

    /** Opens the link. */
    public void redirect() {
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    @Override
    public void onPopupClosed() {
        if (popup != null) {
            popup.dismissAllowingStateLoss();
        }
    }
}
