/*
 * Shows one payout list, chosen by the "type" argument: "bank" fetches bank payouts through
 * DealRepository and "cadeaus" fetches gift orders, both matched ignoring case. onCreateView binds
 * the views, builds the group lists and labels, and then reads the argument and starts the load.
 * That order matters because the result callbacks fill lists that initLists creates. A successful
 * result is split into two groups keyed by the two labels in statusLabels, handed to an expandable
 * adapter, and every group is expanded. Any other type value starts no load.
 */
package app.cashout;

import android.graphics.PorterDuff;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ExpandableListView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;

import app.api.DealRepository;
import app.callback.NetworkUtil;
import app.callback.ResultListener;
import app.model.Offer;
import app.model.Order;
import app.ui.PagedList;
import app.ui.adapters.PaymentDetailsExpandableAdapter;
import app.ui.adapters.PaymentStatusExpandableAdapter;
import app.util.CommonUtils;

import com.velderen.general.ResultStatus;
import com.orangebuddies.iPay.NL.R;

import java.util.ArrayList;
import java.util.HashMap;

public class PayoutStatusDetailFragment extends Fragment {

    ExpandableListView expandableList;
    PaymentDetailsExpandableAdapter bankAdapter;
    PaymentStatusExpandableAdapter giftAdapter;
    PagedList<Order> giftResponse;
    TextView emptyView;
    LinearLayout progressLayout;
    /**
     * Starts as an empty list and is replaced by the fetched result in the bank callback.
     */
    PagedList<Offer> bankResponse = new PagedList<>();
    ArrayList<Order> unsentItems, sentItems;
    /**
     * Maps a label from statusLabels to the items listed under it. The adapter receives both the
     * label list and this map, so the keys must be exactly those labels.
     */
    HashMap<String, ArrayList<Offer>> bankGroups;
    HashMap<String, ArrayList<Order>> giftGroups;
    /**
     * Index 0 holds the pending label and index 1 the paid label. The gift groups reuse the same
     * two labels.
     */
    ArrayList<String> statusLabels;
    ArrayList<Offer> pendingItems, paidItems;
    private ProgressBar progressBar;

    String type;
    /**
     * The "type" key stored here is read by handleArguments. Only "bank" or "cadeaus", ignoring
     * case, leads to a load.
     */
    public static PayoutStatusDetailFragment newInstance(String type) {
        PayoutStatusDetailFragment fragment = new PayoutStatusDetailFragment();
        Bundle args = new Bundle();
        args.putString("type", type);
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Shows the progress layout and stops with a message dialog when there is no connection.
     * Otherwise it fetches bank payouts, and the callback fills pendingItems and paidItems and
     * builds the adapter.
     */
    private void loadBankPayouts() {
        DealRepository dealApi = new DealRepository(getActivity());
        progressLayout.setVisibility(View.VISIBLE);
        if(!NetworkUtil.isConnected2(getActivity())){
            progressLayout.setVisibility(View.GONE);
            CommonUtils.showMessageDialog(getActivity(), getString(R.string.INTERNET_NOT_FOUND_MSG));
            return;
        }
        dealApi.fetchBankPayouts(new ResultListener() {
            @Override
            public void onResult(Object object) {
                bankResponse = (PagedList<Offer>) object;
                // The result is stored before this check, but views are only touched while the
                // fragment is still attached, because getActivity and getString need a host.
                if (!isAdded())
                    return;
                // The outcome is carried in pagination. Only SUCCESS builds the list; FAILURE
                // shows the server's errorMessage and SOME_THING_WENT_WRONG shows a generic
                // message with the app name.
                if (bankResponse.pagination == ResultStatus.SUCCESS) {
                    if (bankResponse.size() == 0) {
                        emptyView.setVisibility(View.VISIBLE);
                    } else {
                        emptyView.setVisibility(View.GONE);
                    }
                    // Items marked "betaald" are paid, all others are still pending
                    for (int i=0; i<bankResponse.size(); i++) {
                        // Because equalsIgnoreCase is used, "Betaald" also counts as paid. A null
                        // name would throw here.
                        if (bankResponse.get(i).name.equalsIgnoreCase("betaald")) {
                            paidItems.add(bankResponse.get(i));
                        } else {
                            pendingItems.add(bankResponse.get(i));
                        }
                    }
                    // Key order follows statusLabels, so group 0 is pending and group 1 is paid.
                    // For example, 3 results with one "betaald" give groups of 2 and 1.
                    bankGroups.put(statusLabels.get(0), pendingItems);
                    bankGroups.put(statusLabels.get(1), paidItems);
                    // A new adapter is made on each successful load and set on the list, replacing
                    // any earlier one.
                    bankAdapter = new PaymentDetailsExpandableAdapter(getActivity(), statusLabels, bankGroups);
                    progressLayout.setVisibility(View.GONE);
                    expandableList.setAdapter(bankAdapter);
                    bankAdapter.notifyDataSetChanged();
                    expandableList.requestLayout();
                    // Expands every group so all items show without a tap.
                    for (int i = 0; i < bankAdapter.getGroupCount(); i++)
                        expandableList.expandGroup(i);
                } else if (bankResponse.pagination == ResultStatus.FAILURE) {
                    CommonUtils.showMessageDialog(getActivity(), bankResponse.errorMessage);
                } else if (bankResponse.pagination == ResultStatus.SOME_THING_WENT_WRONG) {
                    CommonUtils.showMessageDialog(getActivity(), CommonUtils.getStringWithAppName(getActivity(), R.string.SOMETHING_WENT_WRONG_MSG));
                }
            }
        });
    }

    /**
     * Follows the same flow as loadBankPayouts, but for gift orders, which are sorted by their
     * status field into unsentItems and sentItems.
     */
    private void loadGiftPayouts() {
        DealRepository dealApi = new DealRepository(getActivity());
        progressLayout.setVisibility(View.VISIBLE);
        if(!NetworkUtil.isConnected2(getActivity())){
            progressLayout.setVisibility(View.GONE);
            CommonUtils.showMessageDialog(getActivity(), getString(R.string.INTERNET_NOT_FOUND_MSG));
            return;
        }
        dealApi.fetchGiftOrders(new ResultListener() {
            @Override
            public void onResult(Object object) {
                giftResponse = (PagedList<Order>) object;
                if (!isAdded())
                    return;
                if (giftResponse.pagination == ResultStatus.SUCCESS) {
                    if (giftResponse.size() == 0) {
                        emptyView.setVisibility(View.VISIBLE);
                    } else {
                        emptyView.setVisibility(View.GONE);
                    }
                    for (int i=0; i<giftResponse.size(); i++) {
                        // This is an exact, case-sensitive match. Only "onverzonden" and
                        // "verzonden" are placed, so an order with any other status is in neither
                        // group, and the groups can hold fewer items than the result.
                        if (giftResponse.get(i).status.equals("onverzonden"))
                            unsentItems.add(giftResponse.get(i));
                        else if (giftResponse.get(i).status.equals("verzonden"))
                            sentItems.add(giftResponse.get(i));
                    }
                    // Group 0 gets the "onverzonden" orders and group 1 the "verzonden" ones,
                    // under the pending and paid labels.
                    giftGroups.put(statusLabels.get(0), unsentItems);
                    giftGroups.put(statusLabels.get(1), sentItems);
                    giftAdapter = new PaymentStatusExpandableAdapter(getActivity(), statusLabels, giftGroups);
                    progressLayout.setVisibility(View.GONE);
                    expandableList.setAdapter(giftAdapter);
                    giftAdapter.notifyDataSetChanged();
                    expandableList.requestLayout();
                    for (int i = 0; i < giftAdapter.getGroupCount(); i++)
                        expandableList.expandGroup(i);
                } else if (giftResponse.pagination == ResultStatus.FAILURE) {
                    CommonUtils.showMessageDialog(getActivity(), giftResponse.errorMessage);
                } else if (giftResponse.pagination == ResultStatus.SOME_THING_WENT_WRONG) {
                    CommonUtils.showMessageDialog(getActivity(), CommonUtils.getStringWithAppName(getActivity(), R.string.SOMETHING_WENT_WRONG_MSG));
                }
            }
        });
    }

    private void handleArguments(Bundle arguments) {
        // The "empty" default keeps type non-null when the key is missing. The comparisons below
        // then cannot throw and simply match nothing.
        type = arguments.getString("type", "empty");
        if (type.equalsIgnoreCase("bank")) {
            loadBankPayouts();
        } else if (type.equalsIgnoreCase("cadeaus")) {
            loadGiftPayouts();
        }
    }

    /**
     * Must run before handleArguments, since both load callbacks add to these lists and put into
     * these maps.
     */
    private void initLists() {
        pendingItems = new ArrayList<>();
        paidItems = new ArrayList<>();
        statusLabels = new ArrayList<>();
        statusLabels.add(getString(R.string.BANK_PAYMENT_PENDING_LABEL_STRING));
        statusLabels.add(getString(R.string.BANK_PAYMENT_PAID_LABEL_STRING));
        bankGroups = new HashMap<>();
        unsentItems = new ArrayList<>();
        sentItems = new ArrayList<>();
        giftResponse = new PagedList<>();
        giftGroups = new HashMap<>();
    }

    private void bindViews(View view) {
        expandableList = view.findViewById(R.id.fragment_payout_status_detail_exlistview);
        emptyView = view.findViewById(R.id.fragment_payout_status_detail_empty_view);
        progressLayout = view.findViewById(R.id.fragment_payout_status_detail_progress_container);
        // The empty-state text is built with the app name through CommonUtils.
        emptyView.setText(CommonUtils.getStringWithAppName(getActivity(), R.string.NO_DELEN_FOUND_LABEL_STRING));
        progressBar = view.findViewById(R.id.fragment_payout_status_detail_progress_bar);
        // Tints the spinner with colorPrimary by multiplying it into the drawable's colors.
        progressBar.getIndeterminateDrawable().setColorFilter(ContextCompat.getColor(getActivity(), R.color.colorPrimary), PorterDuff.Mode.MULTIPLY);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflates without attaching, because the fragment manager adds the returned view to the
        // container itself.
        View rootView = inflater.inflate(R.layout.fragment_payout_status_detail, container, false);
        bindViews(rootView);
        initLists();
        handleArguments(getArguments());
        return rootView;
    }
}
