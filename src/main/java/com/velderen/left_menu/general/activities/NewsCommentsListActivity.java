/*
 * Lists the comments of one news item, starting from a list handed over in the launching intent,
 * and lets the user post a new comment through the floating button. A successful post triggers a
 * server reload, which is copied into the same list the adapter holds so the ListView refreshes in
 * place. A static progress dialog is shown while posting and dismissed on pause or destroy.
 * onCreate binds the views before readIntentData, which uses the list and empty-text views.
 */
package com.velderen.left_menu.general.activities;

import android.app.ProgressDialog;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import app.ui.PagedList;

import com.velderen.general.ResultStatus;
import com.github.clans.fab.FloatingActionButton;
import com.orangebuddies.iPay.NL.R;

import app.model.TextRecord;
import app.model.Result;

import java.util.ArrayList;

import app.ui.adapters.NewsCommentsAdapter;

import app.callback.ApiUrls;
import app.callback.ResultListener;
import app.api.ApiService;
import app.util.CommonUtils;
import app.util.ActivityTransitions;

public class NewsCommentsListActivity extends AppCompatActivity implements View.OnClickListener {
	/**
	 * Static, so every instance of this activity shares it. dismissProgress sets it to null, which
	 * is why the post callback wraps its cancel calls in try blocks.
	 */
	public static ProgressDialog progressDialog;
	private ArrayList<TextRecord> comments = new ArrayList<>();
	private FloatingActionButton addCommentFab;
	private ListView commentsList;
	private TextView emptyText;
	private NewsCommentsAdapter adapter;
	private String commentText;
	private EditText messageInput;
	/**
	 * Read from the "Newsid" extra and sent with both the post and the reload requests. It stays 0
	 * when no extras arrive.
	 */
	private int newsId;

	@Override
	public void onBackPressed() {
		super.onBackPressed();
		finish();
		ActivityTransitions.applyBackTransition(this);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		if(item.getItemId() == android.R.id.home) {
			onBackPressed();
		}

		return super.onOptionsItemSelected(item);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_news_comments_list);

		setupToolbar();
		initViews();
		ApiUrls.initUrls();
		readIntentData();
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
	public void onClick(View view) {
		// Only the add-comment button is registered with this listener. The text is stored in
		// commentText because postComment reads it from there. Lengths 10 through 299 are
		// accepted; 9 or 300 characters shows the length error and sends nothing.
		commentText = messageInput.getText().toString();
		if (commentText.length()>9 && commentText.length()<300) {
			postComment();
		} else {
			CommonUtils.showMessageDialog(this,CommonUtils.getStringWithAppName(this,R.string.NEWS_COMMENT_LENGTH_ERROR_STRING));
		}
	}

	private void setListeners() {
		addCommentFab.setOnClickListener(this);
	}

	private void dismissProgress() {
		if (progressDialog != null && progressDialog.isShowing()) {
			progressDialog.dismiss();
			progressDialog = null;
		}
	}

	private void initViews() {
		commentsList = (ListView) findViewById(R.id.activity_news_comments_list);
		emptyText = (TextView) findViewById(R.id.activity_news_comments_list_empty_text_view);
		addCommentFab = (FloatingActionButton) findViewById(R.id.btn_fab_add_comment);
		messageInput = (EditText) findViewById(R.id.et_activity_news_comments_list_message_text);
	}

	private void setupAdapter() {
		adapter = new NewsCommentsAdapter(this, comments);
		commentsList.setAdapter(adapter);
	}

	private void setupToolbar() {
		Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar_activity_news_comments_list);
		setSupportActionBar(toolbar);
		if (getSupportActionBar()!=null) {
			getSupportActionBar().setTitle(CommonUtils.getStringWithAppName(this, R.string.COMMENTS_STRING));
			getSupportActionBar().setDisplayHomeAsUpEnabled(true);
			getSupportActionBar().setDisplayShowHomeEnabled(true);
		}
	}

	private void readIntentData() {
		comments = (ArrayList<TextRecord>) getIntent().getSerializableExtra("CommentsArrayList");
		// Set before any adapter exists, so an empty list shows emptyText. When there are no
		// comments, no adapter is created here and loadComments builds one later.
		commentsList.setEmptyView(emptyText);
		if (comments.size() > 0) {
			setupAdapter();
		} else {
			emptyText.setText(CommonUtils.getStringWithAppName(this, R.string.NO_COMMENT_AVAILABLE_STRING));
		}
		Bundle extras = getIntent().getExtras();
		if (extras!=null) {
			// The keys "CommentsArrayList" and "Newsid" must match the ones NewsDetailActivity
			// puts when it starts this screen.
			newsId = extras.getInt("Newsid");
			extras.getString("title");
		}
	}

	private void postComment() {
		progressDialog = new ProgressDialog(this);
		progressDialog.setMessage(CommonUtils.getStringWithAppName(this, R.string.REQUEST_LOADING_STRING));
		progressDialog.setIndeterminate(true);
		progressDialog.setCancelable(false);
		progressDialog.show();
		new ApiService(this).postNewsComment(new ResultListener() {

			@Override
			public void onResult(Object result) {
				// On success the dialog is cancelled before the message dialog opens. The trailing
				// try then cancels it again for every status, including ones none of the branches
				// handle. If onPause has already set the static dialog to null, cancel throws
				// inside the try and the stack trace is only printed.
				Result response=(Result)result;
				if (response.status == ResultStatus.SUCCESS) {
					loadComments();
					try {
						progressDialog.cancel();
					}catch(Exception e){
						e.printStackTrace();
					}
					CommonUtils.showMessageDialog(NewsCommentsListActivity.this,response.message);
				} else if (response.status == ResultStatus.FAILURE) {
					CommonUtils.showMessageDialog(NewsCommentsListActivity.this, response.message);

				} else if (response.status == ResultStatus.SOME_THING_WENT_WRONG) {
					CommonUtils.showMessageDialog(NewsCommentsListActivity.this, CommonUtils.getStringWithAppName(NewsCommentsListActivity.this, R.string.SOMETHING_WENT_WRONG_MSG));
				}
				try {
					progressDialog.cancel();
				}catch(Exception e){
					e.printStackTrace();
				}
			}
		}, newsId,commentText);
	}

	private void loadComments() {
		new ApiService(this).loadComments(new ResultListener() {
			@Override
			public void onResult(Object result) {
				PagedList response = (PagedList) result;
				// The pagination field carries the result status. Statuses other than the three
				// handled leave the list unchanged and show nothing.
				if (response.pagination == ResultStatus.SUCCESS) {
					// Refilled in place: the adapter keeps this list.
					comments.clear();
					comments.addAll(response);
					// The adapter is still null here only when the intent delivered an empty list,
					// because readIntentData skips setupAdapter in that case.
					if (adapter == null) {
						setupAdapter();
					} else {
						adapter.notifyDataSetChanged();
					}
				} else if (response.pagination == ResultStatus.FAILURE) {
					CommonUtils.showMessageDialog(NewsCommentsListActivity.this, response.errorMessage);

				} else if (response.pagination == ResultStatus.SOME_THING_WENT_WRONG) {
					CommonUtils.showMessageDialog(NewsCommentsListActivity.this, CommonUtils.getStringWithAppName(NewsCommentsListActivity.this, R.string.SOMETHING_WENT_WRONG_MSG));
				}
			}
		}, newsId);
	}
}
