/*
 * Shows two home sections on one screen: the day's cash-back shops and the special deals. load()
 * sends two independent DealApi.fetchHomeSection requests whose answers may arrive in either
 * order. The "daycashback" result goes through the base class's show(), and adapterFor() builds
 * its adapter. The "special" result is put straight into its own RecyclerView.
 */
package app.cashback;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.orangebuddies.iPay.NL.R;
import com.velderen.general.ResultStatus;

import app.api.DealApi;
import app.callback.ResultListener;
import app.holder.ListTitleViewHolder;
import app.model.Store;
import app.offers.StoreOffer;
import app.ui.ListSectionFragment;
import app.ui.PagedList;
import app.ui.adapters.CashbackHomeAdapter;
import app.ui.adapters.HomeDealsAdapter;
import app.util.CommonUtils;

/**
 * The day's cash-back (DealApi.fetchHomeSection "daycashback": the shop with a raised commission
 * until midnight) and the special deals ("special"), each under its title.
 */
public class DayCashbackFragment extends ListSectionFragment<Store> {

    /**
     * Set in onCreateView; the "special" callback fills it directly instead of going through
     * show().
     */
    private RecyclerView specialDealsList;

    @Override
    protected int layoutId() {
        return R.layout.fragment_day_cashback;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The base view is built first so the title views and the special-deals list can be looked
        // up inside it.
        View view = super.onCreateView(inflater, container, savedInstanceState);
        // The holder is created only to reach its title TextView; it is not kept.
        new ListTitleViewHolder(view.findViewById(R.id.title_day_cashback)).titleText
                .setText(CommonUtils.getStringWithAppName(getActivity(), R.string.NAV_DAY_CASHBACK_STRING));
        new ListTitleViewHolder(view.findViewById(R.id.title_special_deals)).titleText
                .setText(CommonUtils.getStringWithAppName(getActivity(), R.string.SPECIAL_DEALS_TITLE_STRING));
        specialDealsList = view.findViewById(R.id.rv_special_deals);
        // A RecyclerView shows no rows without a layout manager, so one is set before any adapter
        // arrives.
        specialDealsList.setLayoutManager(new LinearLayoutManager(getActivity()));
        return view;
    }

    @Override
    protected void load() {
        DealApi dealApi = new DealApi(getActivity());
        dealApi.fetchHomeSection(new ResultListener() {
            @Override
            public void onResult(Object result) {
                show((PagedList<Store>) result);
            }
        }, "daycashback");
        dealApi.fetchHomeSection(new ResultListener() {
            @Override
            public void onResult(Object result) {
                PagedList<StoreOffer> deals = (PagedList<StoreOffer>) result;
                // The response can arrive after the fragment has left its activity, so a null
                // activity skips the update, as does a null or unsuccessful result; in those cases
                // the special-deals list stays empty.
                if (getActivity() != null && deals != null && deals.pagination == ResultStatus.SUCCESS) {
                    specialDealsList.setAdapter(new HomeDealsAdapter(deals, getActivity()));
                }
            }
        }, "special");
    }

    @Override
    protected RecyclerView.Adapter<?> adapterFor(PagedList<Store> items) {
        return new CashbackHomeAdapter(items, getActivity());
    }
}
