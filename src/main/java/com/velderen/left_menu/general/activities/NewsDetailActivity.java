/*
 * Shows one news item passed in the intent: the headline, the date, and the HTML body in a WebView
 * wrapped with a small stylesheet and with root-relative links made absolute. It then fetches the
 * item's comments, previews up to two in included slots, and shows the count on a link that opens
 * NewsCommentsListActivity with the fetched list. The floating button posts a new comment and
 * reloads the comments on success. The first http or https link tapped in the body opens in
 * WebDisplayActivity, gated by the static AppState.ready flag. Back steps through WebView history
 * before finishing.
 */
package com.velderen.left_menu.general.activities;

import android.annotation.TargetApi;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.MenuItem;
import android.view.View;
import android.webkit.WebResourceRequest;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import app.ui.PagedList;

import com.velderen.app.WebDisplayActivity;
import com.velderen.general.ResultStatus;
import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.orangebuddies.iPay.NL.R;

import app.model.TextRecord;
import app.model.Record;
import app.model.Result;

import app.api.ApiService;
import app.callback.ApiUrls;
import app.callback.ResultListener;
import app.util.AppState;
import app.util.CommonUtils;
import app.util.ActivityTransitions;

public class NewsDetailActivity extends AppCompatActivity implements View.OnClickListener {
	/**
	 * Static and shared across instances. dismissProgress sets it to null on pause or destroy, so
	 * the post callback guards its cancel calls with try blocks.
	 */
	public static ProgressDialog progressDialog;
	String title;
	TextView titleView;
	TextView dateView;
	WebView webView;
	LinearLayout progressContainer;
	TextView commentsLink;
	/**
	 * Starts empty, so the comments link passes an empty list if tapped before the fetch returns.
	 * The fetch then replaces it with the server's response.
	 */
	PagedList<TextRecord> comments = new PagedList<>();
	/**
	 * Latest fetched response. showComments reads its first two entries.
	 */
	private PagedList<TextRecord> commentsResponse;
	private FloatingActionButton addCommentFab;
	private EditText commentEdit;
	private int newsId;
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		if (item.getItemId() == android.R.id.home) {
			handleBack();

		}
		return super.onOptionsItemSelected(item);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.activity_news_detail);
		ApiUrls.initUrls();
		initViews();
		setTypefaces();
		// setupToolbar runs after loadNewsDetail because the toolbar title is the title extra read
		// there. initViews comes first because both calls use the bound views.
		loadNewsDetail();
		setupToolbar();
		setListeners();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		dismissProgress();
	}

	@Override
	protected void onPause() {
		super.onPause();
		dismissProgress();
	}

	@Override
	public void onBackPressed() {
		super.onBackPressed();
	}

	@Override
	public void onResume() {
		super.onResume();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Consumes the back key, so it steps back through WebView history first and finishes only
		// when there is none. onBackPressed is therefore not reached from this key.
		if ((event.getAction() == KeyEvent.ACTION_DOWN) && (keyCode == KeyEvent.KEYCODE_BACK)) {
			handleBack();

			return true;
		} else {
			return super.onKeyDown(keyCode, event);
		}
	}

	private void setListeners() {
		commentsLink.setOnClickListener(this);
		addCommentFab.setOnClickListener(this);
	}

	private void dismissProgress() {
		if (progressDialog != null && progressDialog.isShowing()) {
			progressDialog.dismiss();
			progressDialog = null;
		}
	}

	private void showComments() {
		// Called only when the response has at least one entry. A one-comment response binds the
		// first slot only.
		bindComment(R.id.inc_first_comment, commentsResponse.get(0));
		if (commentsResponse.size() > 1) {
			bindComment(R.id.inc_second_comment, commentsResponse.get(1));
		}
	}

	WebViewClient webClient = new WebViewClient() {

		// Called by the platform on Android N and later. An http or https URL opens in
		// WebDisplayActivity with this screen's title only while AppState.ready is false; the flag
		// is then set, so later links load inside the WebView. Other schemes also return false.
		@TargetApi(Build.VERSION_CODES.N)
		@Override
		public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
			try {
				String url = request.getUrl().toString();
				if ((url.startsWith("http://") || url.startsWith("https://")) && !AppState.ready) {
					Intent intent = new Intent(NewsDetailActivity.this, WebDisplayActivity.class);
					intent.putExtra("url", url);
					intent.putExtra("title", title);
					startActivity(intent);
					AppState.ready = true;
					return true;
				} else {
					return false;
				}
			} catch(Exception e) {
				e.printStackTrace();
				return false;
			}
		}

		// Same rule for the string overload, which the platform calls on releases before Android
		// N.
		@Override
		public boolean shouldOverrideUrlLoading(WebView view, String url) {
			try {
				if ((url.startsWith("http://") || url.startsWith("https://")) && !AppState.ready) {
					Intent intent = new Intent(NewsDetailActivity.this, WebDisplayActivity.class);
					intent.putExtra("url", url);
					intent.putExtra("title", title);
					startActivity(intent);
					AppState.ready = true;
					return true;
				} else {
					return false;
				}
			} catch(Exception e) {
				e.printStackTrace();
				return false;
			}
		}

		@Override
		public void onLoadResource(WebView view, String url) {
			super.onLoadResource(view, url);
		}
	};

	private void handleBack() {
		// Shared by the toolbar home arrow and the back key, so pages opened inside the body are
		// unwound one by one before the activity closes.
		if (webView.canGoBack()) {
			webView.goBack();
		} else {
			finish();
		}
	}

	private void hideCommentViews() {
		RelativeLayout first = (RelativeLayout) findViewById(R.id.inc_first_comment);
		first.setVisibility(View.GONE);
		RelativeLayout second = (RelativeLayout) findViewById(R.id.inc_second_comment);
		second.setVisibility(View.GONE);
	}

	private void initViews() {
		titleView = (TextView) findViewById(R.id.activity_news_complete_title);
		dateView = (TextView) findViewById(R.id.activity_news_complete_date_publish);
		webView = (WebView) findViewById(R.id.activity_news_complete_webview);
		commentsLink = (TextView) findViewById(R.id.activity_news_comments_link);
		progressContainer = (LinearLayout) findViewById(R.id.fragment_balance_progress_container);
		addCommentFab = (FloatingActionButton) findViewById(R.id.btn_fab_add_comment);
		commentEdit = (EditText) findViewById(R.id.et_activity_news_comments_list_message_text);
	}

	private void setTypefaces() {
		titleView.setTypeface(CommonUtils.getRegularTypeface(this));
		dateView.setTypeface(CommonUtils.getRegularTypeface(this));
		commentsLink.setTypeface(CommonUtils.getBoldTypeface(this));
	}

	private void setupToolbar() {
		Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar_activity_news_detail);
		setSupportActionBar(toolbar);
		if (getSupportActionBar()!=null) {
			getSupportActionBar().setTitle(title);
			getSupportActionBar().setDisplayHomeAsUpEnabled(true);
			getSupportActionBar().setDisplayShowHomeEnabled(true);
		}
	}

	private void loadNewsDetail() {
		// The Record extra supplies its fields by position: third is the news id, fourth the
		// headline, second the date text and first the HTML body. If there are no extras, a blank
		// Record is used.
		Bundle extras=getIntent().getExtras();
		Record newsDetail=new Record();
		if (extras!=null){
			newsDetail = (Record) extras.getSerializable("NewsDetail");
			title = extras.getString("title");
		}

		// Stays visible until the comments callback hides it, so it covers both the page render
		// and the comment fetch.
		progressContainer.setVisibility(View.VISIBLE);
		newsId = newsDetail.third;

		titleView.setText(newsDetail.fourth);
		dateView.setText(newsDetail.second);
		webView.getSettings().setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
		webView.getSettings().setJavaScriptEnabled(true);

		// Wrapping the HTML string and style
		String htmlString = "<html><head> " +
				"<style>p {margin-left: 0px !important;} img {max-width:98% !important;height:auto !important; " +
				"display: block; " +
				"margin: 0 auto;}</style></head><body width='100%'>";

		// Concatenating the view and actual HTML
		String urlModifyStart="a href=\"/";
		String fullStaticUrl="a href=\"https://www.portal.example/";
		// Each exact double-quoted href that starts with a slash gets the site's absolute prefix,
		// because the null base URL below gives relative links nothing to resolve against. For
		// example, an href of /news/5 becomes the prefix followed by news/5.
		String finalHtml = htmlString + newsDetail.first.replaceAll(urlModifyStart,fullStaticUrl) + "</br></body></html>";

		webView.loadDataWithBaseURL(null, finalHtml, "text/html", "UTF-8", null);
		webView.setWebViewClient(webClient);

		// Fetch the comments for this news item
		loadComments();
	}

	private void postComment(String text) {
		progressDialog = new ProgressDialog(this);
		progressDialog.setMessage(CommonUtils.getStringWithAppName(this, R.string.REQUEST_LOADING_STRING));
		progressDialog.setIndeterminate(true);
		progressDialog.setCancelable(false);
		progressDialog.show();
		new ApiService(this).postNewsComment(new ResultListener() {

			@Override
			public void onResult(Object result) {
				Result response=(Result)result;
				if (response.status == ResultStatus.SUCCESS) {
					// On success the comments are fetched again so the new comment appears in the
					// preview and count. The trailing try cancels the dialog for every status, and
					// cancel throws harmlessly inside the try if onPause has already set the
					// dialog to null.
					loadComments();
					try {
						progressDialog.cancel();
					}catch(Exception e){
						e.printStackTrace();
					}
					CommonUtils.showMessageDialog(NewsDetailActivity.this,response.message);
				} else if (response.status == ResultStatus.FAILURE) {
					CommonUtils.showMessageDialog(NewsDetailActivity.this, response.message);

				} else if (response.status == ResultStatus.SOME_THING_WENT_WRONG) {
					CommonUtils.showMessageDialog(NewsDetailActivity.this, CommonUtils.getStringWithAppName(NewsDetailActivity.this, R.string.SOMETHING_WENT_WRONG_MSG));
				}
				try {
					progressDialog.cancel();
				}catch(Exception e){
					e.printStackTrace();
				}
			}
		}, newsId,text);
	}

	private void loadComments() {
		new ApiService(this).loadComments(new ResultListener() {
			@Override
			public void onResult(Object result) {
				commentsResponse = (PagedList) result;
				progressContainer.setVisibility(View.GONE);
				if (commentsResponse.pagination == ResultStatus.SUCCESS) {
					// The fetched response itself becomes the list handed to
					// NewsCommentsListActivity, so the link always passes the latest successful
					// fetch.
					comments = commentsResponse;
					int size = commentsResponse.size();
					if (size > 0) {
						commentsLink.setVisibility(View.VISIBLE);
						// The count prefixes the label, so three comments give "3 " followed by
						// the comments string. With zero comments both slots are hidden and the
						// label shows no number.
						commentsLink.setText(size + " " + CommonUtils.getStringWithAppName(NewsDetailActivity.this, R.string.COMMENTS_STRING));
						showComments();
					} else {
						hideCommentViews();
						commentsLink.setText(CommonUtils.getStringWithAppName(NewsDetailActivity.this, R.string.COMMENTS_STRING));
					}

				} else if (commentsResponse.pagination == ResultStatus.FAILURE) {
					// A failure hides both preview slots and shows the server's message. The
					// generic-error branch below shows a message but leaves the slots as they
					// were.
					hideCommentViews();
					CommonUtils.showMessageDialog(NewsDetailActivity.this, commentsResponse.errorMessage);

				} else if (commentsResponse.pagination == ResultStatus.SOME_THING_WENT_WRONG) {
					CommonUtils.showMessageDialog(NewsDetailActivity.this, CommonUtils.getStringWithAppName(NewsDetailActivity.this, R.string.SOMETHING_WENT_WRONG_MSG));
				}
			}
		}, newsId);
	}

	@Override
	public void onClick(View view) {
		Intent intent;

		switch(view.getId()) {
			case R.id.activity_news_comments_link:
				intent = new Intent(this, NewsCommentsListActivity.class);
				// These extra keys must match what NewsCommentsListActivity.readIntentData reads.
				intent.putExtra("CommentsArrayList", comments);
				intent.putExtra("Newsid", newsId);
				ActivityTransitions.applyTransition(this);
				startActivity(intent);
				break;
			case R.id.btn_fab_add_comment:
				String text = commentEdit.getText().toString();
				// Accepts 10 through 299 characters. The field is cleared right after the request
				// starts, even if the server later rejects the comment, because the text has
				// already been passed to postComment.
				if (text.length()>9 && text.length()<300) {
					postComment(text);
					commentEdit.getText().clear();
				} else {
					CommonUtils.showMessageDialog(this,CommonUtils.getStringWithAppName(this,R.string.NEWS_COMMENT_LENGTH_ERROR_STRING));
				}
				break;
		}
	}
public void bindComment(int slotId,TextRecord commentDetail) {
	TextView comment,name;
	RelativeLayout layoutReplyComment;
	// Fills one included comment layout: the slot is made visible and its reply area is hidden.
	RelativeLayout slot = (RelativeLayout) findViewById(slotId);
	slot.setVisibility(View.VISIBLE);
	comment = (TextView) slot.findViewById(R.id.comment);
	name = (TextView) slot.findViewById(R.id.user_name);
	layoutReplyComment=(RelativeLayout)slot.findViewById(R.id.layout_reply_comment);
	layoutReplyComment.setVisibility(View.GONE);
	// The literal strings "null" or "(null)", in any case, count as absent and are replaced by
	// fillUserPlaceholders of an empty string. The second field is used as the name, followed by a
	// run of spaces and then the first field.
	if (commentDetail.second.equalsIgnoreCase("null")||commentDetail.second.equalsIgnoreCase("(null)")){
		name.setText(CommonUtils.fillUserPlaceholders("") +"           "+commentDetail.first);
	} else {
		name.setText(CommonUtils.fillUserPlaceholders(commentDetail.second) +"           "+commentDetail.first);

	}
	// The same null-string rule applies to the third field, which fills the comment text.
	if (commentDetail.third.equalsIgnoreCase("null")||commentDetail.third.equalsIgnoreCase("(null)")){
		comment.setText(CommonUtils.fillUserPlaceholders(""));
	} else {
		comment.setText(CommonUtils.fillUserPlaceholders(commentDetail.third));
	}

	}
}
