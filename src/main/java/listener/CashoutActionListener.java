package listener;

/**
 * What the cash-out password dialog (app.ui.CashoutPasswordDialog) reports to the screen that
 * opened it.
 */
public interface CashoutActionListener {

    /** The password typed matches the stored one. */
    void onConfirm();

    void onWrongPassword();

    /** OK was pressed with an empty password. */
    void onPasswordRequired();

    void onCancel();
}
