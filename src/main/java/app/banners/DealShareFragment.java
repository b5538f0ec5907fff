package app.banners;

import androidx.recyclerview.widget.RecyclerView;

import com.orangebuddies.iPay.NL.R;

import app.adapters.DealShareAdapter;
import app.api.ContentApi;
import app.callback.ResultListener;
import app.model.Coupon;
import app.ui.ListSectionFragment;
import app.ui.PagedList;
import app.util.CommonUtils;

/**
 * Share a shop for cash-back: the top shops (ContentApi.loadTopItems) under a header, each with
 * its Facebook and Twitter share buttons (DealShareAdapter).
 */
public class DealShareFragment extends ListSectionFragment<Coupon> implements ShareTextProvider {

    @Override
    protected void load() {
        new ContentApi(getActivity()).loadTopItems(new ResultListener() {
            @Override
            public void onResult(Object result) {
                show((PagedList<Coupon>) result);
            }
        });
    }

    @Override
    protected RecyclerView.Adapter<?> adapterFor(PagedList<Coupon> items) {
        // The header is row 0, so there is one row more than items.
        return new DealShareAdapter(getActivity(), getActivity(), items, items.size() + 1, this);
    }

    @Override
    public String getHeaderText() {
        return CommonUtils.getStringWithAppName(getActivity(), R.string.delen_top_text_string);
    }

    @Override
    public String getCashbackText() {
        return CommonUtils.getStringWithAppName(getActivity(), R.string.DEAL_SHARE_CASHBACK_STRING);
    }
}
