/*
 * Shows FAQ categories in a list and opens the questions screen for a tapped category.
 * onCreateView binds views, reads the title argument, attaches the click listener and starts
 * loadCategories. Its asynchronous callback replaces the categories field and, on success, sets a
 * FaqListAdapter over that same list. onItemClick indexes the field by position and sends the
 * category's code and the title to FAQsCategoryQuestionsActivity.
 */
package app.faq.top;

import android.content.Intent;
import android.graphics.PorterDuff;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import app.api.ApiService;
import app.callback.NetworkUtil;
import app.callback.ResultListener;
import app.model.Detail;
import app.ui.PagedList;
import app.ui.adapters.FaqListAdapter;
import app.util.CommonUtils;

import com.velderen.general.ResultStatus;
import com.velderen.left_menu.help.activities.FAQsCategoryQuestionsActivity;
import com.orangebuddies.iPay.NL.R;

public class FaqCategoriesFragment extends Fragment implements AdapterView.OnItemClickListener {

    ListView listView;
    TextView emptyView;
    /**
     * Starts empty and is replaced by the list from the load callback; onItemClick reads it by
     * position, so it must be the list the adapter shows.
     */
    PagedList<Detail> categories = new PagedList<>();
    LinearLayout progressContainer;
    private ProgressBar progressBar;

    FaqListAdapter categoriesAdapter;
    /**
     * Passed unchanged to the questions screen; it falls back to temp when arguments exist but
     * lack the key.
     */
    String title;

    private void loadCategories() {

        // Without a connection nothing is requested and the list never gets an adapter.
        if (!NetworkUtil.isConnected2(getActivity())) {
            CommonUtils.showMessageDialog(getActivity(), CommonUtils.getStringWithAppName(getActivity(), R.string.INTERNET_NOT_FOUND_MSG));
            return;
        }

        ApiService apiService = new ApiService(getActivity());
        progressContainer.setVisibility(View.VISIBLE);

        apiService.loadFaqCategories(new ResultListener() {
            @Override
            public void onResult(Object result) {

                PagedList<Detail> resultModel = (PagedList<Detail>) result;
                // The field is replaced whatever the status, before the status is checked.
                categories = resultModel;
                progressContainer.setVisibility(View.GONE);

                // An empty list shows the empty-state text; if the status is success an adapter is
                // still set.
                if (categories.size() == 0) {
                    emptyView.setVisibility(View.VISIBLE);
                }

                // The status comes from the list's pagination field; only SUCCESS sets an adapter,
                // and a status outside the three checked does nothing.
                ResultStatus resultStatus = resultModel.pagination;
                if (resultStatus == ResultStatus.SUCCESS) {
                    categoriesAdapter = new FaqListAdapter(getActivity(), resultModel, "cat");
                    listView.setAdapter(categoriesAdapter);

                } else if (resultStatus == ResultStatus.FAILURE) {
                    CommonUtils.showMessageDialog(getActivity(), resultModel.errorMessage);
                } else if (resultStatus == ResultStatus.SOME_THING_WENT_WRONG) {
                    CommonUtils.showMessageDialog(getActivity(), CommonUtils.getStringWithAppName(getActivity(), R.string.SOMETHING_WENT_WRONG_MSG));
                }

            }
        });
    }

    private void bindViews(View v) {

        listView = v.findViewById(R.id.fragment_faqs_categories_mainListView);
        emptyView = v.findViewById(R.id.fragment_faqs_categories_text_view);
        progressContainer = v.findViewById(R.id.fragment_faqs_categories_progress_container);
        progressBar = (ProgressBar) v.findViewById(R.id.fragment_faqs_categories_progress_bar);
        progressBar.getIndeterminateDrawable().setColorFilter(androidx.core.content.ContextCompat.getColor(getActivity(), R.color.colorPrimary), PorterDuff.Mode.MULTIPLY);
    }

    private void setListeners() {
        listView.setOnItemClickListener(FaqCategoriesFragment.this);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_faqs_categories, container, false);
        bindViews(rootView);

        try {
            // If no arguments were set, the exception is printed and title stays null, which is
            // then passed on to the questions screen.
            title = getArguments().getString("title", "temp");
        } catch (Exception e) {
            e.printStackTrace();
        }

        setListeners();
        loadCategories();

        return rootView;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Positions line up because the adapter was built over this same list; the category's code
        // becomes the categoryId extra.
        Detail selectedCategory = categories.get(position);
        Intent questionsIntent = new Intent(getActivity(), FAQsCategoryQuestionsActivity.class);
        questionsIntent.putExtra("categoryId", selectedCategory.code);
        questionsIntent.putExtra("title", title);
        startActivity(questionsIntent);
    }
}
