package app.popup;

/** Told when the exit popup is done: the user went on to the shop or the link was refused. */
public interface PopupCloseListener {
    void onPopupClosed();
}
