/*
 * Shows the user's payouts grouped by year as a list, or an empty-state label when none are found
 * or the request fails. onCreateView binds the views and starts loadPayouts, which checks
 * connectivity, fetches from DealRepository and fills the list in the callback. The list header is
 * added only when at least one payout arrives.
 */
package app.cashout;

import android.graphics.PorterDuff;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;

import app.api.DealRepository;
import app.callback.NetworkUtil;
import app.callback.ResultListener;
import app.model.PaymentRecord;
import app.ui.PagedList;
import app.ui.adapters.PaymentStatusAdapter;
import app.util.CommonUtils;

import com.velderen.general.ResultStatus;
import com.orangebuddies.iPay.NL.R;

public class PayoutStatusFragment extends Fragment {
    ListView listView;
    TextView emptyView;
    LinearLayout progressContainer;
    private ProgressBar progressBar;
    /**
     * Starts as an empty list so the field is never null before the fetch result replaces it.
     */
    PagedList<PaymentRecord> payouts = new PagedList<PaymentRecord>();



    /**
     * Creates a new instance of this fragment.
     */
    public static PayoutStatusFragment newInstance() {

        PayoutStatusFragment fragment = new PayoutStatusFragment();
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.fragment_payout_status_annual_detail, container, false);

        bindViews(view);
        loadPayouts();

        return view;
    }

    private void loadPayouts() {
        DealRepository repository = new DealRepository(getActivity());
        // Shown first, then hidden on the offline path or when the result arrives.
        progressContainer.setVisibility(View.VISIBLE);

        if (!NetworkUtil.isConnected2(getActivity())) {
            progressContainer.setVisibility(View.GONE);
            CommonUtils.showMessageDialog(getActivity(), getString(R.string.INTERNET_NOT_FOUND_MSG));
            return;
        }

        repository.fetchPayoutsByYear(new ResultListener() {
            @Override
            public void onResult(Object data) {
                // The result carries its outcome in the pagination field: SUCCESS with items fills
                // the list, SUCCESS with none, FAILURE or SOME_THING_WENT_WRONG shows the empty
                // label, the last two also with a message dialog.
                payouts = (PagedList<PaymentRecord>) data;

                progressContainer.setVisibility(View.GONE);
                // Once the fragment is detached getActivity() returns null, so the result is
                // dropped before any of the calls below use it.
                if (!isAdded())
                    return;

                if (payouts.pagination == ResultStatus.SUCCESS) {
                    if (payouts.size() == 0)
                        emptyView.setVisibility(View.VISIBLE);
                    else {
                        PaymentStatusAdapter adapter = new PaymentStatusAdapter(getActivity(), payouts);
                        ViewGroup header = (ViewGroup) getActivity().getLayoutInflater().inflate(R.layout.payment_status_list_header, listView, false);
                        // The header is not selectable and is added before the adapter is set.
                        listView.addHeaderView(header, null, false);
                        listView.setAdapter(adapter);
                    }

                } else if (payouts.pagination == ResultStatus.FAILURE) {
                    CommonUtils.showMessageDialog(getActivity(), payouts.errorMessage);
                    emptyView.setVisibility(View.VISIBLE);
                } else if (payouts.pagination == ResultStatus.SOME_THING_WENT_WRONG) {
                    CommonUtils.showMessageDialog(getActivity(), CommonUtils.getStringWithAppName(getActivity(), R.string.SOMETHING_WENT_WRONG_MSG));
                    emptyView.setVisibility(View.VISIBLE);
                }
            }
        });

    }

    private void bindViews(View view) {
        listView = (ListView) view.findViewById(R.id.lv_fragment_payout_status_annual_detail);
        emptyView = (TextView) view.findViewById(R.id.txt_fragment_payout_status_annual_detail_empty_view); // empty view
        // The empty label text is set up front and shown only when a result calls for it.
        emptyView.setText(CommonUtils.getStringWithAppName(getActivity(), R.string.NO_DELEN_FOUND_LABEL_STRING));
        progressContainer = (LinearLayout) view.findViewById(R.id.fragment_payout_status_annual_detail_progress_container); // progress container.
        progressBar = (ProgressBar) view.findViewById(R.id.fragment_payout_status_annual_detail_progress_bar); // progress bar
        // Tints the spinner with the app's primary color.
        progressBar.getIndeterminateDrawable().setColorFilter(ContextCompat.getColor(getActivity(), R.color.colorPrimary), PorterDuff.Mode.MULTIPLY);
    }
}
