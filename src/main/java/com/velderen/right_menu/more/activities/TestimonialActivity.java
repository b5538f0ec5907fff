/*
 * Collects a testimonial from the signed-in user (name, email, photo, title, a bespaard value, a
 * review of 200 to 250 characters, a star rating and favourite stores) and submits it in two
 * network steps. The submit button validates the form, copies the field texts into activity fields
 * and creates a Submitter, which uploads the chosen bitmap. On a Success reply the Submitter keeps
 * the returned image path and creates a ResultHandler, which posts the form fields with that path
 * and, on success, records the testimonial flag in the local database. The photo comes from the
 * gallery (request 11) or the camera (request 12, after permission checks), and the store list
 * comes from TestimonialAddStoresActivity (request 2); all three return through onActivityResult
 * into shared fields. Both inner classes start their work in their constructors and read those
 * fields, so the fields must be filled before either class is created.
 */
package com.velderen.right_menu.more.activities;

import com.velderen.general.ResultStatus;
import com.karumi.dexter.Dexter;
import com.karumi.dexter.PermissionToken;
import com.karumi.dexter.listener.PermissionDeniedResponse;
import com.karumi.dexter.listener.PermissionGrantedResponse;
import com.karumi.dexter.listener.PermissionRequest;
import com.karumi.dexter.listener.single.PermissionListener;
import com.koushikdutta.async.http.BasicNameValuePair;
import com.orangebuddies.iPay.NL.R;

import app.api.ApiService;
import app.callback.ApiUrls;
import app.callback.NetworkUtil;
import app.callback.ResultListener;
import app.database.AppDatabase;
import language.ItemClickListener;
import app.model.Result;
import app.model.StringPair;
import app.model.UserProfile;
import app.util.ActivityTransitions;
import app.util.AppGlobals;
import app.util.CommonUtils;
import app.util.ImageLoader;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.core.app.ActivityCompat;

import com.google.android.material.bottomsheet.BottomSheetDialog;

import android.Manifest;
import android.app.ProgressDialog;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.MediaStore;
import android.text.Editable;
import android.text.Html;
import android.text.InputFilter;
import android.text.TextWatcher;
import android.text.method.ScrollingMovementMethod;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import java.io.ByteArrayOutputStream;
import java.util.ArrayList;

import org.json.JSONObject;

/**
 * The inner classes are non-static, so each instance is tied to this activity and reads and writes
 * its fields directly.
 */
public class TestimonialActivity extends AppCompatActivity

{
    private ImageView userImage;
    private EditText nameField;
    private EditText emailField;
    private TextView favoriteField;
    private RatingBar ratingBar;
    private RelativeLayout imageLayout;
    private TextView reviewCounter;
    private EditText titleField;
    private EditText bespaardField;
    private EditText reviewField;
    private LinearLayout favoriteContainer;
    /**
     * Comma-separated store ids from the store picker with any trailing comma removed; null until
     * that picker returns, and sent as "storeids".
     */
    private String storeIds;
    /**
     * Set only by the Submitter callback on a Success reply, to the part of the upload path after
     * its first underscore; ResultHandler sends it as "testimonial_image".
     */
    private String imagePath;
    /**
     * Copied from the rating bar on each submit click, then rescaled in place by buildAndSend
     * before it is sent.
     */
    private float rating;
    /**
     * Read from the intent extra in onCreate and used by initViews for label texts, so it must be
     * set before initViews runs.
     */
    private ItemClickListener languageModel;
    private TextView titleText;
    private TextView extraInfo;
    private TextView reviewText;
    /**
     * A new sheet is created on each tap of the image area; onActivityResult cancels it on any
     * RESULT_OK, and it stays null until the first tap.
     */
    BottomSheetDialog bottomSheet;
    /**
     * Reassigned from the window manager each time an image result is processed, just before its
     * size is read.
     */
    private static Display display;
    private ApiService apiClient;
    private Context context;
    /**
     * These five fields hold the form text as it was at the moment of a valid submit click, and
     * ResultHandler sends them later, after the upload returns.
     */
    private String  name;
    private String  email;
    private String  title;
    private String  bespaard;
    private String  details;
    /**
     * Points at the MediaStore row inserted just before the camera starts; the camera writes into
     * it, and the request 12 branch reads it back.
     */
    private Uri imageUri;
    /**
     * The image that Submitter uploads; the gallery path stores it scaled to 100x130, while the
     * camera path stores it as loaded.
     */
    private Bitmap bitmap;
    private Toolbar toolbar;
    private AppDatabase database;
    private UserProfile user;
    /**
     * Set true only after an image has been shown in userImage; the submit validation stops at
     * this check until then.
     */
    private  boolean photoSelected = false;

    /**
     * Text of the favourite stores field at submit time, used only to reject an empty selection.
     */
    protected String favouriteShops = "";

    /**
     * Second step of a submit: it posts the form fields and reacts to the server's Result. It is
     * created only from the Submitter callback, after the image upload succeeded.
     */
    public class ResultHandler
    {

        private ProgressDialog progressDialog;
        /**
         * Replaced by the Result passed to the submitTestimonial callback before handleResponse
         * reads it.
         */
        Result response = new Result();

        /**
         * Creating an instance shows the loading dialog and sends the request at once; the
         * instance itself is not kept anywhere.
         */
        public ResultHandler()
        {
            showLoading();

        }
        /**
         * Builds the ten name/value pairs from the activity fields, reads the stored login, and
         * hands the list to submitTestimonial. The outcome arrives through the callback, not
         * through the return value.
         */
        protected String[] buildAndSend()
        {


            try
            {
                // The capacity of 8 only sizes the initial array; the list grows to hold all ten
                // pairs.
                ArrayList submitList = new ArrayList<BasicNameValuePair>(8);

                // the server expects the rating on a scale of 10
                if(rating == 1.0f)
                {
                    // Each whole star value is doubled; for example 3 stars become 6.0 and are
                    // sent as "6.0". A value outside the five listed, such as a half star, is sent
                    // unchanged. Because the field is overwritten here, the submit click reloads
                    // it from the bar before every send.
                    rating = 2.0f;
                }
                else if(rating == 2.0f)
                {
                    rating = 4.0f;
                }

                else if(rating == 3.0f)
                {
                    rating = 6.0f;
                }
                else if(rating == 4.0f)
                {
                    rating = 8.0f;
                }
                else if(rating == 5.0f)
                {
                    rating = 10.0f;
                }




                // The userid value is AppGlobals.selectedTab converted to text.
                submitList.add(new BasicNameValuePair("userid", AppGlobals.selectedTab+""));
                submitList.add(new BasicNameValuePair("name", name));
                submitList.add(new BasicNameValuePair("email", email));
                submitList.add(new BasicNameValuePair("ip", CommonUtils.getIpAddress()));
                submitList.add(new BasicNameValuePair("title", title));
                submitList.add(new BasicNameValuePair("bespaard", bespaard));
                submitList.add(new BasicNameValuePair("details", details));
                // Filled in by the Submitter callback just before this handler is created, so it
                // holds the path from the upload that just succeeded.
                submitList.add(new BasicNameValuePair("testimonial_image", imagePath));
                submitList.add(new BasicNameValuePair("storeids", storeIds));
                submitList.add(new BasicNameValuePair("rating", rating + ""));

                // The stored login pair supplies the two values passed to buildBasicAuthHeader
                // before the request is made.
                StringPair loginDetail =  AppDatabase.getInstance(getApplicationContext()).getLogin();
                CommonUtils.buildBasicAuthHeader(loginDetail.first,loginDetail.second);

                // The callback stores the reply as this handler's Result and then calls
                // handleResponse to close the dialog and show the outcome.
                apiClient.submitTestimonial(new ResultListener()
                {
                    @Override
                    public void onResult(Object response)
                    {
                        ResultHandler.this.response = (Result) response;
                        handleResponse();
                    }
                }, submitList);

            }

            catch (Exception ex)
            {
                CommonUtils.logException(ex);
            }

            // Returns null on every path; the return value carries nothing.
            return null;
        }
        /**
         * Closes the loading dialog first, then shows one message per status. Statuses other than
         * the three cases leave the screen without a message.
         */
        protected void handleResponse()
        {
            if (this.progressDialog.isShowing())
            {
                this.progressDialog.cancel();
            }
            switch (this.response.status)
            {
                case SUCCESS:
                {

                    // On success the in-memory user is marked "Yes" and that value is then written
                    // to the database, so both agree afterwards.
                    user.setTestimonial("Yes");

                    database.updateTestimonialFlag(user.getTestimonial());
                    // The alert text starts with the current name field text, followed by the
                    // app-named success string.
                    CommonUtils.showAlertDialog(TestimonialActivity.this,nameField.getText().toString() + CommonUtils.getStringWithAppName(context,R.string.TESTIMONIAL_SUCCESS_MESSAGE));


                    break;


                }
                case FAILURE:
                {
                    // On failure the server's own message from the Result is shown.
                    CommonUtils.showMessageDialog(TestimonialActivity.this,this.response.message);
                    break;
                }
                case SOME_THING_WENT_WRONG:
                {
                    CommonUtils.showMessageDialog(TestimonialActivity.this, CommonUtils.getStringWithAppName(context,R.string.SOMETHING_WENT_WRONG_MSG));
                    break;

                }
            }

        }
        /**
         * Shows an indeterminate dialog that the user cannot cancel, and only then starts
         * buildAndSend, so the dialog is visible before the request goes out.
         */
        protected void showLoading()
        {
            this.progressDialog = new ProgressDialog(TestimonialActivity.this);
            this.progressDialog.setMessage(CommonUtils.getStringWithAppName(context,R.string.REQUEST_LOADING_STRING));
            this.progressDialog.setIndeterminate(true);
            this.progressDialog.setCancelable(false);
            this.progressDialog.show();
            buildAndSend();

        }



    }public class Submitter
    {
        public ProgressDialog progressDialog;

        /**
         * First step of a submit. Creating an instance shows a loading dialog and starts the image
         * upload; on a Success reply the callback creates a ResultHandler for the second step.
         */
        public Submitter()
        {
            showLoading();

        }

        /**
         * Uploads the bitmap field through a new ApiService, reads the reply as a JSON string, and
         * branches on its "status" value. The returned null carries nothing.
         */
        protected String submit(Void... params)
        {
            ApiService client = new ApiService(TestimonialActivity.this);
            client.uploadTestimonialImage(new ResultListener() {
                @Override
                public void onResult(Object response) {
                    try {
                        // The dialog is cancelled as soon as any reply arrives, before parsing, so
                        // a parse failure does not leave it on screen; the try guards the cancel
                        // call itself.
                        progressDialog.cancel();
                    }
                    catch (Exception e) {
                        e.printStackTrace();
                    }
                    String rsp = (String) response;

                    try {
                        JSONObject json = new JSONObject(rsp);
                        Result response2 = new Result();


                        String status = CommonUtils.getJsonString(json,"status");
                        try {
                            // A second, guarded cancel that only acts if the dialog is still
                            // showing.
                            if (progressDialog.isShowing()) {
                                progressDialog.cancel();
                            }
                        }
                        catch (Exception e)
                        {
                            e.printStackTrace();
                        }

                        // The comparison ignores case, so "Success" and "SUCCESS" both lead to the
                        // second step.
                        if(status.equalsIgnoreCase("Success"))
                        {
                            String path = CommonUtils.getJsonString(json,"path");
                            // Keeps the text after the first underscore; for example
                            // "17_photo.jpg" gives index 2 and "photo.jpg". A path without an
                            // underscore gives index -1, so the whole path is kept.
                            int index = path.indexOf("_");
                            imagePath = path.substring(index+1);
                            // Starts the second step; ResultHandler shows its own loading dialog
                            // and sends the form.
                            new ResultHandler();

                        }
                        else if(status.equalsIgnoreCase("Failure"))
                        {
                            // response2 only carries the status and message for this dialog; it is
                            // not passed on to anything else.
                            response2.status = ResultStatus.FAILURE;
                            response2.message = CommonUtils.getJsonString(json, "message");
                            CommonUtils.showMessageDialog(TestimonialActivity.this,response2.message);
                        }
                        else
                        {
                            // Any other status value gets the generic app-named error message.
                            response2.status = ResultStatus.FAILURE;
                            CommonUtils.showMessageDialog(TestimonialActivity.this,CommonUtils.getStringWithAppName(TestimonialActivity.this,R.string.SOMETHING_WENT_WRONG_MSG));
                        }
                    } catch (Exception e) {
                        // A reply that is not valid JSON ends here with only a stack trace and no
                        // dialog.
                        e.printStackTrace();
                    }

                }
            }, bitmap);


            return null;
        }
        /**
         * Same dialog setup as ResultHandler.showLoading, followed at once by submit, so the
         * constructor call alone runs the upload.
         */
        protected void showLoading()
        {
            this.progressDialog = new ProgressDialog(TestimonialActivity.this);
            this.progressDialog.setMessage(CommonUtils.getStringWithAppName(context,R.string.REQUEST_LOADING_STRING));
            this.progressDialog.setIndeterminate(true);
            this.progressDialog.setCancelable(false);
            this.progressDialog.show();
            submit();

        }



    }


    /**
     * Looks up the form views and sets the label texts supplied by languageModel. The extra info
     * text is rendered as HTML.
     */
    private void initViews()
    {
        this.userImage = (ImageView) findViewById(R.id.testimonialuserimage);
        this.nameField = (EditText) findViewById(R.id.testimonialtextfieldname);
        this.emailField = (EditText) findViewById(R.id.testimonialtextfieldemail);
        this.favoriteField = (TextView) findViewById(R.id.testimonialfavoritefield);
        TextView favouriteText = (TextView)findViewById(R.id.testimonialfavoritetext);
        favouriteText.setText(languageModel.getFavoriteText());
        this.favoriteContainer = (LinearLayout) findViewById(R.id.container_testimonialfavoritefield);
        this.ratingBar = (RatingBar)findViewById(R.id.testimonialratingbar);
        this.imageLayout = (RelativeLayout) findViewById(R.id.testimonialchooseimagelayout);

        this.reviewCounter = (TextView)findViewById(R.id.testimonialreviewtextcounter);
        this.titleField = (EditText)findViewById(R.id.testimonialtitlefield);
        this.bespaardField = (EditText)findViewById(R.id.testimonialbespaardfield);
        this.reviewField = (EditText)findViewById(R.id.testimonialreviewfield);
        toolbar = findViewById(R.id.top_main_toolbar);


        extraInfo = findViewById(R.id.extrainfodetail);

        titleText = (TextView)findViewById(R.id.testimonialtitlefieldtext);
        titleText.setText(languageModel.getTitleText());
        extraInfo.setText(Html.fromHtml(languageModel.getExtraInfoText()));
        reviewText = (TextView)findViewById(R.id.testimonialreviewtext);
        reviewText.setText(languageModel.getReviewText());


    }
    /**
     * Chooses how to get camera and storage access before starting the camera. When the three
     * permissions are not all held, API 23 and later use the system request (handled in
     * onRequestPermissionsResult) and older versions use a nested Dexter check. When they are
     * held, the same nested Dexter check runs.
     */
    private void requestCameraPermissions()
    {
        // The camera and the two external storage permissions are checked together as one set.
        String[] manifestPermissions = {Manifest.permission.CAMERA, Manifest.permission.READ_EXTERNAL_STORAGE,Manifest.permission.WRITE_EXTERNAL_STORAGE};


        if (!CommonUtils.hasPermissions(this,manifestPermissions))
        {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M)
            {
                // Request code 11111 is matched in onRequestPermissionsResult, which opens the
                // camera only if every permission was granted.
                ActivityCompat.requestPermissions(this,manifestPermissions, 11111);
            }
            else
            {
                // Checks storage first and, only when it is granted, checks the camera; the camera
                // starts in the innermost granted callback. The denied and rationale callbacks are
                // empty, so a refusal simply ends the flow.
                Dexter.withContext(TestimonialActivity.this).withPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE).withListener(new PermissionListener()
                {
                    @Override
                    public void onPermissionGranted(PermissionGrantedResponse response)
                    {
                        Dexter.withContext(TestimonialActivity.this).withPermission(Manifest.permission.CAMERA).withListener(new PermissionListener()
                        {
                            @Override
                            public void onPermissionGranted(PermissionGrantedResponse response)
                            {

                                try
                                {

                                    // Same camera launch as openCamera: a MediaStore row is
                                    // inserted as the output target, and the capture is started
                                    // with request code 12.
                                    ContentValues values = new ContentValues();
                                    values.put(MediaStore.Images.Media.TITLE, "temp.jpg");
                                    imageUri = getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
                                    Intent cameraIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                                    cameraIntent.putExtra(MediaStore.EXTRA_OUTPUT, imageUri);
                                    startActivityForResult(Intent.createChooser(cameraIntent,"Select Picture"), 12);
                                }
                                catch (Exception e)
                                {

                                    Toast.makeText(TestimonialActivity.this,CommonUtils.getStringWithAppName(context,R.string.SOMETHING_WENT_WRONG_MSG), Toast.LENGTH_LONG).show();



                                }

                            }

                            @Override
                            public void onPermissionDenied(PermissionDeniedResponse response)
                            {

                            }

                            @Override
                            public void onPermissionRationaleShouldBeShown(PermissionRequest permission, PermissionToken token)
                            {

                            }

                        }).check();




                    }

                    @Override
                    public void onPermissionDenied(PermissionDeniedResponse response)
                    {

                    }

                    @Override
                    public void onPermissionRationaleShouldBeShown(PermissionRequest permission, PermissionToken token)
                    {

                    }

                }).check();



            }

        }
        else
        {
            // The permissions are already held here, so both Dexter checks should report granted
            // and reach the camera launch in the inner callback.
            Dexter.withContext(TestimonialActivity.this).withPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE).withListener(new PermissionListener()
            {
                @Override
                public void onPermissionGranted(PermissionGrantedResponse response)
                {
                    Dexter.withContext(TestimonialActivity.this).withPermission(Manifest.permission.CAMERA).withListener(new PermissionListener()
                    {
                        @Override
                        public void onPermissionGranted(PermissionGrantedResponse response)
                        {

                            try
                            {

                                ContentValues values = new ContentValues();
                                values.put(MediaStore.Images.Media.TITLE, "temp.jpg");
                                imageUri = getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
                                Intent cameraIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                                cameraIntent.putExtra(MediaStore.EXTRA_OUTPUT, imageUri);
                                startActivityForResult(Intent.createChooser(cameraIntent,"Select Picture"), 12);
                            }
                            catch (Exception e)
                            {

                                Toast.makeText(TestimonialActivity.this,CommonUtils.getStringWithAppName(context,R.string.SOMETHING_WENT_WRONG_MSG), Toast.LENGTH_LONG).show();



                            }

                        }

                        @Override
                        public void onPermissionDenied(PermissionDeniedResponse response)
                        {

                        }

                        @Override
                        public void onPermissionRationaleShouldBeShown(PermissionRequest permission, PermissionToken token)
                        {

                        }

                    }).check();




                }

                @Override
                public void onPermissionDenied(PermissionDeniedResponse response)
                {

                }

                @Override
                public void onPermissionRationaleShouldBeShown(PermissionRequest permission, PermissionToken token)
                {

                }

            }).check();






        }

    }
    /**
     * Explains the refusal; RE-TRY runs requestCameraPermissions again, while I'M SURE only closes
     * the dialog.
     */
    private void showPermissionDeniedDialog()
    {
        new android.app.AlertDialog.Builder(this)
                .setTitle("Permission Denied")
                .setMessage("Without those permission the app is unable to save your profile. App needs to get profile image from camera. Are you sure you want to deny this permission?")
                .setNegativeButton("I'M SURE", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i)
                    {
                        dialogInterface.dismiss();
                    }
                })
                .setPositiveButton("RE-TRY", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i)
                    {
                        dialogInterface.dismiss();
                        requestCameraPermissions();
                    }
                }).show();
    }
    /**
     * Handles the reply to request 11111, shows the rationale dialog for denied permissions where
     * the system advises it, and opens the camera only when all were granted.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults)
    {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Starts as true only when there are results, so an empty result array from an interrupted
        // request never opens the camera.
        boolean permissionGranted = grantResults.length > 0;
        switch (requestCode)
        {
            case 11111:

                for(int i = 0; i < grantResults.length; i++)
                {
                    String permission = permissions[i];
                    // The flag is ANDed with each result; for example, camera granted but storage
                    // denied leaves it false.
                    permissionGranted = permissionGranted && grantResults[i] == PackageManager.PERMISSION_GRANTED;
                    if (grantResults[i] == PackageManager.PERMISSION_DENIED)
                    {
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                            // The rationale dialog is shown once for each denied permission that
                            // the system says warrants an explanation, so two such denials show it
                            // twice.
                            boolean showRationale = shouldShowRequestPermissionRationale(permission);
                            if (showRationale)
                            {
                                showPermissionDeniedDialog();
                            }
                        }
                    }
                }
                if(permissionGranted)
                {
                    openCamera();
                }
                break;

        }
    }
    /**
     * Inserts an empty MediaStore image row and asks the camera to write the photo there, so the
     * request 12 branch can load it from imageUri.
     */
    private void openCamera()
    {
        try
        {

            ContentValues values = new ContentValues();
            values.put(MediaStore.Images.Media.TITLE, "temp.jpg");
            // The returned uri is kept in the field because the camera result intent is not used
            // to locate the photo.
            imageUri = getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
            Intent cameraIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
            cameraIntent.putExtra(MediaStore.EXTRA_OUTPUT, imageUri);
            startActivityForResult(Intent.createChooser(cameraIntent,"Select Picture"), 12);
        }
        catch (Exception e)
        {

            // Any exception from inserting the row or starting the chooser is reported with a
            // toast, and nothing is launched.
            Toast.makeText(this,CommonUtils.getStringWithAppName(context,R.string.SOMETHING_WENT_WRONG_MSG), Toast.LENGTH_LONG).show();



        }
    }
    /**
     * Sets up the context, database, API client and signed-in user; onCreate reads user right
     * after this for the autofill, so it must run first.
     */
    private void initDependencies()
    {
        context = this;
        database = AppDatabase.getInstance(getApplicationContext());
        apiClient = new ApiService(context);
        user = database.getSignedUser();
    }
    /**
     * Wires the submit button: it checks connectivity, validates the fields in order, copies the
     * texts and rating into fields, and creates a Submitter.
     */
    private void setupSubmitButton()
    {
        Button submitButton = (Button)findViewById(R.id.testimonialbutton);
        submitButton.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {

                // When there is no connection the form is not validated at all.
                if (!NetworkUtil.isConnected2(TestimonialActivity.this))
                {
                    CommonUtils.showMessageDialog(TestimonialActivity.this, CommonUtils.getStringWithAppName(context,R.string.INTERNET_NOT_FOUND_MSG));
                    return;
                }

                 favouriteShops = favoriteField.getText().toString();
                 Boolean valid = true;

                 // The checks form a single else-if chain, so only the first failing rule is
                 // reported; for example, a two-letter name with no photo shows only the name
                 // error.
                 if(nameField.getText().toString().length() < 3)
                 {
                     nameField.setError(CommonUtils.getStringWithAppName(context,R.string.TESTIMONIAL_NAME_ERROR));
                     valid = false;
                 }

                    else if(emailField.getText().toString().length() < 3)
                    {
                        emailField.setError(CommonUtils.getStringWithAppName(context,R.string.TESTIMONIAL_EMAIL_ERROR));
                        valid = false;
                    }
                    else  if(!photoSelected)
                    {
                        Toast.makeText(context, CommonUtils.getStringWithAppName(context,R.string.TESTIMONIAL_PHOTO_ERROR), Toast.LENGTH_LONG).show();

                        valid = false;
                    }
                    else  if(titleField.getText().toString().length() < 3)
                    {
                        titleField.setError(CommonUtils.getStringWithAppName(context,R.string.TESTIMONIAL_TITEL_ERROR));
                        valid = false;
                    }

                    else if(bespaardField.getText().toString().length() == 0)
                    {
                        bespaardField.setError(CommonUtils.getStringWithAppName(context,R.string.TESTIMONIAL_BESPAARD_ERROR));
                        valid = false;
                    }

                    else if(reviewField.getText().toString().length() < 200)
                    {
                        reviewField.setError(CommonUtils.getStringWithAppName(context,R.string.TESTIMONIAL_REVIEW_ERROR));
                        valid = false;
                    }
                    else  if(favouriteShops.equalsIgnoreCase(""))
                    {
                        Toast.makeText(context, CommonUtils.getStringWithAppName(context,R.string.TESTIMONIAL_FAVOURITE_SHOPS_MINIMUM_STRING), Toast.LENGTH_LONG).show();

                        valid = false;
                    }


                if(!valid)
                {
                    return;
                }

                // These snapshots are what ResultHandler sends later, so edits made during the
                // upload do not change the request.
                name = nameField.getText().toString();
                email = emailField.getText().toString();
                title = titleField.getText().toString();
                bespaard = bespaardField.getText().toString();
                details = reviewField.getText().toString();
                // The rating listener keeps the bar at or above 1, so the value taken here is at
                // least 1.0.
                rating = ratingBar.getRating();

                if (!NetworkUtil.isConnected2(TestimonialActivity.this))
                {
                    CommonUtils.showMessageDialog(TestimonialActivity.this, CommonUtils.getStringWithAppName(context,R.string.INTERNET_NOT_FOUND_MSG));
                    return;
                }



                // Creating the Submitter is enough to start the upload and, on success, the second
                // step.
                new Submitter();



            }
        });
    }
    /**
     * Uses the toolbar found in initViews and the context from initDependencies, so it must run
     * after both.
     */
    private void setupToolbar()
    {
        setSupportActionBar(toolbar);
        if (getSupportActionBar() != null)
        {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setDisplayShowHomeEnabled(true);
            getSupportActionBar().setTitle(CommonUtils.getStringWithAppName(context,R.string.testimonial));
        }
    }
    /**
     * Takes results from the gallery (11), the camera (12) and the store picker (2). The image
     * branches run only on RESULT_OK; the store branch runs for any result code.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent imageReturnedIntent)
    {
        super.onActivityResult(requestCode, resultCode, imageReturnedIntent);
        if (resultCode == RESULT_OK)
        {
            // On any successful result the image source sheet, when one was opened, is closed
            // before the result is handled.
            if (bottomSheet != null) bottomSheet.cancel();
            // Gallery result: the picked image is loaded, scaled for upload, and shown as a
            // circular thumbnail.
            if (requestCode == 11)
            {
                Uri selectedImage = imageReturnedIntent.getData();



                try
                {
                    bitmap = CommonUtils.loadBitmapFromUri(selectedImage,this);
                    // The bitmap field is replaced by a 100x130 copy, and that copy is what
                    // Submitter uploads.
                    bitmap = Bitmap.createScaledBitmap(bitmap,100,130,true);
                    ByteArrayOutputStream bytes = new ByteArrayOutputStream();
                    bitmap.compress(Bitmap.CompressFormat.JPEG, 40, bytes);
                    display = getWindowManager().getDefaultDisplay();
                    DisplayMetrics metrics = getResources().getDisplayMetrics();
                    float dpHeight = metrics.density;

                    Bitmap resizedbitmap1 = bitmap;
                    // A display narrower than 480 and shorter than 800 pixels, for example
                    // 320x480, gets a 50x80 thumbnail; a 720x1280 display gets 100x130.
                    if((display.getWidth() < 480) & display.getHeight() < 800)
                    {
                        resizedbitmap1 = Bitmap.createScaledBitmap(bitmap,50,80,true);
                        userImage.setImageBitmap(ImageLoader.makeCircular(resizedbitmap1));


                    }
                    else
                    {
                        resizedbitmap1 = Bitmap.createScaledBitmap(bitmap,100,130,true);
                    }

                    userImage.setImageBitmap(ImageLoader.makeCircular(resizedbitmap1));
                    // Set only after the thumbnail was shown, so a failed load leaves the photo
                    // check unmet.
                    photoSelected = true;
                }
                catch (Exception exception)
                {
                    CommonUtils.logException(exception);
                }
            }
            // Camera result: the photo written to imageUri is loaded and shown the same way as a
            // gallery image.
            if (requestCode == 12)
            {

                String[] projection = { MediaStore.Images.Media.DATA };
                @SuppressWarnings("deprecation")
                Cursor cursor = managedQuery(imageUri, projection, null, null, null);
                // Reads the file path column for the row the camera wrote into; the cursor is
                // positioned on its only expected row.
                int  column_index_data = cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
                cursor.moveToFirst();

                String capturedImageFilePath = cursor.getString(column_index_data);

                try
                {
                    // Unlike the gallery branch, the bitmap field is not rescaled here, so the
                    // upload uses the image as loaded.
                    bitmap = CommonUtils.loadBitmapFromUri(imageUri,this);
                    DisplayMetrics metrics = getResources().getDisplayMetrics();
                    float dpHeight = metrics.density;
                    Bitmap resizedbitmap1 = bitmap;
                    display = getWindowManager().getDefaultDisplay();
                    if((display.getWidth() < 480) & display.getHeight() < 800)
                    {
                        resizedbitmap1 = Bitmap.createScaledBitmap(bitmap,50,80,true);

                        userImage.setImageBitmap(ImageLoader.makeCircular(resizedbitmap1));
                    }
                    else
                    {
                        resizedbitmap1 = Bitmap.createScaledBitmap(bitmap,100,130,true);
                        userImage.setImageBitmap(ImageLoader.makeCircular(resizedbitmap1));
                    }
                    photoSelected = true;
                }
                catch (Exception exception)
                {
                    CommonUtils.logException(exception);
                }
            }
        }
        // Store picker result. If it returns without an intent or without the extras, the
        // exception is caught and logged and the fields keep their earlier values.
        if(requestCode == 2)
        {
            try
            {
                String names = imageReturnedIntent.getStringExtra("NAMES");
                // The ids arrive in the "MESSAGE" extra and the display names in "NAMES".
                storeIds = imageReturnedIntent.getStringExtra("MESSAGE");



                // Drops one trailing comma; for example "4,9," becomes "4,9".
                if (storeIds.endsWith(","))
                {
                    storeIds = storeIds.substring(0, storeIds.length() - 1);
                }





                favoriteField.setText(names);
                // Lets a long list of store names scroll inside the text view.
                favoriteField.setMovementMethod(new ScrollingMovementMethod());
            }
            catch (Exception ex)
            {
                CommonUtils.logException(ex);
            }
        }
    }
    /**
     * Closes the screen and plays the back transition after the default back handling.
     */
    @Override
    public void onBackPressed()
    {
        super.onBackPressed();
        finish();
        ActivityTransitions.applyBackTransition(this);
    }
    /**
     * Builds the screen in a fixed order: window feature, layout, URLs, language model,
     * dependencies, views, button, toolbar. Then it adds the review limits, autofill, rating clamp
     * and the tap handlers for stores and image.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);

        // The no-title feature has to be requested before setContentView adds the content.
        requestWindowFeature(Window.FEATURE_NO_TITLE);

        setContentView(R.layout.testimonial_activity);

        // Prepares the API URLs before any request can be sent from this screen.
        ApiUrls.initUrls();

        // The language model must be present in the intent, because initViews reads it
        // immediately.
        languageModel = (ItemClickListener)getIntent().getSerializableExtra("languagemodelkey");


        initDependencies();
        initViews();
        setupSubmitButton();
        setupToolbar();

        this.reviewField.addTextChangedListener(textWatcher);

        InputFilter[] filterArray = new InputFilter[1];
        // Caps the review at 250 characters; the counter watcher colours lengths above 249 red.
        filterArray[0] = new InputFilter.LengthFilter(250);
        this.reviewField.setFilters(filterArray);


        //init some autofill

        this.nameField.setText(user.getFirstName()+" " + user.getLastName());
        // Moves the cursor to the end of the prefilled name; the same is done for the email below.
        this.nameField.setSelection(this.nameField.getText().length());

        this.emailField.setText(user.getEmail());
        this.emailField.setSelection(this.emailField.getText().length());

        this.ratingBar.setOnRatingBarChangeListener(new RatingBar.OnRatingBarChangeListener() {
            @Override
            public void onRatingChanged(RatingBar ratingBar, float rating, boolean fromUser)
            {
                // Any attempt to go below one star, such as clearing the bar to 0, is set back to
                // 1.0.
                if(ratingBar.getRating() < 1.0)
                {
                    ratingBar.setRating(1.0f);
                }
            }
        });


        this.favoriteContainer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(TestimonialActivity.this,TestimonialAddStoresActivity.class);
                // Request code 2 brings the chosen store ids and names back into onActivityResult.
                startActivityForResult(intent, 2);
                ActivityTransitions.applyTransition(TestimonialActivity.this);
            }
        });
        this.imageLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v)
            {

                // A fresh sheet is built on every tap and stored in the field, so onActivityResult
                // closes the most recent one.
                bottomSheet= new BottomSheetDialog(TestimonialActivity.this);


                View sheetView = ((LayoutInflater) getApplicationContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.customized_alert_dialog,null);
                RelativeLayout cameraContainer = (RelativeLayout) sheetView.findViewById(R.id.rl_container_select_camera);
                RelativeLayout galeryContainer = (RelativeLayout) sheetView.findViewById(R.id.rl_container_select_gallery);

                galeryContainer.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view)
                    {
                        try
                        {




                            // Opens any app that returns an image for request code 11; the chooser
                            // title is fixed text.
                            Intent intent = new Intent();
                            intent.setType("image/*");
                            intent.setAction(Intent.ACTION_GET_CONTENT);
                            startActivityForResult(Intent.createChooser(intent,
                                    "Select Picture"), 11);




                        }
                        catch (Exception e)
                        {

                            Toast.makeText(TestimonialActivity.this,CommonUtils.getStringWithAppName(context,R.string.SOMETHING_WENT_WRONG_MSG), Toast.LENGTH_LONG).show();



                        }
                    }
                });
                cameraContainer.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view)
                    {
                        // The camera option goes through the permission flow, which starts the
                        // capture only once access is available.
                        requestCameraPermissions();

                    }
                });
                bottomSheet.setContentView(sheetView);
                bottomSheet.show();



            }
        });

    }

    /**
     * The toolbar's home button behaves like the back key.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem menuItem)
    {
        switch (menuItem.getItemId())
        {

            case android.R.id.home:
            {
                onBackPressed();
                break;
            }
        }
        return super.onOptionsItemSelected(menuItem);
    }
    /**
     * Shows the review length in reviewCounter and colours it: black below 200, green from 200 to
     * 248, red above 249.
     */
    private final TextWatcher textWatcher = new TextWatcher()
    {

        public void onTextChanged(CharSequence s, int start, int before, int count)
        {


            reviewCounter.setText(String.valueOf(s.length()));
            // A length of exactly 249 matches no branch, so the counter keeps its previous colour,
            // normally green from 248.
            if(s.length() > 199 && s.length() < 249)
            {
                reviewCounter.setTextColor(Color.GREEN);
            }
            else if (s.length() < 200)
            {
                reviewCounter.setTextColor(Color.BLACK);
            }
            else if (s.length() > 249)
            {
                reviewCounter.setTextColor(Color.RED);
            }
        }
        public void beforeTextChanged(CharSequence s, int start, int count, int after){}

        public void afterTextChanged(Editable s) {}
    };

}
