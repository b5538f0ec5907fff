/*
 * Loads news records from the API and lists them newest first, opening a detail screen on tap.
 * onCreateView binds the views, registers the item click listener and starts loadNews, which shows
 * the progress container, checks connectivity and calls ApiService.loadBlogs. The callback hides
 * progress and, on success, replaces newsItems and calls showNews, which sorts the list in place
 * with NewsDateComparator and sets a fresh NewsAdapter. newsItems is shared by showNews and
 * onItemClick, so list positions index directly into it.
 */
package app.ui3;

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

import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;

import app.ui.PagedList;

import com.velderen.general.ResultStatus;
import com.velderen.left_menu.general.activities.NewsDetailActivity;
import com.orangebuddies.iPay.NL.R;

import app.model.Record;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Collections;
import java.util.Comparator;

import app.ui.adapters.NewsAdapter;

import app.callback.NetworkUtil;
import app.callback.ResultListener;
import app.api.ApiService;
import app.util.CommonUtils;
import app.util.ActivityTransitions;

public class NewsFragment extends Fragment implements AdapterView.OnItemClickListener {
    NewsAdapter adapter;
    /**
     * Starts empty so showNews and onItemClick have a list before the first load returns; a
     * successful load replaces it with the returned instance.
     */
    PagedList<Record> newsItems = new PagedList<Record>();
    ListView newsList;
    LinearLayout progressContainer;
    TextView emptyView;
    /**
     * Pattern for the date text in Record.second, used by NewsDateComparator.
     */
    SimpleDateFormat dateFormat = new SimpleDateFormat("dd-MM-yyyy");
    String title;
    private ProgressBar progressBar;

    private void loadNews() {
        final ApiService api = new ApiService(getActivity());
        progressContainer.setVisibility(View.VISIBLE);
        // Without a connection, the progress is hidden again and a dialog shown; no request is
        // made.
        if (!NetworkUtil.isConnected2(getActivity())) {
            progressContainer.setVisibility(View.GONE);
            CommonUtils.showMessageDialog(getActivity(),
                    getString(R.string.INTERNET_NOT_FOUND_MSG));
            return;
        }
        api.loadBlogs(new ResultListener() {

            @Override
            public void onResult(Object result) {
                // The pagination field carries the ResultStatus of the request; FAILURE shows the
                // server's errorMessage, and every other non-success status shows the generic
                // app-named message.
                final PagedList<Record> paginatedItemsList = (PagedList<Record>) result;
                progressContainer.setVisibility(View.GONE);
                if (paginatedItemsList.pagination == ResultStatus.SUCCESS) {
                    newsItems = paginatedItemsList;
                    showNews();
                } else if (paginatedItemsList.pagination == ResultStatus.FAILURE) {
                    CommonUtils.showMessageDialog(getActivity(),
                            paginatedItemsList.errorMessage);
                } else if (paginatedItemsList.pagination
                        .equals(ResultStatus.SOME_THING_WENT_WRONG)) {
                    CommonUtils.showMessageDialog(
                            getActivity(),
                            CommonUtils.getStringWithAppName(getActivity(),
                                    R.string.SOMETHING_WENT_WRONG_MSG));
                } else {
                    CommonUtils.showMessageDialog(
                            getActivity(),
                            CommonUtils.getStringWithAppName(getActivity(),
                                    R.string.SOMETHING_WENT_WRONG_MSG));

                }
            }
        });
    }

    private void bindViews(View v) {
        newsList = (ListView) v.findViewById(R.id.fragment_news_list);
        progressContainer = (LinearLayout) v
                .findViewById(R.id.fragment_news_progress_container);
        emptyView = (TextView) v.findViewById(R.id.txt_fragment_news_empty_view);
        emptyView.setText(CommonUtils.getStringWithAppName(getActivity(),
                R.string.NO_DELEN_FOUND_LABEL_STRING));
        progressBar = (ProgressBar) v.findViewById(R.id.fragment_news_progress_bar);
        progressBar.getIndeterminateDrawable().setColorFilter(ContextCompat
                .getColor(getActivity(), R.color.colorPrimary), PorterDuff.Mode.MULTIPLY);

    }

    private void showNews() {
        // An empty result still sets an adapter, leaving the list empty; only then is the
        // empty-state text made visible.
        if (newsItems.size() == 0) {
            emptyView.setVisibility(View.VISIBLE);
        }

        Collections.sort(newsItems, new NewsDateComparator());
        adapter = new NewsAdapter(getActivity(), newsItems);
        newsList.setAdapter(adapter);
        adapter.notifyDataSetChanged();
        newsList.requestLayout();
    }

    private void setListeners() {
        newsList.setOnItemClickListener(this);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_news, container, false);
        bindViews(v);
        setListeners();
        loadNews();
        // Requires arguments holding a "title" string, which is forwarded to the detail screen; if
        // getArguments() returns null, this line throws.
        title = getArguments().getString("title");
        return v;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position,
                            long id) {
        Intent intent = new Intent(getActivity(), NewsDetailActivity.class);
        // The list has no header views, so the clicked position matches the index in newsItems.
        intent.putExtra("NewsDetail", newsItems.get(position));
        intent.putExtra("title", title);
        ActivityTransitions.applyTransition(getActivity());
        startActivity(intent);

    }

    // Sorts news items by date, newest first
    public class NewsDateComparator implements Comparator<Record> {

        /**
         * Parses both dates and negates their natural order: if lhs is the later date, compareTo
         * returns a positive value, and multiplying by -1 makes it negative, so lhs sorts first. A
         * date that fails to parse compares as equal to the other record.
         */
        @Override
        public int compare(Record lhs, Record rhs) {
            try {
                return dateFormat.parse(lhs.second)
                        .compareTo(dateFormat.parse(rhs.second)) * (-1);

            } catch (ParseException e) {
                e.printStackTrace();
                return 0;
            }

        }
    }
}
