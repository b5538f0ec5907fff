/*
 * Shows the signed-in user's balance screen: a header, a list of balance transactions, two summary
 * footer rows, the user's name and an avatar the user can replace from the gallery or camera.
 * onCreateView binds the views, starts the balance request, adds the list header and footers, and
 * loads the name and avatar from AppDatabase. When the balance arrives, its last two items are
 * moved into the footer rows and the profile is refreshed in the background. A picked image comes
 * back through onActivityResult, is scaled to 480 px high and uploaded. A successful upload stores
 * the new avatar path and announces it by local broadcast.
 */
package app.cashout;

import android.Manifest;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.PorterDuff;
import android.net.Uri;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.provider.MediaStore;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.Fragment;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import app.api.ApiService;
import app.balance.BalanceItem;
import app.callback.NetworkUtil;
import app.callback.ResultListener;
import app.database.AppDatabase;
import app.model.Result;
import app.model.UserProfile;
import app.ui.PagedList;
import app.ui.adapters.BalanceListAdapter;
import app.util.AppState;
import app.util.CommonUtils;

import com.velderen.customComponents.AutoResizeTextView;
import com.velderen.general.ResultStatus;
import com.velderen.left_menu.account.activities.CashbackDetail;
import com.karumi.dexter.Dexter;
import com.orangebuddies.iPay.NL.R;
import com.squareup.picasso.Callback;
import com.squareup.picasso.Picasso;

import org.json.JSONObject;

import com.karumi.dexter.PermissionToken;
import com.karumi.dexter.listener.PermissionDeniedResponse;
import com.karumi.dexter.listener.PermissionGrantedResponse;
import com.karumi.dexter.listener.PermissionRequest;
import com.karumi.dexter.listener.single.PermissionListener;

/**
 * Fragment whose view fields are filled by bindViews and addListHeaderAndFooters; the network
 * callbacks and populateSummary write into them afterwards.
 */
public class BalanceFragment extends Fragment {

  /**
   * Request codes that onActivityResult uses to tell a gallery pick from a camera capture.
   */
  private static final int REQUEST_GALLERY = 11;
  private static final int REQUEST_CAMERA = 12;

  ListView listView;
  BalanceListAdapter transactionAdapter;
  ProgressBar progressBar;
  ImageView profileImage;
  TextView headerValue;
  /**
   * Balance list as returned by the server; after populateSummary it holds only the rows shown in
   * the list, so list positions map to it with an offset of one for the header.
   */
  PagedList<BalanceItem> transactions;
  LinearLayout progressContainer;
  /**
   * Static, so one upload dialog is shared by every instance of this fragment.
   */
  public static ProgressDialog progressDialog;
  TextView nameText;
  Context context;
  /**
   * Content URI created just before the camera intent is launched; the captured photo is written
   * there and read back in onActivityResult.
   */
  Uri cameraUri;
  UserProfile userProfile;
  AppDatabase userSession;
  TextView totalBalance;
  AutoResizeTextView firstItemType;
  TextView firstItemValue;
  private TextView secondItemType;
  private TextView secondItemValue;
  TextView imageChangeText;
  /**
   * Last picked image after scaling to 480 px high, kept after the upload call.
   */
  Bitmap pickedBitmap;
  /**
   * File path of the camera photo, read from the MediaStore DATA column of cameraUri.
   */
  String imagePath;

  @Override
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
  }

  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container,
                           Bundle savedInstanceState) {
    // Inflate the layout for this fragment
    View view = inflater.inflate(R.layout.fragment_balance, container, false);
    context = getActivity();
    // Views must be bound before loadTransactions, which toggles progressContainer straight away.
    bindViews(view);
    loadTransactions();


    // Creates the footer rows whose TextViews populateSummary writes to once the balance result
    // arrives.
    addListHeaderAndFooters(inflater);

    // Also sets userSession and userProfile, so the getAvatar call below has a profile to read.
    loadUserName();

    userProfile.getAvatar();


    //local image path...
    SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(context);
    // Path saved in default SharedPreferences under "local_image_path"; an empty string means none
    // is stored.
    final String localImagePath = preferences.getString("local_image_path","");



    userSession = AppDatabase.getInstance(context);
    userProfile = userSession.getSignedUser();
    String avatar = userProfile.getAvatar();


    // A null or empty avatar URL goes straight to the bundled user drawable; otherwise Picasso
    // loads the URL.
    if (userProfile.getAvatar() != null && !userProfile.getAvatar().equalsIgnoreCase("")) {
      Picasso.get().load(avatar).into(profileImage, new Callback() {
        @Override
        public void onSuccess() {

        }

        @Override
        public void onError(Exception exception) {
          // Fallback order when the remote avatar fails: the locally stored image if a path
          // exists, otherwise the default user drawable.
          try {

            if (!localImagePath.equalsIgnoreCase("")){
              Uri localImageUri = Uri.parse(localImagePath);
              loadImageFromUri(localImageUri);
            }else {
              // Picasso failed to load the image, use a local resource instead
              Bitmap placeholderBitmap = BitmapFactory.decodeResource(context.getResources(), R.drawable.user);
              profileImage.setImageBitmap(placeholderBitmap);
            }
          } catch (Exception e) {
            e.printStackTrace();
          }
        }
      });
    } else {
      Picasso.get().load(R.drawable.user).placeholder(R.drawable.user).into( profileImage);
    }

    listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
      @Override
      public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
        // Position 0 is the non-selectable header, so items sit at positions 1..size and map to
        // index i-1. For example, with 4 items, position 3 opens item 2, and positions 5 to 7 are
        // the three footers and are ignored.
        if (i > transactions.size())
          return; // not a list element
        Intent cashback = new Intent(context, CashbackDetail.class);
        String identifier = transactions.get(i - 1).identifier;
        String title = transactions.get(i - 1).title;
        String amount = transactions.get(i - 1).value;
        cashback.putExtra("IDENTIFIER", identifier);
        cashback.putExtra("TITLE", title);
        cashback.putExtra("ISVALUE", amount);
        startActivity(cashback);
      }
    });


    imageChangeText.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View view) {

        // The image picker is only offered when a network connection exists, since the picked
        // image is uploaded right away.
        if (!NetworkUtil.isConnected2(context)) {
          CommonUtils.showMessageDialog(context, getString(R.string.INTERNET_NOT_FOUND_MSG));
          return;
        }

        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setMessage(getResources().getString(R.string.SELECT_AN_IMAGE));
        builder.setTitle(getResources().getString(R.string.app_name));
        builder.setIcon(R.drawable.ic_launcher);
        // The positive button opens any app that returns image content; the result comes back as
        // REQUEST_GALLERY.
        builder.setPositiveButton(getResources().getString(R.string.TAKE_FROM_LIBRARY_STRING), new DialogInterface.OnClickListener() {
          public void onClick(DialogInterface dialog, int whichButton) {
            Intent intent = new Intent();
            intent.setType("image/*");//set type image/*
            intent.setAction(Intent.ACTION_GET_CONTENT);
            startActivityForResult(Intent.createChooser(intent, "Select Picture"), REQUEST_GALLERY);
          }
        });
        // The negative button chains two Dexter checks, storage then camera; only when both are
        // granted is the camera launched. A denial or rationale request does nothing.
        builder.setNegativeButton(getResources().getString(R.string.TAKE_FROM_CAMERA_STRING), new DialogInterface.OnClickListener() {
          public void onClick(DialogInterface dialog, int whichButton) {
            try {
              Dexter.withContext(context).withPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE).withListener(new PermissionListener() {
                @Override
                public void onPermissionGranted(PermissionGrantedResponse response) {
                  Dexter.withContext(context).withPermission(Manifest.permission.CAMERA).withListener(new PermissionListener() {
                    @Override
                    public void onPermissionGranted(PermissionGrantedResponse response) {
                      ContentValues values = new ContentValues();
                      values.put(MediaStore.Images.Media.TITLE, "temp.jpg");
                      // Creates an empty MediaStore image entry titled temp.jpg; EXTRA_OUTPUT
                      // makes the camera write the photo into it.
                      cameraUri = context.getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
                      Intent clickImageIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                      clickImageIntent.putExtra(MediaStore.EXTRA_OUTPUT, cameraUri);
                      startActivityForResult(Intent.createChooser(clickImageIntent, "Select Picture"), REQUEST_CAMERA);
                    }

                    @Override
                    public void onPermissionRationaleShouldBeShown(PermissionRequest request, PermissionToken token) {

                    }

                    @Override
                    public void onPermissionDenied(PermissionDeniedResponse report) {

                    }
                  }).check();
                }

                @Override
                public void onPermissionRationaleShouldBeShown(PermissionRequest request, PermissionToken token) {

                }

                @Override
                public void onPermissionDenied(PermissionDeniedResponse report) {

                }
              }).check();
            } catch (Exception e) {
              e.printStackTrace();
            }

          }
        });
        try {
          builder.setCancelable(true);
          AlertDialog dialog = builder.create();
          dialog.show();
        } catch (Exception e) {
          e.printStackTrace();
        }

      }
    });

    return view;
  }

  @Override
  public void onActivityResult(int requestCode, int resultCode, final Intent data) {
    Activity activity = getActivity();
    final int PICTURE_HEIGHT = 480;
    Uri returnUri;
    // Cancelled or failed picks are ignored; only RESULT_OK reaches the upload.
    if (resultCode == Activity.RESULT_OK) {
      if (requestCode == REQUEST_GALLERY) {
        returnUri = data.getData();
        try {
          if (context != null) {
            // Gallery result: the returned content URI is decoded, scaled to 480 px high, and its
            // URI string is passed on as the path.
            pickedBitmap = CommonUtils.loadBitmapFromUri(returnUri, context);
            pickedBitmap = CommonUtils.scaleBitmapToHeight(pickedBitmap, PICTURE_HEIGHT);
            final int NEW_WIDTH = pickedBitmap.getWidth();
            final int NEW_HEIGHT = pickedBitmap.getHeight();

            uploadProfilePicture(returnUri.toString(), false, pickedBitmap);
          }
        } catch (Exception e) {
          CommonUtils.logException(e);
        }
      }
      //from camera
      if (requestCode == REQUEST_CAMERA) {
        final String[] projection = {MediaStore.Images.Media.DATA};

        Cursor cursor = null;
        if (context != null && isAdded()) {
          cursor = context.getContentResolver().query(cameraUri, projection, null, null,
              null);
          if (cursor != null) {
            int column_index = cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
            cursor.moveToFirst();
            imagePath = cursor.getString(column_index);
            cursor.close();
          }
        }

        try {
          if (context != null) {
            pickedBitmap = CommonUtils.loadBitmapFromUri(cameraUri, context);
            pickedBitmap = CommonUtils.scaleBitmapToHeight(pickedBitmap, PICTURE_HEIGHT);
            uploadProfilePicture(imagePath, true, pickedBitmap);
          }
        } catch (Exception e) {
          CommonUtils.logException(e);
        }
      }
    }
  }

  private void loadTransactions() {
    // The progress view is shown first and hidden again on the offline path or when the result
    // arrives.
    progressContainer.setVisibility(View.VISIBLE);
    ApiService service = new ApiService(context);

    if (!NetworkUtil.isConnected2(context)) {
      progressContainer.setVisibility(View.GONE);
      CommonUtils.showMessageDialog(context, getString(R.string.INTERNET_NOT_FOUND_MSG));
      return;
    }

    service.loadBalance(new ResultListener() {
      @Override
      public void onResult(Object data) {
        // The result carries its outcome in the pagination field: SUCCESS fills the list, FAILURE
        // shows the server message, SOME_THING_WENT_WRONG shows a generic message.
        transactions = (PagedList<BalanceItem>) data;
        // The profile is fetched again on each balance result, whatever its status.
        refreshUserProfile();
        progressContainer.setVisibility(View.GONE);

        if (transactions.pagination == ResultStatus.SUCCESS) {
          // populateSummary removes the last two items from the same list object, so transactions
          // and the adapter both see only the remaining rows.
          PagedList<BalanceItem> actualData = populateSummary((PagedList<BalanceItem>) data);
          transactionAdapter = new BalanceListAdapter(context, actualData);
          listView.setAdapter(transactionAdapter);
        } else if (transactions.pagination == ResultStatus.FAILURE) {
          CommonUtils.showMessageDialog(context, transactions.errorMessage);
        } else if (transactions.pagination == ResultStatus.SOME_THING_WENT_WRONG) {
          CommonUtils.showMessageDialog(context, CommonUtils.getStringWithAppName(context, R.string.SOMETHING_WENT_WRONG_MSG));
        }
      }
    });
  }


  /**
   * Binds the TextViews of the first summary footer row, which populateSummary later fills.
   */
  public void bindFirstFooterItem(View view) {
    firstItemType = (AutoResizeTextView) view.findViewById(R.id.txt_balance_list_footer_item_type);
    firstItemValue = (AutoResizeTextView) view.findViewById(R.id.txt_balance_list_footer_item_value);

  }

  /**
   * Both footer rows use the same item layout, so the same view IDs are looked up in each row's
   * own ViewGroup.
   */
  public void bindSecondFooterItem(View view) {
    secondItemType = (TextView) view.findViewById(R.id.txt_balance_list_footer_item_type);
    secondItemValue = (AutoResizeTextView) view.findViewById(R.id.txt_balance_list_footer_item_value);

  }


  public void bindViews(View view) {
    RelativeLayout headerBar = (RelativeLayout) view.findViewById(R.id.rl_header_main);  // header bar
    listView = (ListView) view.findViewById(R.id.lv_fragment_balance_list); // list view
    totalBalance = (TextView) view.findViewById(R.id.txt_fragment_balance_totalbalance); // Total balance.
    progressContainer = (LinearLayout) view.findViewById(R.id.fragment_balance_progress_container); // progress container.
    progressBar = (ProgressBar) view.findViewById(R.id.fragment_balance_progress_bar); // progress bar
    // Tints the spinner with the app's primary color.
    progressBar.getIndeterminateDrawable().setColorFilter(CommonUtils.getContextColor(context, R.color.colorPrimary), PorterDuff.Mode.MULTIPLY);
    imageChangeText = (TextView) view.findViewById(R.id.txt_fragment_balance_imagechange); // change image label
    profileImage = (ImageView) view.findViewById(R.id.img_fragment_balance_profile); // profile image avatar
    nameText = (TextView) view.findViewById(R.id.txt_fragment_balance_name); // user name
    applyTypefaces();

  }

  /**
   * Decodes the image behind the given URI and shows it scaled to 480 px high; a null URI leaves
   * the avatar unchanged.
   */
  private void loadImageFromUri(Uri uri) {

    if (uri != null) {
      Bitmap originalBitmap = null;
      try {
        originalBitmap = BitmapFactory.decodeStream(context.getContentResolver().openInputStream(uri));
        Bitmap resizedBitmap = CommonUtils.scaleBitmapToHeight(originalBitmap, 480);

        profileImage.setImageBitmap(resizedBitmap);
      } catch (Exception e) {
        e.printStackTrace();
      }

      Bitmap resizedBitmap = pickedBitmap = CommonUtils.scaleBitmapToHeight(pickedBitmap, 480);
      profileImage.setImageBitmap(resizedBitmap);
    }

  }

  /**
   * Sends the new avatar location on the local "profile_picture_changed" action with message
   * "profile"; nothing is sent once context is null.
   */
  private void broadcastProfilePictureUri(String uri) {
    if (context != null) {
      Intent intent = new Intent("profile_picture_changed");
      intent.putExtra("message", "profile");
      intent.putExtra("uri", uri);
      LocalBroadcastManager.getInstance(context).sendBroadcast(intent);
    }
  }
  /**
   * Uses the same action as the picture broadcast, but with message AppState.eventUpdateBalance so
   * receivers can tell a balance refresh apart.
   */
  private void broadcastProfileRefresh() {
    if (context != null) {
      Intent intent = new Intent("profile_picture_changed");
      intent.putExtra("message", AppState.eventUpdateBalance);
      LocalBroadcastManager.getInstance(context).sendBroadcast(intent);
    }
  }

  /**
   * Requires at least two items. Removing index size-2 and then index size-1 takes the last two
   * items in order: for [a,b,c,d,e] it removes d, then e from [a,b,c,e]. Amounts are parsed with
   * Float.parseFloat, so a non-numeric amount throws.
   */
  private PagedList<BalanceItem> populateSummary(PagedList<BalanceItem> data) {
    BalanceItem firstSummaryItem = data.remove(data.size() - 2);
    BalanceItem secondSummaryItem = data.remove(data.size() - 1);
    adjustTextSize(firstSummaryItem.title, firstItemType);
    firstItemType.setText(firstSummaryItem.title);
    firstItemValue.setText(CommonUtils.formatCurrency(context, "", Float.parseFloat(firstSummaryItem.amount), 3));
    // The header total shows the same amount as the first summary row.
    totalBalance.setText(CommonUtils.formatCurrency(context, "", Float.parseFloat(firstSummaryItem.amount), 3));
    adjustTextSize(secondSummaryItem.title, secondItemType);
    adjustTextSize(secondSummaryItem.title, firstItemValue);
    secondItemType.setText(secondSummaryItem.title);
    // The second row shows secondaryAmount, not amount.
    secondItemValue.setText(CommonUtils.formatCurrency(context, "", Float.parseFloat(secondSummaryItem.secondaryAmount), 3));
    adjustTextSize(secondSummaryItem.title, secondItemValue);

    return data;
  }

  /**
   * Shrinks long titles in steps: over 40 characters gives 13, 38 to 40 gives 14, and 29 to 37
   * gives 16. For example, a 39-character title gets size 14. At 28 characters or fewer the view
   * keeps its layout size.
   */
  private void adjustTextSize(String title, TextView titleView) {
    if (title.length() > 40) {
      titleView.setTextSize(13);
    } else if (title.length() > 37) {
      titleView.setTextSize(14);
    } else if (title.length() > 28) {
      titleView.setTextSize(16);
    }
  }


  /**
   * Sets the list header label from a string resource combined with the app name.
   */
  private void bindHeaderValue(ViewGroup rootViewGroup) {
    headerValue = (TextView) rootViewGroup.findViewById(R.id.txt_balance_list_header_value);
    headerValue.setText(CommonUtils.getStringWithAppName(context, R.string.cash_coins));

  }

  private void applyTypefaces() {
    totalBalance.setTypeface(CommonUtils.getRegularTypeface(context));
    imageChangeText.setTypeface(CommonUtils.getRegularTypeface(context));
    nameText.setTypeface(CommonUtils.getRegularTypeface(context));
  }

  /**
   * The dialog is shown before the connectivity check and cancelled on the offline path. On a
   * "Success" status the new avatar is shown, its server path is saved with updateAvatar and the
   * local path is broadcast. "Failure" only records the message in a local Result. Any other
   * status shows the generic error dialog.
   */
  private void uploadProfilePicture(final String path, boolean fromCamera, final Bitmap bitmap) {
    ApiService api = new ApiService(context);
    progressDialog = new ProgressDialog(context);
    progressDialog.setMessage(getString(R.string.UPDATING_USER_INFO_LOADING_STRING));
    progressDialog.setIndeterminate(true);
    progressDialog.setCancelable(false);
    progressDialog.show();

    if (!NetworkUtil.isConnected2(context)) {
      try {
        progressDialog.cancel();
      } catch (Exception e) {
        e.printStackTrace();
      }
      if (context != null)
        CommonUtils.showMessageDialog(context, getString(R.string.INTERNET_NOT_FOUND_MSG));
      return;
    }

    api.uploadProfileImage(new ResultListener() {
      @Override
      public void onResult(Object data) {
        progressDialog.cancel();
        // The response is expected as a JSON string with a "status" field; a parse error or
        // missing field is caught and only printed.
        String jsonString = (String) data;
        try {
          JSONObject jResult = new JSONObject(jsonString);
          Result result = new Result();

          String status = jResult.getString("status");

          progressDialog.cancel();
          if (status.equalsIgnoreCase("Success")) {
            profileImage.setImageBitmap(bitmap);
            // getString throws if "path" or "resource_path" is missing, which skips the database
            // update and the broadcast.
            String newAvatarPath = jResult.getString("path");
            String resourcePath = jResult.getString("resource_path");
            result.status = ResultStatus.SUCCESS;
            userSession.updateAvatar(newAvatarPath); // save to database.

            if (fromCamera) {
              broadcastProfilePictureUri("file:///" + path);
            } else {
              broadcastProfilePictureUri(path);
            }

          } else if (status.equalsIgnoreCase("Failure")) {
            result.status = ResultStatus.FAILURE;
            result.message = CommonUtils.getJsonString(jResult, "message");
          } else {
            result.status = ResultStatus.FAILURE;
            if (context != null)
              CommonUtils.showMessageDialog(context, CommonUtils.getStringWithAppName(context, R.string.SOMETHING_WENT_WRONG_MSG));
          }
        } catch (Exception ex) {
          ex.printStackTrace();
        }

      }
    }, bitmap);
  }


  /**
   * Reads the signed-in user from AppDatabase into userSession and userProfile. A null name, or
   * one containing the text "null", is replaced by the empty first and last name strings.
   */
  private void loadUserName() {
    userSession = AppDatabase.getInstance(context);
    userProfile = new UserProfile();
    userProfile = userSession.getSignedUser();
    if (userProfile.getFullName() != null && !userProfile.getFullName().contains("null")) {
      nameText.setText(userProfile.getFullName()); //user full name.
    } else {
      nameText.setText(CommonUtils.getStringWithAppName(context, R.string.empty_fname) + " " + CommonUtils.getStringWithAppName(context, R.string.empty_lname)); //empty full name.
    }
  }

  /*
    Refresh User profile data.
  */
  private void refreshUserProfile() {
    // Fetches the profile, stores only its balance with updateSaldo, then broadcasts a balance
    // refresh; a null result changes nothing.
    ApiService api = new ApiService(context);
    api.fetchUserProfile(new ResultListener() {
      @Override
      public void onResult(Object data) {
        UserProfile updatedProfile = (UserProfile) data;
        if (updatedProfile != null) {
          AppDatabase db = AppDatabase.getInstance(context);
          if (db != null)
            db.updateSaldo(updatedProfile.getBalance());

          broadcastProfileRefresh();
        }
      }
    });
  }

  /**
   * Footer order is fixed: the generic footer, then the first summary row, then the second. The
   * header is added as non-selectable, which the item click handler relies on.
   */
  private void addListHeaderAndFooters(LayoutInflater inflater) {
    ViewGroup footer = (ViewGroup) inflater.inflate(R.layout.balance_list_footer, listView, false);
    ViewGroup headerView = (ViewGroup) inflater.inflate(R.layout.balance_list_header, listView, false);
    ViewGroup firstSummaryItem = (ViewGroup) inflater.inflate(R.layout.balance_list_footer_item, listView, false);
    ViewGroup secondSummaryItem = (ViewGroup) inflater.inflate(R.layout.balance_list_footer_item, listView, false);

    bindHeaderValue(headerView);
    bindFirstFooterItem(firstSummaryItem);
    bindSecondFooterItem(secondSummaryItem);

    listView.addFooterView(footer);
    listView.addFooterView(firstSummaryItem);
    listView.addFooterView(secondSummaryItem);
    secondSummaryItem.setBackgroundResource(R.color.background_color);
    listView.addHeaderView(headerView, null, false);
  }
}
