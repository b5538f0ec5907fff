/*
 * Shows a non-cancelable reward popup and runs its activation. The constructor stores the context
 * and reward. showDialog then inflates the layout, initViews fills and wires the views, and a
 * separate AlertDialog is built and shown. Tapping the activate button starts its progress and
 * calls ApiService.checkAppReward with "add". The reply replaces the description, the button gives
 * way to the floating action button, and the popup closes itself five seconds later. The view
 * fields are set once in initViews and shared by every later step.
 */
package app.util;

import android.app.AlertDialog;
import android.content.Context;
import android.os.Build;
import android.os.CountDownTimer;
import android.text.method.ScrollingMovementMethod;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import app.api.ApiService;
import app.callback.ResultListener;
import app.reward.PopupInfo;

import com.dd.CircularProgressButton;
import com.github.clans.fab.FloatingActionButton;
import com.orangebuddies.iPay.NL.R;

/**
 * The visible dialog is popupDialog, built in showDialog. This AlertDialog instance only holds
 * state and handles clicks.
 */
public class RewardPopupDialog extends AlertDialog implements View.OnClickListener {

    private Context context;
    private PopupInfo reward;
    private CircularProgressButton activateButton;
    private TextView descriptionView;
    private TextView titleView;
    AlertDialog popupDialog;
    private FloatingActionButton fabButton;

    /**
     * context and reward must be assigned before showDialog runs, since initViews reads both.
     */
    public RewardPopupDialog(Context context, PopupInfo reward) {
        super(context);
        this.context = context;
        this.reward = reward;
        showDialog();
        // This dismisses this never-shown instance; popupDialog stays on screen.
        dismiss();
    }

    private void bindListeners() {
        activateButton.setOnClickListener(this);
    }

    private void initViews(View view) {

        activateButton = (CircularProgressButton) view.findViewById(R.id.btn_reward_activate);
        descriptionView = (TextView) view.findViewById(R.id.txt_reward_desc);
        descriptionView.setVisibility(View.VISIBLE);
        descriptionView.setMovementMethod(new ScrollingMovementMethod());
        titleView = (TextView) view.findViewById(R.id.reward_popup_title);
        // Auto-size text exists only from API 26; below that the title and button keep their
        // layout sizes. Here the title shrinks in 1 dip steps from 18 down to 1 to fit.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            titleView.setAutoSizeTextTypeUniformWithConfiguration(
                    1, 18, 1, TypedValue.COMPLEX_UNIT_DIP);
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            activateButton.setAutoSizeTextTypeUniformWithConfiguration(
                    1, 17, 1, TypedValue.COMPLEX_UNIT_DIP);
        }
        fabButton = (FloatingActionButton) view.findViewById(R.id.fab_reward_popup_dailogue);
        // Hidden until activation returns; activateReward then shows it in place of the button.
        fabButton.setVisibility(View.GONE);
        bindListeners();
        activateButton.setText(reward.title);
        titleView.setText(reward.title);
        // This is the text the button shows once its progress completes.
        activateButton.setCompleteText("Activated");
        activateButton.setBackgroundColor(CommonUtils.getContextColor(context, R.color.submit_button));
        activateButton.setStrokeColor(CommonUtils.getContextColor(context, R.color.submit_button));
        // description must be non-null or replace throws. Each occurrence of that two-character
        // sequence becomes ü, and setText shows the result as plain text without parsing it as
        // HTML.
        String rawHTML = reward.description.replace("Ã¼", "ü");

        descriptionView.setText(rawHTML);
        activateButton.setIndeterminateProgressMode(true);
    }

    private void startDismissTimer() {
        activateButton.setIndeterminateProgressMode(true);
        // 5000 ms in total with ticks every 1000 ms; onTick does nothing, so the only effect is
        // dismissing popupDialog after five seconds.
        new CountDownTimer(5000, 1000) {

            public void onTick(long millisUntilFinished) {
            }

            public void onFinish() {
                popupDialog.dismiss();

            }
        }.start();
        activateButton.setProgress(1);
    }

    private void activateReward() {

        // The views change only when the listener is called back; without a reply the button stays
        // in progress and the popup stays open.
        new ApiService(context).checkAppReward(new ResultListener() {

            @Override
            public void onResult(Object result) {
                // The reply is cast to String and shown in place of the reward description.
                final String res = (String) result;
                descriptionView.setText(res);
                activateButton.setVisibility(View.GONE);
                fabButton.setVisibility(View.VISIBLE);
                startDismissTimer();
            }
        }, "add");
    }

    public void showDialog() {

        LayoutInflater li = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View w = li.inflate(R.layout.reward_popup_dialog, null);
        initViews(w);
        AlertDialog.Builder builder1 = new AlertDialog.Builder(context);
        builder1.setView(w);
        // Non-cancelable, so back presses and outside taps don't close it; in this class only the
        // timer after activation dismisses popupDialog.
        builder1.setCancelable(false);
        popupDialog = builder1.create();
        popupDialog.show();

    }

    @Override
    public void onClick(View view) {
        // Only the activate button is registered with this listener, so any other id falls through
        // the switch and nothing happens.
        switch (view.getId()) {
            case R.id.btn_reward_activate:
                // Progress is set before the request so the button shows activity while waiting
                // for the reply.
                activateButton.setProgress(1);
                activateReward();
                break;

        }
    }


}
