/*
 * Shows a store-exit popup whose texts come from stored CoinLabels and whose proceed link hands
 * off to DealRedirector. onCreateView inflates and binds the views. It then fills them at once
 * from stored labels, or fetches labels first and fills them in the result callback, and starts a
 * short scroll animation. The proceed click builds a redirector from the deal fields, redirects,
 * then tells the close listener. setupProceedClick, loadLogo and populateTexts all use views bound
 * by bindViews, so they must run after it.
 */
package app.ui;

import android.animation.ObjectAnimator;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.os.Bundle;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.URLUtil;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;

import com.orangebuddies.iPay.NL.R;

import app.api.ApiService;
import app.api.DealRedirector;
import app.callback.ResultListener;
import helper.PopupContentStore;
import app.labels.CoinLabels;
import app.popup.PopupCloseListener;
import app.util.AppGlobals;
import app.util.CommonUtils;
import app.util.ImageLoader;

/**
 * Popup shown before leaving to a store. Its labels come from PopupContentStore and are loaded
 * through ApiService when none are stored. All state sits in fields set by newInstance rather than
 * in fragment arguments; onSaveInstanceState keeps them for a popup the framework re-creates, which
 * has no close listener.
 */
public class ExitPopupFragment extends DialogFragment {

    /**
     * Every use checks this for null before calling onPopupClosed.
     */
    private PopupCloseListener callback;

    /**
     * Image address shown in the logo view; newInstance fills it from its link parameter.
     */
    private String logoUrl;

    /**
     * Used for API calls, label storage, images, colours and dialogs. onCreate replaces it with
     * the activity when the popup is re-created.
     */
    private Context context;

    private String redeemUrl;

    private String rewardType;

    private int itemId, storeId;

    private String storeName;

    private String cashBack;

    private TextView congratsText;

    private TextView cashcoinsText;

    private TextView cashcoinsVisibleText;

    private TextView tooLongText;

    private TextView payAttentionText;

    private TextView proceedLink;

    private ScrollView contentScroll;

    private ImageView logoView;

    private ProgressBar progressBar;

    /**
     * Static, so one value is shared by all instances; each newInstance call overwrites it with
     * getDialog of the fragment it just built.
     */
    public static Dialog currentDialog;

    /**
     * Label set for every text view, read from PopupContentStore in onCreateView and read again
     * after a fetch.
     */
    private CoinLabels popupContent;

    private ImageLoader imageLoader;

    private String cashbackType;

    /**
     * Passed to DealRedirector.setAutoOpen when the proceed link is used.
     */
    private boolean autoOpen;

    /**
     * Passed to DealRedirector.setCancelable when the proceed link is used.
     */
    private boolean cancelable;

    private String storeLink;

    /**
     * Restores the fields onSaveInstanceState wrote, under the same keys. On a first creation the
     * bundle is null and the values set by newInstance stay.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (savedInstanceState != null) {
            context = getActivity();
            logoUrl = savedInstanceState.getString("logoUrl");
            redeemUrl = savedInstanceState.getString("redeemUrl");
            rewardType = savedInstanceState.getString("rewardType");
            itemId = savedInstanceState.getInt("itemId");
            storeId = savedInstanceState.getInt("storeId");
            storeName = savedInstanceState.getString("storeName");
            cashBack = savedInstanceState.getString("cashBack");
            cashbackType = savedInstanceState.getString("cashbackType");
            cancelable = savedInstanceState.getBoolean("cancelable");
            autoOpen = savedInstanceState.getBoolean("autoOpen");
            storeLink = savedInstanceState.getString("storeLink");
        }
    }

    /**
     * Fields are set directly on the new object rather than through fragment arguments, which is
     * why onSaveInstanceState and onCreate carry them across re-creation.
     */
    public static ExitPopupFragment newInstance(Context context, PopupCloseListener callBack, boolean cancelable, boolean autoOpen, String link, int dealId, String rewardType,
                                                int itemId, int storeId, String cid, String reportUrl, String redeemUrl, String storeName, String cashBack, String cashbackType, String storeLink) {

        ExitPopupFragment exitFragment = new ExitPopupFragment();
        exitFragment.context = context;
        exitFragment.callback = callBack;
        exitFragment.logoUrl = link;
        exitFragment.redeemUrl = redeemUrl;
        exitFragment.rewardType = rewardType;
        exitFragment.itemId = itemId;
        exitFragment.storeId = storeId;
        exitFragment.storeName = storeName;
        exitFragment.cashBack = cashBack;
        exitFragment.cashbackType = cashbackType;
        exitFragment.cancelable = cancelable;
        exitFragment.autoOpen = autoOpen;
        exitFragment.storeLink = storeLink;
        currentDialog = exitFragment.getDialog();
        return exitFragment;
    }

    /**
     * Nothing happens unless redeemUrl is non-null. A URL that URLUtil accepts is redirected to;
     * anything else, such as "abc", shows the generic error alert. In both cases the close
     * listener is told afterward.
     */
    private void setupProceedClick(){
        proceedLink.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (redeemUrl != null) {
                    if (URLUtil.isValidUrl(redeemUrl)) {
                        DealRedirector redirector = null;
                        // rewardType must be non-null here. "voucher" passes itemId and storeId, while
                        // any other type passes itemId twice.
                        if(rewardType.equals("voucher")){
                            redirector = new DealRedirector(context, logoUrl, AppGlobals.selectedTab,
                                    "voucher", itemId, storeId, CommonUtils.getIpAddress(), "android",
                                    redeemUrl, storeName, cashBack, cashbackType,storeLink);
                        } else {
                            redirector = new DealRedirector(context, logoUrl, AppGlobals.selectedTab,
                                    "store", itemId, itemId, CommonUtils.getIpAddress(), "android",
                                    redeemUrl, storeName, cashBack, cashbackType, storeLink);
                        }

                        // The redirector is told it comes from the popup and takes the popup's
                        // cancelable and autoOpen flags before redirect is called.
                        redirector.setFromPopup(true);
                        redirector.setCancelable(cancelable);
                        redirector.setAutoOpen(autoOpen);
                        redirector.redirect();
                        if(callback != null){
                            callback.onPopupClosed();
                        }
                    } else {
                        CommonUtils.showAlertDialog(context, CommonUtils.getStringWithAppName(context, R.string.SOMETHING_WENT_WRONG_MSG));
                        if(callback != null){
                            callback.onPopupClosed();
                        }
                    }
                }
            }
        });
    }

    /**
     * After a 500 ms delay, animates the content's scrollY to 130 pixels over one second.
     */
    private void animateScroll(){
        ObjectAnimator objectAnimator = ObjectAnimator.ofInt(contentScroll, "scrollY",130);
        objectAnimator.setStartDelay(500);
        objectAnimator.setDuration(1000);
        objectAnimator.start();
    }

    /**
     * Must run before any method that sets text, clicks or images on these views.
     */
    private void bindViews(View view){
        congratsText = view.findViewById(R.id.tv_congrats);
        cashcoinsText = view.findViewById(R.id.tv_cashcoins);
        cashcoinsVisibleText = view.findViewById(R.id.tv_cashcoins_visible);
        payAttentionText = view.findViewById(R.id.tv_pay_attention);
        tooLongText = view.findViewById(R.id.tv_too_long_proceed);
        proceedLink = view.findViewById(R.id.tv_proceed);
        contentScroll = view.findViewById(R.id.sv_content_container);
        logoView = view.findViewById(R.id.iv_store_logo);
        progressBar = view.findViewById(R.id.progress_bar_exit_popup);

        // SRC_IN keeps the spinner's shape and paints it in colorPrimary.
        progressBar.getIndeterminateDrawable().setColorFilter(CommonUtils.getContextColor(context, R.color.colorPrimary), PorterDuff.Mode.SRC_IN);

    }

    /**
     * The result object is ignored; the labels are read back from PopupContentStore instead. If
     * the store still has none, popupContent gets eight empty labels and the popup is dismissed
     * without filling any view. Otherwise the same three setup calls as in onCreateView run. An
     * exception thrown while starting the request shows the generic message dialog instead.
     */
    private void loadPopupData(){
        try {
            new ApiService(context).loadExitPopup(new ResultListener() {
                @Override
                public void onResult(Object result) {
                    popupContent = new PopupContentStore(context).getLabels();
                    if(popupContent == null){
                        popupContent = new CoinLabels("", "", "", "", "", "", "", "");
                        dismiss();
                    } else {
                        setupProceedClick();
                        loadLogo();
                        populateTexts();
                    }
                }
            });
        } catch (Exception e){
            e.printStackTrace();
            CommonUtils.showMessageDialog(context, CommonUtils.getStringWithAppName(context, R.string.SOMETHING_WENT_WRONG_MSG));
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        // Inflated without a parent, so the root's layout params are not applied; onStart sizes
        // the window instead.
        View view = inflater.inflate(R.layout.exitapp_popup_layout, null);

        popupContent = new PopupContentStore(context).getLabels();

        // A transparent window background leaves only the inflated layout visible.
        getDialog().getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

        bindViews(view);

        // With no stored labels, the views keep their layout defaults until the fetch result
        // arrives. The proceed link does nothing until then, because its listener is set in the
        // callback.
        if(popupContent == null) {
            loadPopupData();
        } else {
            setupProceedClick();
            loadLogo();
            populateTexts();
        }

        // The scroll animation starts in both cases, including while labels are still being
        // fetched.
        animateScroll();
        return view;

    }

    @Override
    public void onStart() {
        super.onStart();
        // The popup takes the screen's width; the window is sized once its content is set.
        getDialog().getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
    }

    /**
     * Loads logoUrl into the logo view through ImageLoader, passing empty_frame as the drawable
     * resource.
     */
    private void loadLogo() {
        int drawableResId = R.drawable.empty_frame;
        imageLoader = new ImageLoader();

        imageLoader.loadImage(drawableResId, logoUrl, logoView, context);
    }

    /**
     * Builds the headline from the on-the-road label, with %STORENAME% replaced when storeName is
     * non-null, and builds the cashback figure. It then writes each label into its view. A null
     * label leaves its view unchanged, except the cashback line, which falls back to the
     * cash_coins string.
     */
    private void populateTexts() {
        String topText = popupContent.getOnTheRoad();

        String statement = "";
        if(topText != null && !topText.equalsIgnoreCase("")){
            if(storeName != null) {
                topText = topText.replace("%STORENAME%", storeName);
            }
        }

        // With cashbackType null or empty, "7.5" is formatted to two decimals (7.50 in a dot
        // locale), and the dot below then gives "7,50". An unparseable value keeps "0.00 %", which
        // becomes "0,00 %". A null or empty value gives "0".
        if(cashBack != null && !cashBack.equalsIgnoreCase("")) {
            statement = "0.00 %";
            try {
                float percent = Float.parseFloat(cashBack);
                statement = "" + String.format("%.2f", percent);
            } catch (Exception e){

            }
        } else {
            statement = "0";
        }

        // A non-empty cashbackType replaces the text with CommonUtils.formatCurrency.
        // When cashBack cannot be parsed, the text set above is kept.
        if(cashbackType != null){
            if(!cashbackType.equalsIgnoreCase("")){
                try {
                    statement = "" + CommonUtils.formatCurrency(context, cashbackType, Float.parseFloat(cashBack), 2);
                } catch (Exception e){

                }
            } else {
                statement = "" + statement.replace(".", ",");
            }
        } else {
            statement = "" + statement.replace(".", ",");
        }

        congratsText.setText(topText);

        String cashbackText = popupContent.getCashback();

        String cashcoinText = popupContent.getCashcoinDelivery();

        String toolongText = popupContent.getTakeLongToLoad();

        String payText = popupContent.getStoreExitCaution();

        String proceedText = popupContent.getPopupProceed();

        // From API 24 fromHtml takes FROM_HTML_MODE_LEGACY; older versions use the one-argument
        // form. Both branches fill the same views the same way.
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.N){
            if(cashbackText != null){
                // Joining with a String turns the parsed HTML into plain text, so this line shows
                // no HTML styling while the other views keep theirs.
                cashcoinsText.setText(statement + " " + Html.fromHtml(cashbackText, Html.FROM_HTML_MODE_LEGACY));
            } else {
                cashcoinsText.setText(statement + " " + CommonUtils.getStringWithAppName(context, R.string.cash_coins));
            }

            if(cashcoinText != null){
                cashcoinsVisibleText.setText(Html.fromHtml(cashcoinText, Html.FROM_HTML_MODE_LEGACY));
            }

            if(payText != null){
                payAttentionText.setText(Html.fromHtml(payText, Html.FROM_HTML_MODE_LEGACY));
            }

            if(toolongText != null){
                tooLongText.setText(Html.fromHtml(toolongText, Html.FROM_HTML_MODE_LEGACY));
            }

            if(proceedText != null){
                proceedLink.setText(Html.fromHtml(proceedText, Html.FROM_HTML_MODE_LEGACY));
            }
        } else{
            if(cashbackText != null){
                cashcoinsText.setText(statement + " " + Html.fromHtml(cashbackText));
            } else {
                cashcoinsText.setText(statement + " " + CommonUtils.getStringWithAppName(context, R.string.cash_coins));
            }

            if(cashcoinText != null){
                cashcoinsVisibleText.setText(Html.fromHtml(cashcoinText));
            }

            if(payText != null){
                payAttentionText.setText(Html.fromHtml(payText));
            }

            if(toolongText != null){
                tooLongText.setText(Html.fromHtml(toolongText));
            }

            if(proceedText != null){
                proceedLink.setText(Html.fromHtml(proceedText));
            }
        }


    }



    /**
     * Saves every field that onCreate restores, under the same keys. The views and labels are
     * rebuilt in onCreateView instead.
     */
    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putString("logoUrl", logoUrl);
        outState.putString("redeemUrl", redeemUrl);
        outState.putString("rewardType", rewardType);
        outState.putInt("itemId", itemId);
        outState.putInt("storeId", storeId);
        outState.putString("storeName", storeName);
        outState.putString("cashBack", cashBack);
        outState.putString("cashbackType", cashbackType);
        outState.putBoolean("cancelable", cancelable);
        outState.putBoolean("autoOpen", autoOpen);
        outState.putString("storeLink", storeLink);
    }
}
