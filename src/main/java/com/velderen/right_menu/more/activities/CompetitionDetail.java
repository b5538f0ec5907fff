/*
 * Shows one competition passed in through the launching Intent and lets the user join it in the
 * way its type requires. onCreate runs initFields, then bindViews, which reads the Contest and
 * fills prizes, texts and banner. Based on the expiry date and the type, bindViews then shows
 * winners, fetches questions or checks upload status, after which the submit button and the PDF
 * picker are wired. A submit press goes through joinCompetition, which checks the balance and
 * collects answers, then showLoadingAndSubmit and submitEntry send the entry, and handleJoinResult
 * updates the screen. The answers, uploadPath and PDF fields and the static progressDialog carry
 * state between these steps.
 */
package com.velderen.right_menu.more.activities;

import android.annotation.SuppressLint;
import android.app.ProgressDialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.OpenableColumns;
import android.text.Html;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.ui.PagedList;

import com.velderen.general.ResultStatus;
import com.orangebuddies.iPay.NL.R;
import com.squareup.picasso.Picasso;

import app.model.Contest;
import app.model.Prize;
import app.model.Question;
import app.model.Result;

import app.util.AppGlobals;
import app.util.CommonUtils;
import app.util.ImageLoader;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import app.labels.AppLabels;

import app.api.ApiService;
import app.api.ShopServices;
import app.callback.ApiUrls;
import app.callback.NetworkUtil;
import app.callback.ResultListener;
import app.database.AppDatabase;
import app.testimonial.TestimonialStore;

import app.adapter.WinnerAdapter;

import app.util.ActivityTransitions;

import androidx.core.content.res.ResourcesCompat;

public class CompetitionDetail extends AppCompatActivity {
	/**
	 * Set in bindViews from the Intent extra. Every listener and request reads it, so bindViews
	 * must run before any of them can fire.
	 */
	private Contest competition;
	/**
	 * Becomes true only after onActivityResult has read a picked file within the size limit. The
	 * submit button checks it before uploading for a StoreTransaction competition with isUpload 1.
	 */
	private boolean hasPdf = false;
	/**
	 * Stays empty until uploadPdf gets a successful response. It is passed to every
	 * submitQuestionAnswer call.
	 */
	private String uploadPath = "";
	private Toolbar toolbar;
	private ImageLoader imageLoader;
	AppLabels textSource = AppGlobals.settings;
	/**
	 * Filled by onActivityResult from the picked document and sent by uploadPdf.
	 */
	byte[] pdfBytes = null;
	String pdfName = null;
	/**
	 * Uploads the picked PDF for this competition. On a "Success" status (any letter case) it
	 * stores the returned path and hands it to joinCompetition, which checks the balance again and
	 * then submits. Any other status shows the generic error. A response that is not valid JSON or
	 * lacks a key is only logged.
	 */
	private void uploadPdf() {
		final ApiService service = new ApiService(CompetitionDetail.this);
		progressDialog = new ProgressDialog(CompetitionDetail.this);
		progressDialog.setMessage(CommonUtils.getStringWithAppName(CompetitionDetail.this,R.string.PROCESSING_LOADING_STRING));
		progressDialog.setIndeterminate(false);
		progressDialog.setCancelable(false);
		progressDialog.show();
		service.uploadCompetitionProof(new ResultListener() {
			@Override
			public void onResult(Object result) {
				// The dialog is dismissed first because joinCompetition opens a new one through
				// showLoadingAndSubmit.
				if (progressDialog != null) progressDialog.dismiss();
				String response = (String)result;
				try {
					JSONObject jObj = new JSONObject(response);
					String status=jObj.getString("status");
					if(status.equalsIgnoreCase("Success")){
						uploadPath=jObj.getString("path");
						joinCompetition(uploadPath);
					}else{
						if (progressDialog != null && progressDialog.isShowing()) {
							progressDialog.dismiss();
						}
						CommonUtils.showAlertDialog(CompetitionDetail.this,
								CommonUtils.getStringWithAppName(CompetitionDetail.this, R.string.SOMETHING_WENT_WRONG_MSG));
					}
				} catch (Exception e) {
					CommonUtils.logException(e);
				}
			}
		}, pdfName,pdfBytes,competition.compId);
	}

	/**
	 * Replaces the shared progressDialog with a new indeterminate, non-cancelable one and starts
	 * submitEntry. The dialog is dismissed later by handleJoinResult, or by onPause or onDestroy.
	 * An exception thrown while the request is being built is only printed.
	 */
	protected void showLoadingAndSubmit()

	{
		try {
			progressDialog = new ProgressDialog(this);
			progressDialog.setIndeterminate(true);
			progressDialog.setCancelable(false);
			progressDialog.setMessage(CommonUtils.getStringWithAppName(this, R.string.REQUEST_LOADING_STRING));
			progressDialog.show();
			submitEntry();

		} catch (Exception e) {
			e.printStackTrace();
		}

		}

	/**
	 * Because it is static, one reference is shared by every instance of this activity. Each flow
	 * assigns a new dialog before showing it, and dismissProgressDialog clears it to null.
	 */
	public static ProgressDialog progressDialog;

	private RecyclerView winnerList;
	private Context context;
	private ImageView banner;

	private ShopServices competitionService;
	/**
	 * Replaced by the list that fetchQuestions receives. The question at index i pairs with
	 * answerInputs or quizGroups at the same index.
	 */
	private PagedList<Question> questions = new PagedList<Question>();

	private Result joinResult;

	public ArrayList<Prize> prizes=new ArrayList<Prize>();
	private TextView shortTextView;
	private RelativeLayout parentLayout;
	ImageView popupImage;
	ImageView closeButton;
	private String prizeText;

	private TextView joinedOrResultText;
	private RelativeLayout questionLayout;
	private Button submitButton;
	private TextView pdfFileNameText;
	/**
	 * Starts at 1 in initFields and is pre-incremented before every setId, so generated views get
	 * ids 2, 3, 4 and so on. The RelativeLayout BELOW rules chain the question views through these
	 * ids.
	 */
	private int idCounter;


	/**
	 * populateQuestions adds one EditText per question here for question and image types, and one
	 * RadioGroup per question to quizGroups for Quiz, in question order. joinCompetition reads
	 * them back by the same index.
	 */
	final ArrayList<EditText> answerInputs = new ArrayList<EditText>();
	final ArrayList<RadioGroup> quizGroups = new ArrayList<RadioGroup>();
	/**
	 * Overlays a full-size image (MATCH_PARENT width and height) with a close button on parentLayout.
	 * Tapping the image deletes the stored cashmail entry for this id, opens the page in a
	 * browser, submits the entry and swaps the form for the joined text. The close button only
	 * removes both views.
	 */
	private void showCashmailImage(String imageUrl, final int id) {
		popupImage= CommonUtils.createImageView(this,0,0,0,0,ViewGroup.LayoutParams.MATCH_PARENT,ViewGroup.LayoutParams.MATCH_PARENT,0,0);
		popupImage.setScaleType(ImageView.ScaleType.FIT_XY);
		popupImage.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Removes the locally stored cashmail record for this id before the page is
				// opened.
				AppDatabase.getInstance(context.getApplicationContext()).deleteCashmail(id+"");
				// The address is built from the signed-in user's id and the cashmail id.
				String url ="https://www.rewards.example/expreg/"+AppGlobals.user.getUserId()+"/"+id;
				Intent i = new Intent(Intent.ACTION_VIEW);
				i.setData(Uri.parse(url));
				startActivity(i);
				// The entry is submitted as soon as the browser is started. The form is swapped
				// for the joined text without waiting for the result.
				showLoadingAndSubmit();
				questionLayout.setVisibility(View.GONE);
				joinedOrResultText.setVisibility(View.VISIBLE);
			}
		});
		parentLayout.addView(popupImage);
		// The close button is a square of offsetX * 80, truncated to int; with offsetX 1.5 it is
		// 120 by 120.
		float loc =(AppGlobals.offsetX*80.0f);
		closeButton=CommonUtils.createImageView(this,0,0,0,0,(int)loc,(int)loc,0,0);
		RelativeLayout.LayoutParams closeButtonParams = (RelativeLayout.LayoutParams) closeButton.getLayoutParams();
		// Pinned to the top-right corner. Because it is added after the image, it is drawn above
		// it.
		closeButtonParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
		closeButton.setImageDrawable(getResources().getDrawable(R.drawable.close));
		closeButton.setOnClickListener(new View.OnClickListener() {


			@Override
			public void onClick(View v) {
				parentLayout.removeView(popupImage);
				parentLayout.removeView(closeButton);
			}
		});
		parentLayout.addView(closeButton);
		Picasso.get().load(imageUrl).placeholder(R.drawable.user)
				.into(popupImage);

	}

	/**
	 * The tap does nothing, not even show a message, when isConnected2 reports no connection. A
	 * StoreTransaction competition with isUpload 1 needs a picked PDF and uploads it first; every
	 * other case joins at once with the current uploadPath, which is empty unless an upload
	 * succeeded.
	 */
	private void setupSubmitButton() {
		submitButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (NetworkUtil.isConnected2(context)) {
					if (competition.type.equalsIgnoreCase("StoreTransaction")) {
						if (competition.isUpload == 1) {
							if (hasPdf) {
								uploadPdf();
							} else {
								CommonUtils.showMessageDialog(context, textSource.getErrUploadPdf());
							}
						} else {
							joinCompetition(uploadPath);
						}
					} else {
						joinCompetition(uploadPath);
					}
				}
			}
		});
	}

	/**
	 * Asks the server about this competition's start date and typeId before showing the upload
	 * form. The start date is converted from day-month-year to year-month-day for the request.
	 * Success shows the submit button. FAILURE hides the PDF label and the button, shows the
	 * server's message and still fetches questions. Any other status hides both and shows the
	 * generic error.
	 */
	private void loadCompetitionStatus() {
		if (!NetworkUtil.isConnected2(this)) {
			CommonUtils.showMessageDialog(this, CommonUtils.getStringWithAppName(this, R.string.INTERNET_NOT_FOUND_MSG));
			return;
		}

		ApiService service = new ApiService(this);

		String date="";

		SimpleDateFormat sdf = new SimpleDateFormat("dd-MM-yyyy");
		Date datee = null;
		try {
			datee = sdf.parse(competition.startDate);
		} catch (ParseException e) {
			e.printStackTrace();
		}
		sdf = new SimpleDateFormat("yyyy-MM-dd");
		date=sdf.format(datee);

		service.postDateRequest(new ResultListener() {
			@Override
			public void onResult(Object result) {
				String response = (String)result;
				try {
					JSONObject jObj = new JSONObject(response);
					String status=jObj.getString("status");
					// The data object is read but not used. The submit button shows for the upload.
					if(status.equalsIgnoreCase("Success")){
						jObj.getJSONObject("data");
						submitButton.setVisibility(View.VISIBLE);
					}else if(status.equalsIgnoreCase("FAILURE")){
						pdfFileNameText.setVisibility(View.GONE);
						submitButton.setVisibility(View.GONE);
						String message = CommonUtils.getJsonString(jObj, "message");
						CommonUtils.showAlertDialog(CompetitionDetail.this, message);
						requestQuestions();
					} else{
						pdfFileNameText.setVisibility(View.GONE);
						submitButton.setVisibility(View.GONE);
						CommonUtils.showAlertDialog(CompetitionDetail.this,
								CommonUtils.getStringWithAppName(CompetitionDetail.this, R.string.SOMETHING_WENT_WRONG_MSG));
					}
				} catch (Exception e) {
					CommonUtils.logException(e);
				}
			}
		},date,""+competition.typeId);
	}
	/**
	 * Also nulls the static reference so that a dismissed dialog is not dismissed again. Called
	 * from onPause and onDestroy.
	 */
	private void dismissProgressDialog() {
		if (progressDialog != null && progressDialog.isShowing()) {
			progressDialog.dismiss();
			progressDialog = null;
		}
	}
	/**
	 * First compares the signed-in user's stored balance with joinFee for every type; for example,
	 * a balance of 4.5 against a fee of 5 shows the not-enough error and stops. The type is then
	 * matched ignoring case. open and StoreTransaction submit directly. question, image and Quiz
	 * first gather answers. Cashmail shows its image popup. Any other type shows the no-internet
	 * message.
	 */
	private void joinCompetition(String uploadPath) {
		float balance= AppDatabase.getInstance(getApplicationContext()).getSignedUser().getBalance();
		if(balance<competition.joinFee){
			CommonUtils.showMessageDialog(context,CommonUtils.getStringWithAppName(context,R.string.SALDO_NOT_ENOUGH_COMPETITION_JOIN_ERROR_STRING));

			return;
		}if(competition.type.equalsIgnoreCase("open")){
			showLoadingAndSubmit();
		}else if(competition.type.equalsIgnoreCase("StoreTransaction")){
			showLoadingAndSubmit();
		}else if(competition.type.equalsIgnoreCase("question")){
			boolean valid = true;

			// Rebuilt on every press, so only the latest attempt is sent. If a blank answer stops
			// the loop, the partial list is not submitted.
			answers = new ArrayList<AnswerItem>();
			for (int i = 0; i < questions.size(); i++) {
				Question question = questions.get(i);

				EditText answer = answerInputs.get(i);

				String answerText = answer.getText().toString().trim();

				// Because of trim, an answer made only of spaces counts as blank and fails
				// validation.
				if (answerText.equals("")) {
					valid = false;
					break;
				}

				AnswerItem answerItem = new AnswerItem();
				answerItem.answerText = answerText;
				answerItem.questionId = question.questionId;
				answers.add(answerItem);
			}

			if (valid) {
				showLoadingAndSubmit();
			} else {
				CommonUtils.showMessageDialog(context, CommonUtils.getStringWithAppName(context, R.string.INCOMPLETE_ANSWERS_ERROR_STRING));
			}

		}else if(competition.type.equalsIgnoreCase("image")){
			boolean valid = true;

			answers = new ArrayList<AnswerItem>();
			for (int i = 0; i < questions.size(); i++) {
				Question question = questions.get(i);

				EditText answer = answerInputs.get(i);

				String answerText = answer.getText().toString().trim();

				if (answerText.equals("")) {
					valid = false;
					break;
				}

				AnswerItem answerItem = new AnswerItem();
				answerItem.answerText = answerText;
				answerItem.questionId = question.questionId;
				answers.add(answerItem);
			}

			if (valid) {
				showLoadingAndSubmit();
			} else {
				CommonUtils.showMessageDialog(context, CommonUtils.getStringWithAppName(context, R.string.INCOMPLETE_ANSWERS_ERROR_STRING));
			}

		} else if (competition.type.equalsIgnoreCase("Quiz")) {
			boolean valid = true;
			answers = new ArrayList<AnswerItem>();

			for (int i = 0; i < questions.size(); i++) {
				Question question = questions.get(i);
				RadioGroup quizGroup = quizGroups.get(i);

				// A question with no options can never be answered, so validation fails.
				if(quizGroup.getChildCount() == 0) {
					valid = false;
					break;
				}

				RadioButton selectedOption = null;
				for (int j = 0; j < quizGroup.getChildCount(); j++) {
					RadioButton option = (RadioButton) quizGroup.getChildAt(j);
					if(option.isChecked()) {
						selectedOption = option;
						break;
					}
				}

				if(selectedOption == null) {
					valid = false;
					break;
				}
				AnswerItem answerItem = new AnswerItem();
				// The label text of the checked option is sent, not its position.
				answerItem.answerText = selectedOption.getText().toString();
				answerItem.questionId = question.questionId;
				answers.add(answerItem);
			}

			if (valid) {
				showLoadingAndSubmit();
			} else {
				CommonUtils.showMessageDialog(context, CommonUtils.getStringWithAppName(context, R.string.INCOMPLETE_ANSWERS_ERROR_STRING));
			}
		}else if(competition.type.equalsIgnoreCase("Cashmail")){
			// cashmailDetail must hold a JSON array whose first object has "image" and "id". A
			// parse error or missing key prints the trace and shows nothing.
			String cashemaildetail = competition.cashmailDetail;
			final JSONObject obj;
			try {
				JSONArray array=new JSONArray(cashemaildetail);
				obj=array.getJSONObject(0);
				// Only this type checks connectivity here, before the popup that submits on tap.
				if(!NetworkUtil.isConnected2(context)){
					CommonUtils.showMessageDialog(context,CommonUtils.getStringWithAppName(context,R.string.INTERNET_NOT_FOUND_MSG));
					return;
				}
				showCashmailImage(obj.getString("image"),obj.getInt("id"));


			} catch (JSONException e) {
				e.printStackTrace();

			}


		}else {
			CommonUtils.showMessageDialog(context, CommonUtils.getStringWithAppName(context, R.string.INTERNET_NOT_FOUND_MSG));
		}

	}

	/**
	 * Reads the Contest from the "CompetitionDetail" extra, so the Intent must carry extras. Fills
	 * prizes, texts and banner, then uses expiry, answered state and type to decide what follows.
	 * An expired competition returns early after showing any winners. A date parse failure also
	 * returns early. Both skip the joined-text setup at the end.
	 */
	private void bindViews() {
		Bundle extras = getIntent().getExtras();

		Contest competition = (Contest) extras.getSerializable("CompetitionDetail");

		prizes=competition.prizes;

		this.competition = competition;


		parentLayout = (RelativeLayout)findViewById(R.id.competition_detail_parent);


		LinearLayout prizeLayout = (LinearLayout)findViewById(R.id.competition_reward_layout);

		shortTextView = (TextView)findViewById(R.id.txt_activity_competition_detail_shorttext);
		banner = (ImageView)findViewById(R.id.activity_competition_detail_banner);
		pdfFileNameText = (TextView)findViewById(R.id.txtpdfFileName);


		TextView participants = (TextView)findViewById(R.id.competition_participants_value);

		TextView joinFee = (TextView)findViewById(R.id.competition_join_value);

		TextView termsConditions = (TextView)findViewById(R.id.competition_terms_condition_value);

		ImageView winnerImage = (ImageView)findViewById(R.id.competition_winner_avatar);

		winnerList = (RecyclerView)findViewById(R.id.rv_activity_competition_detail_winner_list);
		winnerList.setLayoutManager(new LinearLayoutManager(this));


		joinedOrResultText = (TextView)findViewById(R.id.competition_joined_or_result_waiting);

		questionLayout = (RelativeLayout)findViewById(R.id.simple_question_layout);

		submitButton = (Button)findViewById(R.id.competition_submit_button);

		toolbar = (Toolbar)findViewById(R.id.top_main_toolbar);
		setSupportActionBar(toolbar);


		// Uses the context field, which initFields must set before this runs.
		LayoutInflater inflater = (LayoutInflater) this
				.context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		// Only serves as a parent for the inflated rows' layout params. Each row is attached to
		// prizeLayout.
		LinearLayout ll1=new LinearLayout(this);
		for(int i=0;i<prizes.size();i++){
			View view1 = inflater.inflate(R.layout.prices_layout, ll1,false);
			TextView competition_reward_text=(TextView)view1.findViewById(R.id.competition_reward_text);

			// Rows are labelled with a number counted from 1: first prize 1, then 2.
			competition_reward_text.setText(CommonUtils.getStringWithAppName(CompetitionDetail.this, R.string.reward_key_competition_label_string)+" "+(i+1));

			TextView competition_reward_value=(TextView)view1.findViewById(R.id.competition_reward_value);
			competition_reward_value.setText(prizes.get(i).reward);

			// Product and Other rows keep the prize's own reward text. Every other reward type
			// shows the competition-wide cashBack with two decimals and the coins label, so each
			// such row shows the same amount.
			if(prizes.get(i).rewardType.equalsIgnoreCase("Product")){
				competition_reward_value.setText(prizes.get(i).reward);

			}else if(prizes.get(i).rewardType.equalsIgnoreCase("Other")){
				competition_reward_value.setText(prizes.get(i).reward);
			}else {
				String reward=CommonUtils.formatCurrency(this, "",competition.cashBack,2)+" "+CommonUtils.getStringWithAppName(context,R.string.CASH_COINS);
				competition_reward_value.setText(reward);
			}

			prizeLayout.addView(view1);
		}

		if(competition.rewardType.equalsIgnoreCase("Product")){
			prizeText=competition.productTitle;
		}else if(competition.rewardType.equalsIgnoreCase("Other")){
			prizeText=competition.cashbackOther;
		}else {
			// cashBack is formatted to two decimals with the dot turned into a comma. For example,
			// 12.5 becomes "12,50" when the default locale writes a dot.
			prizeText=String.format("%.2f", competition.cashBack).replace(".", ",")+" "+CommonUtils.getStringWithAppName(context,R.string.CASH_COINS);
		}

		pdfFileNameText.setText(textSource.getUploadPdfFile());

		if(getSupportActionBar()!=null){
			getSupportActionBar().setTitle(competition.title);
			getSupportActionBar().setDisplayHomeAsUpEnabled(true);
			getSupportActionBar().setDisplayShowHomeEnabled(true);
		}

		// An empty imageUrl makes the banner INVISIBLE, so it keeps its space in the layout.
		if(!competition.imageUrl.equalsIgnoreCase("")) {
			banner.setVisibility(View.VISIBLE);
			ImageLoader loader=new ImageLoader();
			loader.loadImage(R.drawable.empty_frame, competition.imageUrl, banner, CompetitionDetail.this);
		}else {
			banner.setVisibility(View.INVISIBLE);
		}
		participants.setText(competition.userCount + "");

		// API 24 (N) and newer take the FROM_HTML_MODE_LEGACY flag. Older versions use the
		// one-argument fromHtml.
		if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.N){
			shortTextView.setText(Html.fromHtml(competition.shortDesc, Html.FROM_HTML_MODE_LEGACY));
		} else{
			shortTextView.setText(Html.fromHtml(competition.shortDesc));
		}

		if(competition.joinType.equalsIgnoreCase("Free"))
			joinFee.setText(CommonUtils.getStringWithAppName(context,R.string.FREE_COMPETITION_STRING));
		else{

			String joinFeesString=CommonUtils.formatCurrency(this, "",competition.joinFee,2)+" "+CommonUtils.getStringWithAppName(context,R.string.CASH_COINS);
			joinFee.setText(joinFeesString);
		}

		if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.N){
			termsConditions.setText(Html.fromHtml(competition.tacs, Html.FROM_HTML_MODE_LEGACY));
		} else{
			termsConditions.setText(Html.fromHtml(competition.tacs));
		}

		// expireDate is compared with today's midnight, so a competition that expires today is
		// still open: the two dates are equal and before() is false.
		SimpleDateFormat sdf = new SimpleDateFormat("dd-MM-yyyy");
		Date date1 = null;
		try {
			date1 = sdf.parse(competition.expireDate);
			Calendar calendar = Calendar.getInstance();
			calendar.set(Calendar.HOUR_OF_DAY, 0);
			calendar.set(Calendar.MINUTE, 0);
			calendar.set(Calendar.SECOND, 0);
			calendar.set(Calendar.MILLISECOND, 0);
			Date currentDate = calendar.getTime();
			if (date1.before(currentDate)) {
				pdfFileNameText.setVisibility(View.GONE);
				submitButton.setVisibility(View.GONE);
				// The winner list is filled and shown only when there is at least one winner.
				if(competition.winners.size() > 0) {
					WinnerAdapter adapter = new WinnerAdapter(this, competition.winners);
					winnerList.setAdapter(adapter);
					winnerList.setVisibility(View.VISIBLE);
				}
				return;

			}else if (date1.before(currentDate) || competition.answered.equalsIgnoreCase("yes")) {

			}else{
				if(competition.type.equalsIgnoreCase("StoreTransaction")){

					if(competition.isUpload==1) {

						// The status response decides whether the submit button appears.
						loadCompetitionStatus();
					}else {
						requestQuestions();
						pdfFileNameText.setVisibility(View.GONE);
					}

						// This runs after both StoreTransaction branches, so the PDF label ends up
						// visible for every StoreTransaction competition.
						pdfFileNameText.setVisibility(View.VISIBLE);
				} else
					{
						requestQuestions();
						pdfFileNameText.setVisibility(View.GONE);
				}
			}

		} catch (Exception e) {
			// Any failure here, such as an unparsable date, prints the trace and leaves the joined
			// text unset.
			e.printStackTrace();
			return;
		}
		String couponString = CommonUtils.getStringWithAppName(context,R.string.ALREADY_JOINED_COMPETITION_STRING);

		// the string resource carries a placeholder token for the prize text
		couponString = couponString.replace("ijsblokjesvorm", "("+prizeText+")");

		joinedOrResultText.setText(couponString);

		// The joined text is shown only for a competition already marked as answered.
		if(competition.answered.equalsIgnoreCase("yes"))
			joinedOrResultText.setVisibility(View.VISIBLE);
		else
			joinedOrResultText.setVisibility(View.GONE);
	}

	/**
	 * For a content URI, takes DISPLAY_NAME from the first row of the resolver query. If that
	 * gives nothing, or the scheme is not content, it falls back to the last path segment; for
	 * example, "/docs/entry.pdf" gives "entry.pdf".
	 */
	@SuppressLint("Range")
	private String getFileName(Uri uri) {
		String result = null;
		if (uri.getScheme().equals("content")) {
			Cursor cursor = getContentResolver().query(uri, null, null, null, null);
			try {
				if (cursor != null && cursor.moveToFirst()) {
					result = cursor.getString(cursor.getColumnIndex(OpenableColumns.DISPLAY_NAME));
				}
			} finally {
				if (cursor != null) {
					cursor.close();
				}
			}
		}
		if (result == null) {
			result = uri.getPath();
			int cut = result.lastIndexOf('/');
			if (cut != -1) {
				result = result.substring(cut + 1);
			}
		}
		return result;
	}
	/**
	 * Request code 0 belongs to the PDF chooser started in onCreate. The whole document is read
	 * into memory. A read error or size overrun sets hasPdf false and leaves the label unchanged.
	 * On success the label shows the name and the size in whole KB, rounded down; for example,
	 * 300,000 bytes shows as 292 KB.
	 */
	@Override
	public void onActivityResult(final int requestCode, int resultCode, final Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (resultCode == RESULT_OK) {
			if(data==null){
				return;
			}
			Uri uri = data.getData();
		if (requestCode == 0 && resultCode == RESULT_OK && data.getData() != null) {
			if (data.getData() != null) {
				pdfName = getFileName(uri);

				try {
					InputStream iStream = getContentResolver().openInputStream(uri);
					// The stream is read to its end, and a file above 1024 * 1024 = 1,048,576
					// bytes is refused.
					ByteArrayOutputStream buffer = new ByteArrayOutputStream();
					byte[] chunk = new byte[8192];
					int n;
					while ((n = iStream.read(chunk)) != -1) {
						buffer.write(chunk, 0, n);
						if (buffer.size() > 1024 * 1024) { // Limit size to 1MB
							iStream.close();
							throw new IOException("PDF larger than 1MB");
						}
					}
					iStream.close();
					// pdfBytes is replaced only after a complete read. A failed read may leave
					// older bytes here, but hasPdf is false, so the submit button will not upload
					// them.
					pdfBytes = buffer.toByteArray();
				} catch (FileNotFoundException e) {
					e.printStackTrace();
					hasPdf = false;
					return;
				} catch (IOException e) {
					e.printStackTrace();
					hasPdf = false;
					return;
				}

				hasPdf = true;
				pdfFileNameText.setText(pdfName + ".pdf" + "  " + pdfBytes.length/1024 + " KB");
			} else {
				hasPdf = false;
			}
		}
		}
	}

	@Override
	public void onBackPressed() {
		// finish runs before the custom back transition is applied.
		super.onBackPressed();
		finish();
		ActivityTransitions.applyBackTransition(this);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_competition_detail);



		// Called before initFields creates the services.
		ApiUrls.initUrls();
		// Must run before bindViews, which needs context, imageLoader and idCounter.
		initFields();

		bindViews();

		setupSubmitButton();
		// Tapping the PDF label opens a chooser for openable PDF content with request code 0,
		// which onActivityResult handles. If no app can handle it, the tap does nothing.
		pdfFileNameText.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				File mFileTemp;
				String root = Environment.getExternalStorageDirectory().getAbsolutePath();

				mFileTemp = new File(root+"/");
				Intent target = new Intent(Intent.ACTION_VIEW);

				target.setDataAndType(Uri.fromFile(mFileTemp), "application/pdf");
				target.setAction(Intent.ACTION_GET_CONTENT);
				target.addCategory(Intent.CATEGORY_OPENABLE);
				try {
					startActivityForResult(Intent.createChooser(target, "Select Pdf"), 0);
				} catch (ActivityNotFoundException ex) {

				}
			}
		});
	}



	@Override
	protected void onDestroy() {
		super.onDestroy();
		dismissProgressDialog();
	}



	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		final int itemId = item.getItemId();
		// The toolbar's home arrow behaves like the back key.
		if (itemId == android.R.id.home) {
			onBackPressed();
		}
		return super.onOptionsItemSelected(item);
	}

	/**
	 * Leaving the screen dismisses any progress dialog, even one waiting on a request.
	 * handleJoinResult then finds the cleared reference, and its try block catches the resulting
	 * exception.
	 */
	@Override
	protected void onPause() {
		super.onPause();
		dismissProgressDialog();
	}

	@Override
	protected void onRestoreInstanceState(Bundle savedInstanceState) {
		super.onRestoreInstanceState(savedInstanceState);
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
	}

	@Override
	public void onStart() {
		super.onStart();
	}

	@Override
	public void onStop() {
		super.onStop();
	}



	/**
	 * Asynchronous: the request is started and null is returned at once. The listener replaces
	 * questions with the received list and then builds the form through populateQuestions.
	 */
	protected Bitmap fetchQuestions() {

		competitionService.loadCompetitionQuestions(new ResultListener() {
			@Override
			public void onResult(Object result) {
				questions = (PagedList<Question>)result;

				populateQuestions();

			}
		},competition.compId);
		return null;
	}

	ArrayList<AnswerItem>answers;
	/**
	 * Builds the request from the type, matched ignoring case. open sends question id "0", empty
	 * answers and "yes". question, image and Quiz send comma-joined ids and answers. Cashmail and
	 * StoreTransaction send empty answers with a type string. On SUCCESS, each handler marks the
	 * competition answered in the database and on the first matching entry in
	 * TestimonialStore.contests, then calls handleJoinResult. Always returns null.
	 */
	protected Void submitEntry() {
		ResultListener responseHandler;
		if(competition.type.equalsIgnoreCase("open")){
            responseHandler = new ResultListener() {
                @Override
                public void onResult(Object result) {
                    joinResult = (Result) result;
                    if(joinResult.status.equals(ResultStatus.SUCCESS)){
                        AppDatabase.getInstance(getApplicationContext()).markCompetitionAnswered(competition);
                        for (int i=0; i<TestimonialStore.contests.size(); i++) {
                            Contest c= TestimonialStore.contests.get(i);
                            if(c.compId == competition.compId){
                                c.answered="yes";
                                break;
                            }
                        }
                    }
                    handleJoinResult();
                }
            };
            competitionService.submitQuestionAnswer(responseHandler, competition.compId, "0", "", "yes",competition.joinType,competition.joinFee,"NO_Type_Parameter",competition.typeIdRef,uploadPath);
			
		}else if(competition.type.equalsIgnoreCase("question")||competition.type.equalsIgnoreCase("image")||competition.type.equalsIgnoreCase("Quiz")){
			String questionids="";
			String answersText="";

			// answers must already hold at least one item from joinCompetition. Each value is
			// followed by a comma, and the last character is cut afterwards; for example, ids 7
			// and 9 with answers red and blue become "7,9" and "red,blue".
			for (int i=0; i<answers.size(); i++) {
				AnswerItem item=answers.get(i);
				questionids+=item.questionId+",";
				answersText+=item.answerText+",";
			}

			questionids = questionids.substring(0, questionids.length() - 1);
			answersText = answersText.substring(0, answersText.length() - 1);
            responseHandler = new ResultListener() {
                @Override
                public void onResult(Object result) {
                    joinResult = (Result) result;
                    if(joinResult.status.equals(ResultStatus.SUCCESS)){
                        AppDatabase.getInstance(getApplicationContext()).markCompetitionAnswered(competition);
                        for (int i=0; i<TestimonialStore.contests.size(); i++) {
                            Contest c= TestimonialStore.contests.get(i);
                            if(c.compId == competition.compId){
                                c.answered="yes";
                                break;
                            }
                        }
                    }
                    handleJoinResult();
                }
            };
            competitionService.submitQuestionAnswer(responseHandler, competition.compId, questionids, answersText, "",competition.joinType,competition.joinFee,"NO_Type_Parameter",competition.typeIdRef,uploadPath);
			
		}else {
			if(competition.type.equalsIgnoreCase("Cashmail")||competition.type.equalsIgnoreCase("StoreTransaction")){
				String type = "";
				if (competition.type.equalsIgnoreCase("Cashmail"))
					type = "cashmail";
				else
					type = "StoreTransaction";
                responseHandler = new ResultListener() {
                    @Override
                    public void onResult(Object result) {
                        joinResult = (Result) result;
                        if(joinResult.status.equals(ResultStatus.SUCCESS)){
                            AppDatabase.getInstance(getApplicationContext()).markCompetitionAnswered(competition);
                            for (int i=0; i<TestimonialStore.contests.size(); i++) {
                                Contest c= TestimonialStore.contests.get(i);
                                if(c.compId == competition.compId){
                                    c.answered="yes";
                                    break;
                                }
                            }
                        }
                        handleJoinResult();
                    }
                };
                competitionService.submitQuestionAnswer(responseHandler, competition.compId, "", "", "", competition.joinType, competition.joinFee, type, competition.typeIdRef, uploadPath);
			}else{
				// Any other type sends no request. It sets the generic-error status on the current
				// joinResult and reports it.
				joinResult.status = ResultStatus.SOME_THING_WENT_WRONG;

				handleJoinResult();
			}
			
		}


		return null;
	}

	/**
	 * Adds a question header, the question text (two lines at most, ellipsized), an image sized
	 * 300 * offsetX by 300 * offsetY, centered, and a single-line answer field below it. The first
	 * view is anchored below bottomId. The returned field's id becomes the next question's
	 * bottomId.
	 */
	public EditText addImageQuestion(int bottomId, int questionNumber, String questionString, String imageUrl) {
		int questionRowId = addQuestionRow(questionNumber, bottomId);

		TextView question1 = CommonUtils.createTextView(this, 25, 25, 25, 0, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, 0, 0);
		RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) question1.getLayoutParams();
		lp.addRule(RelativeLayout.BELOW, questionRowId);
		question1.setText(questionString);

		question1.setMaxLines(2);
		question1.setTypeface(CommonUtils.getRegularTypeface(this));
		question1.setEllipsize(TextUtils.TruncateAt.END);
		question1.setTextSize(17.0f);
		question1.setId(++idCounter);
		questionLayout.addView(question1);

		ImageView quizImage = CommonUtils.createImageView(this, 0, 25, 0, 0, (int) (300.0f * AppGlobals.offsetX), (int) (300.0f * AppGlobals.offsetY), 0, 0);
		lp = (RelativeLayout.LayoutParams) quizImage.getLayoutParams();
		lp.addRule(RelativeLayout.BELOW, question1.getId());
		lp.addRule(RelativeLayout.CENTER_HORIZONTAL);
		imageLoader.loadImage(R.drawable.empty_frame, imageUrl, quizImage, this);
		quizImage.setId(++idCounter);
		questionLayout.addView(quizImage);



		EditText answerEdit = CommonUtils.createEditText(this, 25, 25, 25, 0, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, 0, 0);
		lp = (RelativeLayout.LayoutParams) answerEdit.getLayoutParams();
		lp.addRule(RelativeLayout.BELOW, quizImage.getId());
		lp.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
		answerEdit.setTypeface(CommonUtils.getRegularTypeface(this));
		answerEdit.setSingleLine(true);
		answerEdit.setId(++idCounter);
		answerEdit.setSingleLine(true);
		questionLayout.addView(answerEdit);


		return answerEdit;
	}
	/**
	 * Adds a header, the question text and a RadioGroup 520 * offsetX wide. options is split on
	 * commas and each part is trimmed; for example, "Red, Green ,Blue" gives three buttons: Red,
	 * Green, Blue. The group's id anchors the next question.
	 */
	public RadioGroup addQuizQuestion(int bottomId, int questionNumber, String questionString, String options) {
		int questionRowId = addQuestionRow(questionNumber, bottomId);

		TextView question1 = CommonUtils.createTextView(this, 25, 25, 25, 0, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, 0, 0);
		RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) question1.getLayoutParams();
		lp.addRule(RelativeLayout.BELOW, questionRowId);
		question1.setText(questionString);
		question1.setId(++idCounter);
		question1.setMaxLines(2);
		question1.setEllipsize(TextUtils.TruncateAt.END);
		question1.setTypeface(CommonUtils.getRegularTypeface(this));
		question1.setTextSize(17.0f);
		questionLayout.addView(question1);

		RadioGroup radioGroup = new RadioGroup(this);

		RelativeLayout.LayoutParams rp = new RelativeLayout.LayoutParams((int) (520 * AppGlobals.offsetX), ViewGroup.LayoutParams.WRAP_CONTENT);
		rp.leftMargin = (int) (20 * AppGlobals.offsetX);
		rp.addRule(RelativeLayout.BELOW, question1.getId());

		radioGroup.setLayoutParams(rp);
		radioGroup.setId(++idCounter);
		questionLayout.addView(radioGroup);

		String[] optionsArray = options.split(",");
		for(int i = 0;i < optionsArray.length;i ++) {
			RadioButton radioButton = new RadioButton(this);
			radioButton.setTypeface(CommonUtils.getRegularTypeface(this));
			radioButton.setText(optionsArray[i].trim());
			radioGroup.addView(radioButton);
		}


		return radioGroup;
	}
	/**
	 * Same chain as addImageQuestion without the image: header, question text and an answer field
	 * placed directly below the text.
	 */
	public EditText addTextQuestion(int bottomId, int questionNumber, String questionString) {
		int questionRowId = addQuestionRow(questionNumber, bottomId);


		TextView question1 = CommonUtils.createTextView(this, 25, 25, 25, 0, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, 0, 0);
		RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) question1.getLayoutParams();
		lp.addRule(RelativeLayout.BELOW, questionRowId);
		question1.setText(questionString);
		question1.setEllipsize(TextUtils.TruncateAt.END);
		question1.setMaxLines(2);

		question1.setTextSize(17.0f);
		question1.setTypeface(CommonUtils.getRegularTypeface(this));
		question1.setId(++idCounter);
		questionLayout.addView(question1);



		EditText answerEdit = CommonUtils.createEditText(this, 25, 20, 25, 0, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, 0, 0);
		lp = (RelativeLayout.LayoutParams) answerEdit.getLayoutParams();
		lp.addRule(RelativeLayout.BELOW, question1.getId());
		lp.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
		answerEdit.setSingleLine(true);
		answerEdit.setTypeface(CommonUtils.getRegularTypeface(this));
		answerEdit.setId(++idCounter);

		questionLayout.addView(answerEdit);

		return answerEdit;
	}
	/**
	 * Resets idCounter to 1 so that generated ids start at 2. Gives joinResult a fresh Result for
	 * the fallback path in submitEntry.
	 */
	private void initFields() {
		context=this;
		joinResult= new Result();
		imageLoader = new ImageLoader();
		idCounter = 1;
		competitionService = new ShopServices(this);
	}
	/**
	 * Adds a header strip of height offsetY * 100 holding "question label" plus the number. The
	 * strip sits below bottomId, or at the top of questionLayout when bottomId is 0, as it is for
	 * the first question. Returns the strip's id so the question text can be placed under it.
	 */
	public int addQuestionRow(int questionNumber, int bottomId) {
		RelativeLayout questionRow = CommonUtils.createRelativeLayout(this, 0, 0, 0, 0, ViewGroup.LayoutParams.MATCH_PARENT, (int) (AppGlobals.offsetY * 100.0f), 0, 0);
		RelativeLayout.LayoutParams rp = (RelativeLayout.LayoutParams) questionRow.getLayoutParams();
		if (bottomId != 0)
			rp.addRule(RelativeLayout.BELOW, bottomId);
		questionRow.setId(++idCounter);
		int questionRowColor = ResourcesCompat.getColor(context.getResources(), R.color.me_background_color, null);
		questionRow
				.setBackgroundColor(questionRowColor);
		TextView numberLabel = CommonUtils.createTextView(this, 25, 0, 25, 0, (int) (190.0f * AppGlobals.offsetX), ViewGroup.LayoutParams.WRAP_CONTENT, 0, 0);

		RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) numberLabel.getLayoutParams();
		lp.addRule(RelativeLayout.CENTER_VERTICAL);

		numberLabel.setText(CommonUtils.getStringWithAppName(context,R.string.COMPETITION_QUESTION_LABEL) + questionNumber);
		numberLabel.setTextSize(17.0f);
		numberLabel.setTypeface(CommonUtils.getBoldTypeface(this));

		questionRow.addView(numberLabel);
		questionLayout.addView(questionRow);
		int questionRowId = questionRow.getId();
		return questionRowId;
	}

	/**
	 * Builds the form by chaining each question below the previous answer view, starting from id
	 * 0. For image questions, a URL without "http" is prefixed with the site's base address. Any
	 * other type adds no views but still shows the submit button.
	 */
	protected void populateQuestions() {

			if(competition.type.equalsIgnoreCase("question")){
				int lastId = 0;
				for (int i=0; i<questions.size(); i++) {
					EditText answer = addTextQuestion(lastId, i+1, questions.get(i).title);
					lastId = answer.getId();
					answerInputs.add(answer);
				}
			}else if(competition.type.equalsIgnoreCase("image")){
				int lastId = 0;
				for (int i=0; i<questions.size(); i++) {

					String imageUrl = questions.get(i).imageUrl;
					if(!imageUrl.contains("http")){
						imageUrl="https://www.rewards.example"+questions.get(i).imageUrl;
					}
					EditText answer = addImageQuestion(lastId, i+1, questions.get(i).title,imageUrl);
					lastId = answer.getId();
					answerInputs.add(answer);
				}

			}else if(competition.type.equalsIgnoreCase("Quiz")) {
				int lastId = 0;
				for (int i=0; i<questions.size(); i++) {
					RadioGroup answerGroup = addQuizQuestion(lastId, i+1, questions.get(i).title,questions.get(i).options);
					lastId = answerGroup.getId();
					quizGroups.add(answerGroup);
				}

			}

		// The button is hidden again, together with the separator, when there is no connection or
		// the list's pagination reports FAILURE or SOME_THING_WENT_WRONG.
		submitButton.setVisibility(View.VISIBLE);
			ImageView seperator=(ImageView) findViewById(R.id.line_separator5);
			if(!NetworkUtil.isConnected2(context)){
				CommonUtils.showMessageDialog(context,CommonUtils.getStringWithAppName(context,R.string.INTERNET_NOT_FOUND_MSG));
				submitButton.setVisibility(View.GONE);
				seperator.setVisibility(View.GONE);
			}else if(questions.pagination==ResultStatus.FAILURE){

				CommonUtils.showMessageDialog(context,CommonUtils.getStringWithAppName(context,R.string.SOMETHING_WENT_WRONG_MSG));
				submitButton.setVisibility(View.GONE);
				seperator.setVisibility(View.GONE);

			}else if(questions.pagination==ResultStatus.SOME_THING_WENT_WRONG){

				CommonUtils.showMessageDialog(context,CommonUtils.getStringWithAppName(context,R.string.SOMETHING_WENT_WRONG_MSG));
				submitButton.setVisibility(View.GONE);
				seperator.setVisibility(View.GONE);

			}
	}

	/**
	 * One answer and the id of its question.
	 */
	private class AnswerItem {
		String answerText;
		int questionId;
	}

	/**
	 * SUCCESS shows the joined message, hides the form and the button, and shows the joined text.
	 * FAILURE shows the server's message. Any other status shows the generic error. In every case
	 * the progress dialog is then dismissed if it is still showing.
	 */
	protected void handleJoinResult() {


		if (joinResult.status == ResultStatus.SUCCESS) {
			CommonUtils.showMessageDialog(context,CommonUtils.getStringWithAppName(context,R.string.SUCCESSFULL_COMPETITION_JOIN));
			questionLayout.setVisibility(View.GONE);
			submitButton.setVisibility(View.GONE);
			joinedOrResultText.setVisibility(View.VISIBLE);
		} else if (joinResult.status == ResultStatus.FAILURE) {
			CommonUtils.showMessageDialog(this, joinResult.message);
		} else {
			CommonUtils.showMessageDialog(context,CommonUtils.getStringWithAppName(context,R.string.SOMETHING_WENT_WRONG_MSG));
		}
		try {
			if(progressDialog.isShowing()){
				progressDialog.dismiss();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}


	}

	/**
	 * Delegates to fetchQuestions and ignores its return value.
	 */
	protected void requestQuestions() {
		fetchQuestions();
	}
}
