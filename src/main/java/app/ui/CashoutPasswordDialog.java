/*
 * Asks for a password before a cashout and reports the outcome to a CashoutActionListener without
 * dismissing itself. The constructor inflates the layout, binds the heading, input and two
 * buttons, and drops the title bar. It then puts the amount into the heading and wires the
 * buttons. What happens after each outcome is left to the listener.
 */
package app.ui;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatDialog;

import com.orangebuddies.iPay.NL.R;

import listener.CashoutActionListener;
import app.util.CommonUtils;

public class CashoutPasswordDialog extends AppCompatDialog {

    TextView headingText;

    EditText passwordInput;

    Button okButton, cancelButton;

    String expectedPassword;

    String enteredPassword;

    String cashoutAmount;

    String messageTemplate;

    String confirmMessage;

    CashoutActionListener listener;

    /**
     * requestWindowFeature has to come before setContentView, as Android requires. The heading and
     * buttons are set up only after the views are bound.
     */
    public CashoutPasswordDialog(CashoutActionListener listener, Context context, String expectedPassword, String cashoutAmount, String messageTemplate) {
        super(context);
        this.expectedPassword = expectedPassword;
        this.cashoutAmount = cashoutAmount;
        this.messageTemplate = messageTemplate;
        this.listener = listener;
        confirmMessage = CommonUtils.getStringWithAppName(context, R.string.lbl_email_changing_confirmation_msg);
        LayoutInflater inflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View view = inflater.inflate(R.layout.cashout_pass_dailogue, null);
        headingText = view.findViewById(R.id.tv_cashout_pass_dialogue_heading);
        passwordInput = view.findViewById(R.id.et_cashout_pass_dailogue_password);
        okButton = view.findViewById(R.id.btn_ok_cahsout_pass_dialogue);
        cancelButton = view.findViewById(R.id.btn_cancel_cahsout_pass_dialogue);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(view);
        applyAmountToHeading();
        bindButtons();
    }

    /**
     * The entered text is compared exactly, with no trimming and case-sensitive. Empty text
     * reports a missing password, any other mismatch reports a wrong one, and an exact match
     * confirms.
     */
    public void bindButtons() {
    okButton.setOnClickListener(new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            enteredPassword = passwordInput.getText().toString();
            if (enteredPassword.equals("")) {
                listener.onPasswordRequired();
            } else if (!enteredPassword.equals(expectedPassword)) {
                listener.onWrongPassword();
            } else if (enteredPassword.equals(expectedPassword)) {
                listener.onConfirm();
            }
        }

    });
       cancelButton.setOnClickListener(new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            // Cancel only notifies the listener; closing the dialog is up to it.
            listener.onCancel();

        }
    });
    }

    /**
     * Runs only when cashoutAmount is non-null, and messageTemplate must then be non-null. Both
     * branches replace every %CASHOUT_AMOUNT% and show the result. For example, "Pay
     * %CASHOUT_AMOUNT%" with "12.50" gives "Pay 12.50".
     */
    public void applyAmountToHeading(){
        if (cashoutAmount != null) {
            if (confirmMessage.equals(messageTemplate)) {
                if (messageTemplate.contains("%CASHOUT_AMOUNT%")) {
                    // The replacement is written back into messageTemplate, so a later call finds
                    // no placeholder left.
                    messageTemplate = messageTemplate.replace("%CASHOUT_AMOUNT%", cashoutAmount);
                }
            headingText.setText(messageTemplate);
            } else {
                if (messageTemplate.contains("%CASHOUT_AMOUNT%")) {
                    messageTemplate = messageTemplate.replace("%CASHOUT_AMOUNT%", cashoutAmount);
                }
                headingText.setText(messageTemplate);
            }

        }

    }

}
