/*
 * Collects a missed check-in claim: purchase date, shop, order number, price, remarks and a proof
 * image. On view creation it loads help topics and keeps only those for the credit-ticket page.
 * Picking a date loads the stores open on that date and preselects the first one, and the shop
 * field opens a list for choosing another. On submit, the fields are checked in a fixed order. The
 * image is uploaded first, and only the path the server returns is then sent with the support
 * message. A single static progress dialog stays up from the upload until the support message's
 * result arrives.
 */
package app.faq.top;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.PorterDuff;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;

import app.ui.PagedList;

import app.model.Result;
import app.model.OptionItem;
import app.model.Offer;

import app.api.ApiService;
import app.callback.NetworkUtil;
import app.callback.ResultListener;
import app.util.CommonUtils;
import app.util.AppGlobals;
import app.adapters.DialogListAdapter;

import com.velderen.general.ResultStatus;
import com.orangebuddies.iPay.NL.R;

import java.util.ArrayList;
import java.util.Calendar;

import org.json.JSONArray;
import org.json.JSONObject;

public class MissedCheckInFragment extends Fragment implements View.OnClickListener, AdapterView.OnItemClickListener{

	/**
	 * This request code is passed to `startActivityForResult` for the image picker and checked in
	 * `onActivityResult`.
	 */
	private static final int SELECT_PICTURE = 11;
	/**
	 * Becomes true only after a picked image has been decoded into `selectedBitmap`. Submission is
	 * blocked until then.
	 */
	private boolean imageSelected;

	private ProgressBar progressBar;
	TextView dateLabel;
	EditText dateEditText;
	TextView shopLabel;
	EditText shopEditText;
	TextView orderLabel;
	EditText orderEditText;
	TextView priceLabel, euroLabel;
	EditText priceEditText;
	TextView remarksLabel,contactLabel;
	EditText remarksEditText;
	ImageView proofImageView;
	Button submitButton;
	
	public Bitmap selectedBitmap;
	Result result;
	
	String purchaseDate;
	String shopName;
	String orderNumber;
	String purchasePrice;
	String remarks;
	
	/**
	 * Static, so it is shared by every instance of this fragment. `uploadImage` and `loadStores`
	 * each replace it with a new dialog, and the callbacks dismiss whichever dialog it currently
	 * holds.
	 */
	public static ProgressDialog loadingDialog;
	
	LinearLayout progressContainer;
	
	/**
	 * Kept parallel to `storeNames`: `storeNames[i]` is `storeList.get(i).name`. `onItemClick`
	 * relies on this to map a tapped position back to its store.
	 */
	PagedList<Offer> storeList = new PagedList<Offer>();
	
	ArrayList<OptionItem> natureItems = new ArrayList<OptionItem>();	
	int natureId;
	int storeId;
	
	/**
	 * Lets `onDateSet` run its body only once for each `showDatePicker` call.
	 */
	boolean dateSelectable = true;
	
	
	/**
	 * Starts empty, so `showStoreDialog` returns null until a store load succeeds.
	 */
	String[] storeNames = new String[]{};
	Dialog storeDialog;
	
	public static Fragment newInstance() {
		return new MissedCheckInFragment();
	}
	
	private void bindViews(View v){
		dateLabel = (TextView) v.findViewById(R.id.txt_fragment_help_missed_check_in_date_of_purchase);
		dateEditText = (EditText) v.findViewById(R.id.et_fragment_help_missed_check_in_date_of_purchase);
		shopLabel = (TextView) v.findViewById(R.id.txt_fragment_help_missed_check_in_shop);
		shopEditText = (EditText) v.findViewById(R.id.et_fragment_help_missed_check_in_shop);
		orderLabel = (TextView) v.findViewById(R.id.txt_fragment_help_missed_check_in_order_number);
		orderEditText = (EditText) v.findViewById(R.id.et_fragment_help_missed_check_in_order_number);
		priceLabel = (TextView) v.findViewById(R.id.txt_fragment_help_missed_check_in_total_purchase);
		euroLabel = (TextView) v.findViewById(R.id.txt_fragment_help_missed_check_in_total_purchase_text_euro);
		priceEditText = (EditText) v.findViewById(R.id.et_fragment_help_missed_check_in_total_purchase);
		remarksLabel = (TextView) v.findViewById(R.id.txt_fragment_help_missed_check_in_remarks);
		remarksEditText =  (EditText) v.findViewById(R.id.et_fragment_help_missed_check_in_remarks);
		contactLabel = (TextView) v.findViewById(R.id.txt_fragment_help_missed_check_in_contact_or_email);
		proofImageView = (ImageView) v.findViewById(R.id.img_fragment_help_missed_check_in);
		submitButton = (Button) v.findViewById(R.id.btn_fragment_help_missed_check_in_submit);
		progressContainer = (LinearLayout) v.findViewById(R.id.fragment_help_missed_progress_container);
		result=new Result();
		euroLabel.setText("\u20AC");
		progressBar = (ProgressBar) v.findViewById(R.id.fragment_help_missed_check_progress_bar);
		progressBar.getIndeterminateDrawable().setColorFilter(ContextCompat.getColor(getActivity(), R.color.colorPrimary), PorterDuff.Mode.MULTIPLY);	}
	
	/**
	 * All four views share `onClick`, which dispatches on the view id.
	 */
	private void setClickListeners(){
		dateEditText.setOnClickListener(this);
		submitButton.setOnClickListener(this);
		proofImageView.setOnClickListener(this);
		shopEditText.setOnClickListener(this);
	}

	private void applyTypefaces(){
		dateLabel.setTypeface(CommonUtils.getBoldTypeface(getActivity()));
		dateEditText.setTypeface(CommonUtils.getRegularTypeface(getActivity()));
		shopLabel.setTypeface(CommonUtils.getBoldTypeface(getActivity()));
		shopEditText.setTypeface(CommonUtils.getRegularTypeface(getActivity()));
		orderLabel.setTypeface(CommonUtils.getBoldTypeface(getActivity()));
		orderEditText.setTypeface(CommonUtils.getRegularTypeface(getActivity()));
		priceLabel.setTypeface(CommonUtils.getBoldTypeface(getActivity()));
		euroLabel.setTypeface(CommonUtils.getRegularTypeface(getActivity()));
		priceEditText.setTypeface(CommonUtils.getRegularTypeface(getActivity()));
		remarksLabel.setTypeface(CommonUtils.getBoldTypeface(getActivity()));
		remarksEditText.setTypeface(CommonUtils.getRegularTypeface(getActivity()));
		contactLabel.setTypeface(CommonUtils.getBoldTypeface(getActivity()));
		submitButton.setTypeface(CommonUtils.getBoldTypeface(getActivity()));
	}
	
	/**
	 * When online, it reads and trims the fields, then checks them in this order: date, shop,
	 * order number, price, remarks, image. Only the first failing check is reported. Date, shop
	 * and image errors appear as dialogs, and the others as field errors. If every check passes,
	 * the upload and submit chain starts.
	 */
	private void validateAndSubmit(){
		if(!NetworkUtil.isConnected2(getActivity())){
			CommonUtils.showMessageDialog(getActivity(), CommonUtils.getStringWithAppName(getActivity(), R.string.INTERNET_NOT_FOUND_MSG));
		}else{
		  
			// The date is converted by `convertDateDashes` before the empty check, so the check
			// applies to the converted value.
			purchaseDate =	CommonUtils.convertDateDashes(dateEditText.getText().toString());
			shopName = shopEditText.getText().toString().trim();
			orderNumber = orderEditText.getText().toString().trim();
			purchasePrice = priceEditText.getText().toString().trim();
			remarks = remarksEditText.getText().toString().trim();
			
			// The first loaded credit-ticket topic supplies `natureId`. If no topics loaded, the
			// field keeps its earlier value, which is 0 for a new fragment.
			if (natureItems.size() > 0) {
				natureId = natureItems.get(0).optionId;
			}
			
				if(purchaseDate.equalsIgnoreCase("")){
					CommonUtils.showMessageDialog(getActivity(), CommonUtils.getStringWithAppName(getActivity(), R.string.INVALID_CLICK_DATE_ERROR_STRING));
				}else if(shopName.equalsIgnoreCase("")){
					CommonUtils.showMessageDialog(getActivity(), CommonUtils.getStringWithAppName(getActivity(), R.string.INVALID_SHOP_ERROR_STRING));
				}else if(orderNumber.equals("")){
					orderEditText.setError(CommonUtils.getStringWithAppName(getActivity(), R.string.INVALID_ORDER_NUMBER_ERROR_STRING));
				}else if(!CommonUtils.isNumericAmount(purchasePrice)){
					priceEditText.setError(CommonUtils.getStringWithAppName(getActivity(), R.string.INVALID_PURCHASE_PRICE_ERROR_STRING));
				}else if(remarks.equalsIgnoreCase("")){
					remarksEditText.setError(CommonUtils.getStringWithAppName(getActivity(), R.string.INVALID_REMARKS_ERROR_STRING));
				}else if(!imageSelected) {
					CommonUtils.showMessageDialog(getActivity(), CommonUtils.getStringWithAppName(getActivity(), R.string.INVALID_EMAIL_COPY_ERROR_STRING));
				}else if(imageSelected){
					uploadImage();
				}
		}
		
		
	}

	/**
	 * Called from the upload callback with the server-returned image path. Its callback dismisses
	 * the progress dialog that `uploadImage` opened.
	 */
	private void submitTicket(final String imgPath) {

		ApiService api = new ApiService(getActivity());
		ResultListener resultListener = new ResultListener() {

			@Override
			public void onResult(Object object) {
				Result ticketResult = (Result) object;
				// A failure while dismissing is only printed, so the result dialog is still shown
				// afterwards.
				try {
					if(loadingDialog.isShowing())
						loadingDialog.dismiss();
				} catch (Exception ex) {
					ex.printStackTrace();
				}
				// For both SUCCESS and FAILURE the server's message is shown. Any other status
				// shows a generic message.
				if (ticketResult.status == ResultStatus.SUCCESS) {
					
					CommonUtils.showAlertDialog(getActivity(), ticketResult.message);
				} else if (ticketResult.status == ResultStatus.FAILURE) {
					CommonUtils.showAlertDialog(getActivity(), ticketResult.message);
				} else {
					CommonUtils.showAlertDialog(getActivity(), 
							CommonUtils.getStringWithAppName(getActivity(), R.string.SOMETHING_WENT_WRONG_MSG));
				}

			}
		};

		// `storeId` comes from `loadStores` or `onItemClick`. The user id and email come from
		// `AppGlobals.user`.
		api.sendSupportMessage(resultListener, natureId, AppGlobals.user.getUserId(), AppGlobals.user.getEmail(), storeId, purchaseDate, imgPath, purchaseDate, shopName, orderNumber, purchasePrice, remarks);

	
	}

	/**
	 * Shows a non-cancelable progress dialog that stays up through `submitTicket`. Every path that
	 * does not reach `submitTicket` dismisses it and shows a message.
	 */
	private void uploadImage(){
		// call the api to upload image
		ApiService api = new ApiService(getActivity());

		loadingDialog = new ProgressDialog(getActivity());
		loadingDialog.setMessage(CommonUtils.getStringWithAppName(getActivity(), R.string.PROCESSING_LOADING_STRING));
		loadingDialog.setIndeterminate(false);
		loadingDialog.setCancelable(false);
		loadingDialog.show();

		ResultListener resultListener = new ResultListener() {
			String status = "";

			@Override
			public void onResult(Object object) {
				JSONObject jsonObject;
				try {
					// The response is expected to be a JSON string. Parse errors, a non-String
					// result or missing keys all fall into the catch block below.
					jsonObject = new JSONObject((String) object);

				status = jsonObject.getString("status");

				// The status is compared ignoring case. Only Success carries a `path`, and that
				// path is forwarded to `submitTicket`.
				if(status.equalsIgnoreCase("Success")) {

					String imagePath = jsonObject.getString("path");

					submitTicket(imagePath);

				} else if(status.equalsIgnoreCase("Failure")){
					CommonUtils.showAlertDialog(getActivity(), CommonUtils.getStringWithAppName(getActivity(), R.string.IMAGE_UPLOAD_SOMETHING_WENT_WRONG_MSG));
					if (loadingDialog.isShowing())
						loadingDialog.dismiss();
				}else{
					if (loadingDialog.isShowing())
						loadingDialog.dismiss();
					CommonUtils.showAlertDialog(getActivity(), CommonUtils.getStringWithAppName(getActivity(), R.string.SOMETHING_WENT_WRONG_MSG));
				}
				} catch (Exception ex) {
					if (loadingDialog.isShowing())
						loadingDialog.dismiss();
					CommonUtils.showAlertDialog(getActivity(), CommonUtils.getStringWithAppName(getActivity(), R.string.SOMETHING_WENT_WRONG_MSG));
					CommonUtils.logException(ex);
				}
			}
		};

		api.uploadTicketFile(resultListener, selectedBitmap);

	}

	
	/**
	 * Re-arms `dateSelectable` and clears any error on the shop field. The picker opens on the
	 * current date.
	 */
	private void showDatePicker() {
		dateSelectable = true;
		shopEditText.setError(null);
		final Calendar c = Calendar.getInstance();
		int year = c.get(Calendar.YEAR);
		int month = c.get(Calendar.MONTH);
		int day = c.get(Calendar.DAY_OF_MONTH);
		// `Calendar.MONTH` is zero-based, as `DatePickerDialog` expects, so no adjustment is
		// needed.
		DatePickerDialog dpd = new DatePickerDialog(getActivity(), dateSetListener, year, month, day);
		dpd.show();
	}

	/**
	 * Date Selected callback
	 */
	private DatePickerDialog.OnDateSetListener dateSetListener = new DatePickerDialog.OnDateSetListener() {
		public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
			// After the first delivery for a given picker, any later calls return immediately
			// until `showDatePicker` runs again.
			if (dateSelectable) {
				dateSelectable = false;
			}
			else {
				return;
			}


			// Only a return value of 0 is accepted. Any other value shows the minimum-date error
			// and leaves the field unchanged.
			int checkStatus = CommonUtils.checkDateRange(0, -1, 1, 0, 0, -3, year, monthOfYear, dayOfMonth);
			if (checkStatus == 0) {
				// Written as day-month-year without zero padding: day 5 with `monthOfYear` 0
				// becomes "5-1-" followed by the year. `loadStores` reads this text back, so the
				// text must be set before that call.
				dateEditText.setText(dayOfMonth + "-" + (monthOfYear + 1) + "-" + year);
				loadStores();
			} else {
				CommonUtils.showMessageDialog(getActivity(), CommonUtils.getStringWithAppName(getActivity(), R.string.INVALID_MINIMUM_CLICK_DATE_ERROR_STRING));
			}
		}
	};

	/**
	 * When online, it opens the shared progress dialog and requests the stores for the date
	 * currently in the date field.
	 */
	private void loadStores(){
		if(!NetworkUtil.isConnected2(getActivity())){
			CommonUtils.showMessageDialog(getActivity(), CommonUtils.getStringWithAppName(getActivity(), R.string.INTERNET_NOT_FOUND_MSG));
		}else{
			
			ApiService api = new ApiService(getActivity());
			
			loadingDialog = new ProgressDialog(getActivity());
			loadingDialog.setMessage(CommonUtils.getStringWithAppName(getActivity(), R.string.PROCESSING_LOADING_STRING));
			loadingDialog.setIndeterminate(false);
			loadingDialog.setCancelable(false);
			loadingDialog.show();
			
			
			ResultListener resultListener = new ResultListener() {
				
				@Override
				public void onResult(Object object) {					
					PagedList<Offer> stores=(PagedList<Offer>)object; 
					try {
						if(loadingDialog != null && loadingDialog.isShowing())
							loadingDialog.dismiss();
					} catch (Exception ex) {
						ex.printStackTrace();
					}			
					
					// Previous stores and the shop text are cleared before branching, so a failed
					// or empty load leaves nothing from an earlier date to pick.
					storeList = new PagedList<>();
					storeNames	= new String[0];
					shopEditText.setText("");

					// An empty list shows the no-store message whatever the status.
					if(stores.size()<1){
						CommonUtils.showMessageDialog(getActivity(), CommonUtils.getStringWithAppName(getActivity(), 
								R.string.NO_STORE_FOUND_ON_DATE_ERROR_STRING));
					}
					else if(stores.pagination==ResultStatus.SUCCESS){
						storeList=stores;	
						storeNames	= new String[storeList.size()];
						for(int i=0; i<storeList.size(); i++) {
							storeNames[i]=storeList.get(i).name;
						}
						// Preselects the first store so a valid `storeId` is set even if the user
						// never opens the list.
						if(storeNames.length>0) {
							shopEditText.setText(storeNames[0]);
							storeId = storeList.get(0).referenceId;
						}

					}
					else if(stores.pagination==ResultStatus.FAILURE){
						CommonUtils.showAlertDialog(getActivity(), stores.errorMessage); 
					}
					else{
						CommonUtils.showAlertDialog(getActivity(), 
								CommonUtils.getStringWithAppName(getActivity(), R.string.SOMETHING_WENT_WRONG_MSG));
					}
					
				}				
			};
			String dateString=CommonUtils.convertDateDashes(dateEditText.getText().toString());
			api.loadStoresByDate(resultListener, dateString);
			
		}
		
	}
	/**
	 * Hides the progress container as soon as any response arrives, then parses the JSON. Items
	 * are appended to `natureItems` without clearing it first. The outcome is recorded in
	 * `result.status`.
	 */
	private void loadNatures() {
		if (!NetworkUtil.isConnected2(getActivity())) {
			CommonUtils.showMessageDialog(getActivity(), CommonUtils.getStringWithAppName(getActivity(), R.string.INTERNET_NOT_FOUND_MSG));
			return;
		}
		ApiService api = new ApiService(getActivity());

		progressContainer.setVisibility(View.VISIBLE);

		api.loadHelpTopics(new ResultListener() {

			@Override
			public void onResult(Object object) {
				progressContainer.setVisibility(View.GONE);
				try {
					String response = (String) object;
					JSONObject jsonobj = new JSONObject(response);
					String status = jsonobj.getString("status");
					if (status.equalsIgnoreCase("Success")) {
						result.status = ResultStatus.SUCCESS;
						JSONArray jSONArray = jsonobj.getJSONArray("data");
						for (int i = 0; i < jSONArray.length(); i++) {
							OptionItem item = new OptionItem();
							JSONObject jsonObject = jSONArray.getJSONObject(i);
							String page = jsonObject.getString("page");
							// Only entries whose `page` is credit-ticket (ignoring case) become
							// options. All other entries are skipped.
							if (page.equalsIgnoreCase("credit-ticket")) {
								item.optionId = jsonObject.getInt("natureId");
								item.optionLabel = jsonObject.getString("name");
								page = jsonObject.getString("page");
								natureItems.add(item);
							}
						}
					} else if (status.equalsIgnoreCase("Failure")) {
						result.status = ResultStatus.FAILURE;
						result.message = CommonUtils.getJsonString(jsonobj, "message");
						CommonUtils.showMessageDialog(getActivity(), result.message);
					} else {
						result.status = ResultStatus.SOME_THING_WENT_WRONG;
						CommonUtils.showMessageDialog(getActivity(), CommonUtils.getStringWithAppName(getActivity(), R.string.SOMETHING_WENT_WRONG_MSG));
					}
				} catch (Exception ex) {
					result.status = ResultStatus.SOME_THING_WENT_WRONG;
					CommonUtils.logException(ex);
				}
			}
		});
	}

	/**
	 * Only id 9 builds the store list. When there are no store names it returns null, so
	 * `storeDialog` can be null. Item taps go to this fragment's `onItemClick`.
	 */
	protected Dialog showStoreDialog(int id) {
		switch (id) {

			case 9:

				if(storeNames.length==0){
					return null;
				}
				LayoutInflater inflater = LayoutInflater.from(getActivity());
				View layout = inflater.inflate(R.layout.dailog_custom_layout, null);
				ListView dialogListView = (ListView) layout.findViewById(R.id.listView_dailog_custom_layout);
				dialogListView.setOnItemClickListener( this);

				DialogListAdapter dialogListAdapter = new DialogListAdapter(getActivity(), storeNames);
				dialogListView.setAdapter(dialogListAdapter);

				final AlertDialog.Builder dialog = new AlertDialog.Builder(getActivity());
				dialog.setIcon(R.drawable.ic_launcher);
				dialog.setTitle(CommonUtils.getStringWithAppName(getActivity(), R.string.app_name));

				dialog.setView(layout);

				final AlertDialog alert = dialog.create();
				alert.show();
				return alert;
		}
		return null;
	}
	

	/**
	 * Acts only on RESULT_OK for `SELECT_PICTURE`. If decoding the image fails, the error is
	 * logged and `imageSelected` keeps its previous value.
	 */
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		if (resultCode == Activity.RESULT_OK) {
			if (requestCode == SELECT_PICTURE) {

				Uri selectedImageUri = data.getData();
				try {
					selectedBitmap = CommonUtils.loadBitmapFromUri(selectedImageUri, getActivity());
					proofImageView.setImageBitmap(selectedBitmap);
					imageSelected = true;
				} catch (Exception e) {
					CommonUtils.logException(e);
				}

			}
		}
	}
	
	@Override
	public void onClick(View v) {
		
		switch(v.getId()){	
		case R.id.et_fragment_help_missed_check_in_shop:
			storeDialog = showStoreDialog(9);
			break;
		case R.id.et_fragment_help_missed_check_in_date_of_purchase:
			showDatePicker();
			break;
			case R.id.btn_fragment_help_missed_check_in_submit:
			validateAndSubmit();
			break;
		case R.id.img_fragment_help_missed_check_in:
			Intent intent = new Intent();
			intent.setType("image/*");
			intent.setAction(Intent.ACTION_GET_CONTENT);
			// The request goes through a system chooser limited to image MIME types.
			startActivityForResult(Intent.createChooser(intent, "Select Picture"), SELECT_PICTURE);
			break;
		}
		
	}


	/**
	 * `bindViews` must run before `loadNatures`, because the latter uses `progressContainer` and
	 * `result`.
	 */
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View v = inflater.inflate(R.layout.fragment_help_missed_check_in, container, false);
		bindViews(v);
		loadNatures();
		
		
		applyTypefaces();
		setClickListeners();
		return v;
	}

	/**
	 * `position` indexes `storeList` directly, which depends on it matching `storeNames`. The
	 * dialog is cancelled only if it was created.
	 */
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		Offer offer = storeList.get(position);
		shopEditText.setText(offer.name);
		storeId = offer.referenceId;
		if(storeDialog != null)
			storeDialog.cancel();
		
	}
	
	
}
