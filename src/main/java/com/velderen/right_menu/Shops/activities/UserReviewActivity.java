/*
 * Lets the user rate a store on five bars and write a review. onCreate reads the store data and an
 * optional Position from the intent, finds the views, fetches the label texts through ApiService,
 * binds them with the signed-in user's name, and registers the listeners. Tapping submit checks
 * the connection, reads the text and ratings, enforces a minimum length, then shows a progress
 * dialog and sends everything through ShopServices.submitRating. onSubmitResult dismisses the
 * dialog and sets the activity result that ShopReviewListActivity reads. When isReview is 1, the
 * inputs are hidden and only a button that closes the screen remains.
 */
package com.velderen.right_menu.Shops.activities;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.google.android.material.textfield.TextInputLayout;
import com.orangebuddies.iPay.NL.R;

import app.api.ApiService;
import app.api.ShopServices;
import app.database.AppDatabase;
import app.deal.ReviewLabels;
import app.model.Result;
import app.model.UserProfile;
import app.callback.ApiUrls;
import app.callback.NetworkUtil;
import app.callback.ResultListener;
import app.util.AppGlobals;
import app.util.CommonUtils;
import app.util.ImageLoader;

import app.util.ActivityTransitions;
import helper.PopupContentStore;

import org.json.JSONObject;

public class UserReviewActivity extends AppCompatActivity implements RatingBar.OnRatingBarChangeListener, View.OnClickListener {

    private int storeId;

    Context context;
    private String reviewText;
    private String username;
    private String priceRating;
    private String shopRating;
    private String serviceRating;
    private String shippingRating;
    private String cashbackRating;
    private String shopName, imageUrl;

    private Toolbar toolbar;

    private RatingBar priceRatingBar;
    private RatingBar shopRatingBar;
    private RatingBar shippingRatingBar;
    private RatingBar serviceRatingBar;
    private RatingBar cashbackRatingBar;

    private Button submitButton;

    private ImageView storeImage;

    private EditText reviewInput;
    private TextView charLimitText;

    private EditText usernameInput;

    private TextView shopRatingLabel;
    private TextView priceRatingLabel;
    private TextView shippingRatingLabel;
    private TextView serviceRatingLabel;
    private TextView cashbackRatingLabel;

    private Button alreadyAddedButton;

    private Result response;
    private TextView usernameLabelView;
    private TextView reviewLabelView;
    /**
     * Static, so all instances of this activity share one dialog slot; dismissProgress also clears
     * the slot, and it runs on pause and destroy.
     */
    public static ProgressDialog progressDialog;
    /**
     * Stays -1 when the launching intent has no Position extra, and only -1 makes a successful
     * submit report RESULT_OK.
     */
    private int position;
    private int isReview;
    private TextView shopNameView;
    private EditText reviewNoteInput;

    private void setListeners() {

        priceRatingBar.setOnRatingBarChangeListener(this);
        shopRatingBar.setOnRatingBarChangeListener(this);
        shippingRatingBar.setOnRatingBarChangeListener(this);
        serviceRatingBar.setOnRatingBarChangeListener(this);
        cashbackRatingBar.setOnRatingBarChangeListener(this);
        // Closes the screen without setting a result, so the caller receives its default result.
        alreadyAddedButton.setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        finish();
                    }
                }
        );

        submitButton.setOnClickListener(this);
    }

    private void dismissProgress() {
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
            progressDialog = null;
        }
    }

    private void initViews() {

        toolbar = findViewById(R.id.top_main_toolbar);
        setupToolbar();

        submitButton = findViewById(R.id.btn_submit);
        storeImage = findViewById(R.id.iv_shop);
        shopNameView = findViewById(R.id.tv_shop_name);
        usernameLabelView = findViewById(R.id.tv_label_username);
        reviewLabelView = findViewById(R.id.tv_label_review);

        reviewNoteInput = findViewById(R.id.et_review_note);

        shopRatingLabel = findViewById(R.id.txt_activity_user_review_rating_shop);
        shopRatingBar = findViewById(R.id.rb_activity_user_review_rating_shop);

        priceRatingLabel = findViewById(R.id.txt_activity_user_review_rating_price);
        priceRatingBar = findViewById(R.id.rb_activity_user_review_rating_price);

        shippingRatingLabel = findViewById(R.id.txt_activity_user_review_rating_shipping);
        shippingRatingBar = findViewById(R.id.rb_activity_user_review_rating_shipping);

        serviceRatingLabel = findViewById(R.id.txt_activity_user_review_rating_service);
        serviceRatingBar = findViewById(R.id.rb_activity_user_review_rating_service);

        cashbackRatingLabel = findViewById(R.id.txt_activity_user_review_rating_cashback);
        cashbackRatingBar = findViewById(R.id.rb_activity_user_review_rating_cashback);

        charLimitText = findViewById(R.id.txt_limit);
        reviewInput = findViewById(R.id.et_review);
        alreadyAddedButton = findViewById(R.id.tv_already_added);

        usernameInput = findViewById(R.id.et_username);

        TextInputLayout reviewTextInput = findViewById(R.id.input_layout_etreview);
    }

    private void readIntentExtras() {
        Bundle bundle = getIntent().getExtras();
        shopName = bundle.getString("Name");
        storeId = bundle.getInt("StoreId");
        imageUrl = bundle.getString("ImageUrl");
        isReview = bundle.getInt("isReview");
        // A default of -1 marks a launch without a list position, which is how
        // ShopReviewListActivity starts this screen.
        position = bundle.getInt("Position", -1);
    }

    private void loadReviewInfo() {
        ApiService apiService = new ApiService(this);

        // On "Success" the returned data is first saved into PopupContentStore and the labels are
        // read back from it. On any other status, the labels come from whatever the store already
        // holds. If parsing throws, the exception is logged, nothing is bound, and the layout's
        // own texts remain.
        apiService.fetchGeneralSetting(new ResultListener() {
            @Override
            public void onResult(Object result) {
                PopupContentStore storage = new PopupContentStore(UserReviewActivity.this);
                try {
                    JSONObject jsonObject = new JSONObject((String) result);
                    String status = jsonObject.getString("status");
                    if (status.equalsIgnoreCase("Success")) {
                        JSONObject popup = jsonObject.getJSONObject("data");
                        storage.saveData(popup.toString());
                        bindReviewInfo(storage.getReviewLabels());
                    } else if (status.equalsIgnoreCase("FAILURE")) {
                        bindReviewInfo(storage.getReviewLabels());
                    } else {
                        bindReviewInfo(storage.getReviewLabels());
                    }
                } catch (Exception exception) {
                    CommonUtils.logException(exception);
                }
            }
        }, "storeReview");
    }

    private void setupToolbar() {
        setSupportActionBar(toolbar);
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setDisplayShowHomeEnabled(true);
            // The title needs shopName, so readIntentExtras has to run before initViews, as
            // onCreate does.
            getSupportActionBar().setTitle(shopName);
        }
    }

    private void bindReviewInfo(ReviewLabels labels) {

        shopRatingLabel.setText(labels.getRatingLabel());
        priceRatingLabel.setText(labels.getPriceLabel());
        shippingRatingLabel.setText(labels.getShippingPriceLabel());
        serviceRatingLabel.setText(labels.getServiceLabel());
        cashbackRatingLabel.setText(labels.getCashbackSpeedLabel());
        usernameLabelView.setText(labels.getYourNameLabel());
        reviewLabelView.setText(labels.getCommentsLabel());
        submitButton.setText(labels.getSubmitLabel());

        // The value 1 means this user already reviewed the store. The inputs and the submit button
        // are hidden, and the close button shows the instruction label with %STORE_NAME% replaced
        // by the shop name.
        if (isReview == 1) {

            reviewInput.setVisibility(View.GONE);
            usernameInput.setVisibility(View.GONE);
            usernameLabelView.setVisibility(View.GONE);
            reviewLabelView.setVisibility(View.GONE);
            submitButton.setVisibility(View.GONE);
            alreadyAddedButton.setVisibility(View.VISIBLE);
            alreadyAddedButton.setText(labels.getReviewInstructionLabel().replace("%STORE_NAME%", shopName));
        }

        ImageLoader imageLoader = new ImageLoader();
        // Needs a signed-in user in AppDatabase. The name is prefilled as "first last", but
        // onClick sends whatever the field holds at submit time.
        UserProfile user = AppDatabase.getInstance(getApplicationContext()).getSignedUser();
        username = user.getFirstName() + " " + user.getLastName();
        imageLoader.loadImage(R.drawable.empty_frame, imageUrl, storeImage, this);
        shopNameView.setText(shopName);
        usernameInput.setText(username);
        reviewNoteInput.setText(labels.getReviewStoreLabel().replace("%STORE_NAME%", shopName));

    }

    /**
     * Sends the values that onClick stored in the fields; the store id goes as a string. The
     * method returns null at once, and the reply arrives through onSubmitResult.
     */
    protected String[] requestSubmitReview() {
        ShopServices shopService = new ShopServices(context);

        shopService.submitRating(new ResultListener() {

            @Override
            public void onResult(Object result) {
                response = (Result) result;
                onSubmitResult();

            }
        }, AppGlobals.selectedTab, "" + storeId, username, shopRating, priceRating, shippingRating, serviceRating, cashbackRating, reviewText);
        return null;

    }

    /**
     * Runs from the submit callback. It dismisses the dialog from showProgress and then turns
     * response.status into the activity result.
     */
    protected void onSubmitResult() {

        try {
            //Dismiss Progress
            if (progressDialog != null && progressDialog.isShowing()) {
                progressDialog.dismiss();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        switch (response.status) {
            case SUCCESS:
                // ShopReviewListActivity sends no Position, so on success it receives RESULT_OK
                // with isReview set to 1 and hides its add button.
                if (position == -1) {
                    Intent intent = new Intent().putExtra("isReview", 1);
                    setResult(Activity.RESULT_OK, intent);
                }
                // The screen closes only when the user taps the success dialog's button, which
                // calls finishFromChild on this activity.
                CommonUtils.createTwoButtonDialog(UserReviewActivity.this, CommonUtils.getStringWithAppName(context, R.string.REVIEW_SUCCESS_STRING), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        finishFromChild(UserReviewActivity.this);
                    }
                }, null);
                break;
            case FAILURE:
                CommonUtils.showMessageDialog(UserReviewActivity.this, response.message);
                // The failure statuses report RESULT_CANCELED with isReview 0 and keep the form
                // open. The two database statuses do this without showing any message.
                setResult(Activity.RESULT_CANCELED, new Intent().putExtra("isReview", 0));
                break;
            case SOME_THING_WENT_WRONG:
                CommonUtils.showMessageDialog(UserReviewActivity.this, CommonUtils.getStringWithAppName(context, R.string.SOMETHING_WENT_WRONG_MSG));
                setResult(Activity.RESULT_CANCELED, new Intent().putExtra("isReview", 0));
                break;
            case DATABASE_EMPTY:
                setResult(Activity.RESULT_CANCELED, new Intent().putExtra("isReview", 0));
                break;
            case DATABASE_SOME_THING_WENT_WRONG:
                setResult(Activity.RESULT_CANCELED, new Intent().putExtra("isReview", 0));
                break;
        }
    }

    /**
     * The dialog cannot be cancelled, and creating it also starts the request, so each call sends
     * exactly one submission.
     */
    protected void showProgress() {
        progressDialog = new ProgressDialog(this);
        progressDialog.setMessage(CommonUtils.getStringWithAppName(context, R.string.PROCESSING_LOADING_STRING));
        progressDialog.setIndeterminate(false);
        progressDialog.setCancelable(false);
        progressDialog.show();
        requestSubmitReview();
    }

    public void startSubmission() {

        showProgress();
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        finish();
        ActivityTransitions.applyBackTransition(this);
    }

    @Override
    public void onClick(View view) {

        // Without a connection, nothing is read or sent; only a message dialog is shown.
        if (NetworkUtil.isConnected2(this)) {

            reviewText = reviewInput.getText().toString().trim();
            username = usernameInput.getText().toString().trim();
            // Ratings are sent doubled; a zero rating is sent as 2.
            shopRating = String.valueOf((int) (shopRatingBar.getRating() * 2));
            priceRating = String.valueOf((int) (priceRatingBar.getRating() * 2));
            shippingRating = String.valueOf((int) (shippingRatingBar.getRating() * 2));
            serviceRating = String.valueOf((int) (serviceRatingBar.getRating() * 2));
            cashbackRating = String.valueOf((int) (cashbackRatingBar.getRating() * 2));

            shopRating = shopRating.equalsIgnoreCase("0") ? "2" : shopRating;
            priceRating = priceRating.equalsIgnoreCase("0") ? "2" : priceRating;
            shippingRating = shippingRating.equalsIgnoreCase("0") ? "2" : shippingRating;
            serviceRating = serviceRating.equalsIgnoreCase("0") ? "2" : serviceRating;
            cashbackRating = cashbackRating.equalsIgnoreCase("0") ? "2" : cashbackRating;


            // The trimmed text needs at least 200 characters: 150 shows the error and focuses the
            // field, while 200 starts the submission. The empty case is already covered by the
            // length check.
            if (reviewText.length() == 0 || reviewText.length() < 200) {
                reviewInput.setError(CommonUtils.getStringWithAppName(context, R.string.REVIEW_MESSAGE_LENGTH_ERROR_STRING));
                reviewInput.requestFocus();
            } else {
                startSubmission();
            }
        } else {
            CommonUtils.showMessageDialog(this, CommonUtils.getStringWithAppName(context, R.string.INTERNET_NOT_FOUND_MSG));
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_user_review);
        ApiUrls.initUrls();
        context = this;

        readIntentExtras();
        initViews();
        loadReviewInfo();
        setListeners();

        // The watcher updates charLimitText on each edit, so it is added only after initViews has
        // found that view.
        reviewInput.addTextChangedListener(charCounter);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        dismissProgress();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem menuItem) {

        switch (menuItem.getItemId()) {
            case android.R.id.home:
                onBackPressed();
                break;
        }
        return super.onOptionsItemSelected(menuItem);
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Pausing closes the dialog, but the request keeps going and onSubmitResult still runs
        // when it completes.
        dismissProgress();
    }

    @Override
    public void onRatingChanged(RatingBar ratingBar, float rating, boolean fromUser) {

        // A bar can't stay at zero: a zero rating is set back to 1, and any other value is written
        // back unchanged.
        if (rating == 0) {
            ratingBar.setRating(1);
        } else {
            ratingBar.setRating(rating);
        }

    }

    private final TextWatcher charCounter = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            // 150 characters show "50/200". Above 200 the text is not updated, so the last value
            // shown remains.
            if (s.length() <= 200) {
                int remainingChars = 200 - s.length();
                String remainingLimit = String.valueOf(remainingChars);
                charLimitText.setText(remainingLimit + "/200");
            }
        }

        @Override
        public void afterTextChanged(Editable s) {
        }
    };

}
