package app.cashmail;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.orangebuddies.iPay.NL.R;
import com.velderen.general.ResultStatus;

import app.adapters.CashMailAdapter;
import app.api.ContentApi;
import app.callback.NetworkUtil;
import app.callback.ResultListener;
import app.ui.PagedList;
import app.util.AppGlobals;
import app.util.AppState;
import app.util.CommonUtils;

/**
 * The signed-in user's cash mails: stores them in the local cash-mail list (which closing a mail's
 * dialog deletes from), then lists the unread mails followed by the read ones.
 */
public class CashMailsFragment extends Fragment {

    private RecyclerView recyclerView;
    private TextView emptyView;
    private ProgressBar progressBar;
    private ContentApi contentApi;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_cash_mails, container, false);
        recyclerView = view.findViewById(R.id.rv_cash_mails);
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        emptyView = view.findViewById(R.id.txt_cash_mails_empty);
        emptyView.setText(CommonUtils.getStringWithAppName(getActivity(), R.string.NO_RESULT_LABEL_STRING));
        progressBar = view.findViewById(R.id.progress_cash_mails);
        contentApi = new ContentApi(getActivity());
        loadCashmails();
        return view;
    }

    private void loadCashmails() {
        if (!NetworkUtil.isConnected2(getActivity())) {
            progressBar.setVisibility(View.GONE);
            CommonUtils.showMessageDialog(getActivity(), CommonUtils.getStringWithAppName(getActivity(), R.string.INTERNET_NOT_FOUND_MSG));
            return;
        }
        contentApi.loadPagedOffers(new ResultListener() {
            @Override
            public void onResult(Object stored) {
                loadItems("unread", null);
            }
        }, AppGlobals.selectedTab, AppGlobals.language, AppState.stagingKey);
    }

    /** Loads the mails of one read state; the unread ones are followed by the read ones. */
    private void loadItems(final String status, final PagedList<CashmailSummary> unread) {
        contentApi.loadGeneralItems(new ResultListener() {
            @Override
            public void onResult(Object result) {
                PagedList<CashmailSummary> items = (PagedList<CashmailSummary>) result;
                if (unread == null && items != null && items.pagination == ResultStatus.SUCCESS) {
                    loadItems("read", items);
                    return;
                }
                if (unread != null && items != null && items.pagination == ResultStatus.SUCCESS) {
                    unread.addAll(items);
                    items = unread;
                }
                showCashmails(items);
            }
        }, AppGlobals.selectedTab, AppGlobals.language, AppState.stagingKey, status);
    }

    private void showCashmails(PagedList<CashmailSummary> items) {
        if (getActivity() == null) {
            return;
        }
        progressBar.setVisibility(View.GONE);
        if (items == null || items.pagination == ResultStatus.SOME_THING_WENT_WRONG) {
            CommonUtils.showMessageDialog(getActivity(), CommonUtils.getStringWithAppName(getActivity(), R.string.SOMETHING_WENT_WRONG_MSG));
        } else if (items.pagination == ResultStatus.FAILURE) {
            CommonUtils.showMessageDialog(getActivity(), items.errorMessage);
        } else if (items.isEmpty()) {
            emptyView.setVisibility(View.VISIBLE);
        } else {
            recyclerView.setAdapter(new CashMailAdapter(items, getActivity()));
        }
    }
}
