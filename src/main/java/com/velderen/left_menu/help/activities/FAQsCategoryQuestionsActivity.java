/*
 * Lists the questions of one FAQ category, fetched by category id through ApiService, and opens
 * FAQAnswerActivity for a tapped question. onCreate reads "categoryId" and "title" from the
 * intent, builds the toolbar, registers the click listener and starts the load. The load callback
 * replaces the questions field and builds the adapter over it, and onItemClick looks up that same
 * field by position, so list rows and click lookups refer to one list. The category title is
 * passed on so the answer screen keeps the same toolbar title.
 */
package com.velderen.left_menu.help.activities;

import android.content.Intent;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.velderen.general.ResultStatus;
import com.orangebuddies.iPay.NL.R;

import app.ui.adapters.FaqListAdapter;
import app.api.ApiService;
import app.callback.ApiUrls;
import app.callback.ResultListener;
import app.model.Detail;
import app.ui.PagedList;
import app.util.CommonUtils;

import app.util.ActivityTransitions;

public class FAQsCategoryQuestionsActivity extends AppCompatActivity implements AdapterView.OnItemClickListener {

    /**
     * Empty until the load callback swaps in the fetched list; onItemClick indexes into whatever
     * list is held here.
     */
    PagedList<Detail> questions = new PagedList<>();
    int categoryId;
    FaqListAdapter adapter;
    String title;
    // IMPORTING VIEWS
    LinearLayout progressContainer;
    ListView listView;
    TextView emptyText;

    private void loadQuestions() {
        ApiService apiService = new ApiService(this);
        progressContainer.setVisibility(View.VISIBLE);
        // The callback hides the progress container and branches on the result's pagination
        // status: SUCCESS fills the list, FAILURE shows the errorMessage carried by the result,
        // and SOME_THING_WENT_WRONG shows a generic message with the app name filled in.
        apiService.loadFaqsByCategory(new ResultListener() {
            @Override
            public void onResult(Object result) {
                questions = (PagedList<Detail>) result;
                progressContainer.setVisibility(View.GONE);
                // The empty text is shown apart from the status check, so a SUCCESS with no
                // questions still sets an adapter over the empty list while the empty text is
                // visible.
                if (questions.size() == 0) {
                    emptyText.setVisibility(View.VISIBLE);
                }
                if (questions.pagination == ResultStatus.SUCCESS) {
                    String itemCSSClass = "top";
                    adapter = new FaqListAdapter(FAQsCategoryQuestionsActivity.this, questions, itemCSSClass);
                    listView.setAdapter(adapter);
                } else if (questions.pagination == ResultStatus.FAILURE) {
                    CommonUtils.showMessageDialog(FAQsCategoryQuestionsActivity.this, questions.errorMessage);
                } else if (questions.pagination == ResultStatus.SOME_THING_WENT_WRONG) {
                    CommonUtils.showMessageDialog(FAQsCategoryQuestionsActivity.this, CommonUtils.getStringWithAppName(FAQsCategoryQuestionsActivity.this, R.string.SOMETHING_WENT_WRONG_MSG));
                }
            }
        }
                , categoryId);
    }

    private void bindViews() {
        progressContainer = findViewById(R.id.activity_faqs_categories_questions_progress_container);
        listView = findViewById(R.id.activity_faqs_categories_questions_mainListView);
        emptyText = findViewById(R.id.activity_faqs_categories_questions_text_view);
    }

    private void setListeners() {
        listView.setOnItemClickListener(this);
    }

    private void setupToolbar() {
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar_activity_category_questions);
        setSupportActionBar(toolbar);
        if (getSupportActionBar() != null) {
            getSupportActionBar().setTitle(title);
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setDisplayShowHomeEnabled(true);
        }
    }

    /**
     * The default back handling runs first, then the shared back transition is applied.
     */
    @Override
    public void onBackPressed() {
        super.onBackPressed();
        finish();
        ActivityTransitions.applyBackTransition(this);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_faqs_category_questions);
        ApiUrls.initUrls();

        bindViews();
        Intent intent = getIntent();
        // getInt returns 0 when the "categoryId" extra is absent, and that 0 is what loadQuestions
        // would request.
        categoryId = intent.getExtras().getInt("categoryId");
        title = intent.getExtras().getString("title");

        // The toolbar is built after title has been read from the intent, since it shows that
        // title.
        setupToolbar();

        setListeners();
        loadQuestions();
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The position matches an index in questions because the adapter was built over this same
        // list.
        Detail question = questions.get(position);
        Intent intent = new Intent(this, FAQAnswerActivity.class);
        // The answer screen receives label as its question, note as its HTML answer, and this
        // category's title.
        intent.putExtra("q", question.label);
        intent.putExtra("a", question.note);
        intent.putExtra("title", title);
        startActivity(intent);
    }

    /**
     * The up arrow goes through onBackPressed so it gets the same transition as the back key.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                onBackPressed();
                break;
        }
        return super.onOptionsItemSelected(item);
    }
}
