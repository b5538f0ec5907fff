/*
 * Shows the cash-out screen: the user's current balance, one row per payout option with its
 * minimum amount, and the checks that run when a row is tapped. onCreateView binds the views and
 * calls loadCashoutData, which fetches the profile, stores the new balance, sends a local
 * broadcast and then requests the cash-out page with this fragment as listener. handleResponse
 * parses that JSON into options, limits and labels, then applyLabels and populateOptions fill the
 * screen. A tapped row is routed by the alias in its tag, and the user's balance is compared
 * against that option's limit to either open a payout screen or flash the balance.
 */
package app.cashout;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import app.api.ApiService;
import app.callback.NetworkUtil;
import app.callback.ResultListener;
import app.database.AppDatabase;
import app.model.CashoutLimits;
import app.model.UserProfile;
import app.util.AppState;
import app.util.CommonUtils;
import app.util.ContentTypes;

import com.velderen.left_menu.account.fragments.CashoutCardGiftActivity;
import com.velderen.left_menu.account.fragments.MasterCardActivity;
import com.velderen.left_menu.account.fragments.UpdateCashoutActivity;
import com.orangebuddies.iPay.NL.R;

import options.CashoutOption;


import java.util.ArrayList;

import org.json.JSONObject;

 /**
  * Acts as the result listener for the cash-out page request and as the click listener shared by
  * every option row.
  */
 public class CashoutFragment extends Fragment implements ResultListener, View.OnClickListener {

    private TextView limitSymbolView;
    private TextView totalSaldoView;
    private TextView balanceTitleView;
    private TextView optionsTitleView;
    private LinearLayout optionsContainer;
    private LinearLayout progressContainer;
    /**
     * Currency symbol and limit label from cashoutLang; applyLabels sets them before
     * populateOptions joins them into each row's limit text.
     */
    private String symbol, limitText;
    /**
     * Read from AppDatabase in applyLabels; onClick compares its balance against the limits, so it
     * is only set once a successful response has arrived.
     */
    private UserProfile signedUser;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // Inflated with attachToRoot false because the fragment returns the view and the framework
        // attaches it.
        View view = inflater.inflate(R.layout.fragment_account_cash_mail, container, false);

        // Assign all the Views:
        bindViews(view);

        // Load data
        loadCashoutData();

        return view;
    }

    /**
     * Parsed from data.cashoutPage; each row's tag stores its index in this list.
     */
    private ArrayList<CashoutOption> options;
    /**
     * Parsed from data.cashoutValues; holds the per-option minimums read by populateOptions and
     * onClick.
     */
    private CashoutLimits cashoutLimits;

    @Override
    public void onResult(Object result) {
        handleResponse(result);
    }

    private void handleResponse(Object result) {

        try {
            // Hidden before any parsing, so the spinner disappears even when the cast or JSON
            // parsing below throws.
            progressContainer.setVisibility(View.GONE);
            // The result must be the raw JSON string; any other type throws ClassCastException,
            // which the catch below absorbs.
            String jsonString = (String) result;
            JSONObject jsonObject = new JSONObject(jsonString);

            String status = jsonObject.getString("status");
            // Status is matched case-insensitively: SUCCESS fills the screen, Failure shows the
            // server's message, and any other value shows a generic error.
            if (status.equalsIgnoreCase("SUCCESS")) {
                JSONObject data = jsonObject.getJSONObject("data");

                cashoutLimits = CashoutLimits.fromJson(data.getJSONObject("cashoutValues"));
                options = CashoutOption.listFromJson(CommonUtils.getJsonArray(data, "cashoutPage"));

                // Labels are applied before the rows are built because populateOptions reads
                // symbol and limitText, which applyLabels sets.
                JSONObject jsonObject2 = data.getJSONObject("cashoutLang");
                applyLabels(jsonObject2);
                populateOptions();

            } else if (status.equalsIgnoreCase("Failure")) {
                String message = CommonUtils.getJsonString(jsonObject, "message");
                CommonUtils.showMessageDialog(getActivity(), message);
            } else {
                CommonUtils.showMessageDialog(getActivity(), CommonUtils.getStringWithAppName(getActivity(), R.string.SOMETHING_WENT_WRONG_MSG));
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Must run before loadCashoutData, which shows progressContainer right away.
     */
    private void bindViews(View view) {
        optionsContainer = view.findViewById(R.id.ll_cashout_options_container);
        progressContainer = view.findViewById(R.id.fragment_account_cash_mail_progress_container);
        balanceTitleView = view.findViewById(R.id.txt_cashout_title_total_balance);
        limitSymbolView = view.findViewById(R.id.txt_cashout_limit_symbol);
        totalSaldoView = view.findViewById(R.id.txt_cashout_total_saldo);
        optionsTitleView = view.findViewById(R.id.txt_cashout_title_total_options);
    }

    /**
     * Local receivers registered for this action get AppState.eventUpdateBalance under "message";
     * it is sent only after the refreshed balance has been written to the database.
     */
    private void sendProfileChangedBroadcast() {
        Intent intent = new Intent("profile_picture_changed");
        intent.putExtra("message", AppState.eventUpdateBalance);
        LocalBroadcastManager.getInstance(getActivity()).sendBroadcast(intent);

    }

    /**
     * Inflates one row per option and appends it to optionsContainer in list order, so the screen
     * order follows the server's order.
     */
    private void populateOptions() {
        for (int i = 0; i < options.size(); i++) {
            LayoutInflater inflater = (LayoutInflater) getActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            View list_item_resource = inflater.inflate(R.layout.cashout_new_select_item, null);

            ImageView iv_item_cashout_option_logo = (ImageView) list_item_resource.findViewById(R.id.iv_item_cashout_option);
            TextView tv_item_cashout_options_title = (TextView) list_item_resource.findViewById(R.id.tv_item_cashout_options_title);
            TextView tv_item_cashout_options_limit = (TextView) list_item_resource.findViewById(R.id.tv_item_cashout_options_limit);
            TextView tv_item_cashout_options_description = (TextView) list_item_resource.findViewById(R.id.tv_item_cashout_options_description);

            tv_item_cashout_options_title.setText(options.get(i).getTitle());

            // An alias with no branch below keeps a limit of 0 and no logo image.
            float limit = 0.0f;
            // Currency and PayPal both show cashoutLimit; the two gift aliases share one logo but
            // have separate limits.
            if (options.get(i).getAlias().equalsIgnoreCase("cash_paid_in_currency")) {
                limit = cashoutLimits.cashoutLimit;
                iv_item_cashout_option_logo.setImageResource(R.drawable.cashout_options_euro);
            } else if (options.get(i).getAlias().equalsIgnoreCase("cash_paid_in_gifts")) {
                limit = cashoutLimits.cadeausLimit;
                iv_item_cashout_option_logo.setImageResource(R.drawable.cashout_options_gcard);
            } else if (options.get(i).getAlias().equalsIgnoreCase("cash_paid_in_giftcardsOB")) {
                limit = cashoutLimits.cadeaukaartLimit;
                iv_item_cashout_option_logo.setImageResource(R.drawable.cashout_options_gcard);
            } else if (options.get(i).getAlias().equalsIgnoreCase("cash_paid_in_master_card")) {
                limit = cashoutLimits.cashoutLimitCreditcards;
                iv_item_cashout_option_logo.setImageResource(R.drawable.cashout_options_mcard);
            } else if (options.get(i).getAlias().equalsIgnoreCase("cash_paid_in_paypal")) {
                limit = cashoutLimits.cashoutLimit;
                iv_item_cashout_option_logo.setImageResource(R.drawable.cashout_options_paypal);
            }

            // With limitText "Minimum" and symbol "€", the row reads "Minimum € " followed by the
            // limit as formatted by formatCurrency with 2 as its last argument.
            tv_item_cashout_options_limit.setText(limitText + " " + symbol + " " + CommonUtils.formatCurrency(getActivity(), "", limit, 2));

            // From API 24 (N) the flags overload is used, in legacy mode. Older versions
            // only have the one-argument form.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                tv_item_cashout_options_description.setText(Html.fromHtml(options.get(i).getDescription(), Html.FROM_HTML_MODE_LEGACY));
            } else {
                tv_item_cashout_options_description.setText(Html.fromHtml(options.get(i).getDescription()));
            }

            // Tag format: alias,position,title
            list_item_resource.setTag(options.get(i).getAlias() + "," + i + "," + options.get(i).getTitle());
            list_item_resource.setOnClickListener(this);

            optionsContainer.addView(list_item_resource);
        }
    }

    private void applyLabels(JSONObject jsonObject) {
        // Read after loadCashoutData has stored the fresh balance, so the displayed balance and
        // the click checks use the updated value.
        signedUser = AppDatabase.getInstance(getActivity()).getSignedUser();

        symbol = CommonUtils.getJsonString(jsonObject, "symbol");
        limitText = CommonUtils.getJsonString(jsonObject, "lbl_cashout_limit_text");
        CommonUtils.getJsonString(jsonObject, "lbl_cashout_option_select");

        // Set strings:
        balanceTitleView.setText(CommonUtils.getJsonString(jsonObject, "lbl_cashout_avialable_balance_title"));
        limitSymbolView.setText(symbol);
        // The balance is formatted with 3 as the last argument, while the option limits use 2.
        totalSaldoView.setText(CommonUtils.formatCurrency(getActivity(), "", signedUser.getBalance(), 3));
        optionsTitleView.setText(CommonUtils.getJsonString(jsonObject, "lbl_cashout_option_select"));
    }

    /**
     * Starts the chain: profile fetch, then saldo update and broadcast, then the cash-out page
     * request.
     */
    private void loadCashoutData() {
        ApiService profileService = new ApiService(getActivity());
        // Stays visible until handleResponse hides it.
        progressContainer.setVisibility(View.VISIBLE);
        profileService.fetchUserProfile(new ResultListener() {
            @Override
            public void onResult(Object result) {
                // When the profile is null the stored balance is left unchanged, but the broadcast
                // and the page request still run.
                UserProfile profile = (UserProfile) result;
                AppDatabase db = AppDatabase.getInstance(getActivity());
                if (null != profile) {
                    db.updateSaldo(profile.getBalance());
                }
                sendProfileChangedBroadcast();
                fetchCashoutData();
            }
        });
    }

    /**
     * Signals that the balance is too low by blinking the balance view red and white, then
     * resetting it to plain white.
     */
    private void flashBackground() {
        final AnimationDrawable anim = new AnimationDrawable();
        final Handler handler = new Handler();

        // Two 400 ms frames with oneShot false loop red and white until the background is
        // replaced.
        anim.addFrame(new ColorDrawable(Color.RED), 400);
        anim.addFrame(new ColorDrawable(Color.WHITE), 400);
        anim.setOneShot(false);

        totalSaldoView.setBackgroundDrawable(anim);
        // The start call is posted to run 60 ms later instead of being made directly.
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                anim.start();
            }
        }, 60);
        // Only onFinish matters: after 3000 ms it replaces the animated background with solid
        // white, which ends the visible flashing.
        new CountDownTimer(3000, 100) {
            @Override
            public void onTick(long millisUntilFinished) {
            }

            @Override
            public void onFinish() {
                totalSaldoView.setBackgroundColor(Color.WHITE);
            }
        }.start();
    }


    private void fetchCashoutData() {
        ApiService cashoutService = new ApiService(getActivity());

        // Without a connection no request is sent, so handleResponse never runs.
        if (!NetworkUtil.isConnected2(getActivity())) {
            // The dialog is shown only while the fragment is attached, because getString needs a
            // context.
            if ((getActivity() != null) && (isAdded())) {
                CommonUtils.showMessageDialog(getActivity(), getString(R.string.INTERNET_NOT_FOUND_MSG));
            }
        } else {
            // The response comes back through onResult and then handleResponse, because this
            // fragment is passed as the listener.
            cashoutService.requestWithParam(this, "identifiername", "cashout");
        }
    }

    @Override
    public void onClick(View sender) {

        // The tag is built in populateOptions as alias,index,title.
        String[] data = sender.getTag().toString().split(",");
        String paymentAlias = data[0];
        Integer.parseInt(data[1]);
        String title = data[2];

        // Rows whose alias has no case here, such as cash_paid_in_paypal, do nothing when tapped.
        switch (paymentAlias) {

            case "cash_paid_in_gifts":
                // Rows exist only after a successful response has set signedUser and cashoutLimits.
                // The check is strictly greater, so a balance equal to the limit flashes instead
                // of opening the screen.
                if (signedUser.getBalance() > cashoutLimits.cadeausLimit) {
                    // The limits object and payType gifts are passed to the gift screen along with
                    // the row title.
                    startActivity(new Intent(getActivity(), CashoutCardGiftActivity.class).putExtra("cashoutLimitItemDetail", cashoutLimits).putExtra("payType", ContentTypes.gifts).putExtra("title", title));
                } else {
                    flashBackground();
                }

                break;

            case "cash_paid_in_master_card":
                // With a balance of 25 and a credit card limit of 25, the check fails and the
                // balance flashes; a balance of 25.01 opens the card screen.
                if (signedUser.getBalance() > cashoutLimits.cashoutLimitCreditcards) {
                    startActivity(new Intent(getActivity(), MasterCardActivity.class).putExtra("cashoutLimitItemDetail", cashoutLimits).putExtra("title", title));
                } else {
                    flashBackground();
                }

                break;

            case "cash_paid_in_currency":
                if (signedUser.getBalance() > cashoutLimits.cashoutLimit) {
                    startActivity(new Intent(getActivity(), UpdateCashoutActivity.class).putExtra("cashoutLimitItemDetail", cashoutLimits).putExtra("title", title));
                } else {
                    flashBackground();
                }
                break;

            case "cash_paid_in_giftcardsOB":
                if (signedUser.getBalance() > cashoutLimits.cadeaukaartLimit) {
                    // Opens the same activity as the gifts case, but with payType cards and the
                    // cadeaukaart limit.
                    startActivity(new Intent(getActivity(), CashoutCardGiftActivity.class).putExtra("cashoutLimitItemDetail", cashoutLimits).putExtra("payType", ContentTypes.cards).putExtra("title", title));
                } else {
                    flashBackground();
                }
                break;

        }
    }
}
