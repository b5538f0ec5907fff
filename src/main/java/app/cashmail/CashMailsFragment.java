package app.cashmail;

import androidx.recyclerview.widget.RecyclerView;

import com.velderen.general.ResultStatus;

import app.adapters.CashMailAdapter;
import app.api.ContentApi;
import app.callback.ResultListener;
import app.ui.ListSectionFragment;
import app.ui.PagedList;
import app.util.AppGlobals;
import app.util.AppState;

/**
 * The signed-in user's cash mails: stores them in the local cash-mail list (which closing a mail's
 * dialog deletes from), then lists the unread mails followed by the read ones.
 */
public class CashMailsFragment extends ListSectionFragment<CashmailSummary> {

    private ContentApi contentApi;

    @Override
    protected void load() {
        contentApi = new ContentApi(getActivity());
        contentApi.loadCashmails(new ResultListener() {
            @Override
            public void onResult(Object stored) {
                loadItems("unread", null);
            }
        }, AppGlobals.selectedTab, AppGlobals.authorization, AppState.stagingKey);
    }

    /** Loads the mails of one read state; the unread ones are followed by the read ones. */
    private void loadItems(final String status, final PagedList<CashmailSummary> unread) {
        contentApi.loadCashmailsByStatus(new ResultListener() {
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
                show(items);
            }
        }, AppGlobals.selectedTab, AppGlobals.authorization, AppState.stagingKey, status);
    }

    @Override
    protected RecyclerView.Adapter<?> adapterFor(PagedList<CashmailSummary> items) {
        return new CashMailAdapter(items, getActivity());
    }
}
