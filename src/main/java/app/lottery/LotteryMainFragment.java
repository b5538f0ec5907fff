/*
 * Shows a lottery screen with two lists: the active draw and the completed draws. On creation it
 * binds views and, if the device is online, shows a progress container and loads the active draw
 * and then the completed results. Only after both callbacks have run does updateViews fill and
 * sort the lists, or show an empty layout, a server message or an error dialog. The static
 * lotteryList holds the active draw at index 0, which every status check and the active-row click
 * read. Tapping a row opens a detail activity and passes the draw's data as intent extras.
 */
package app.lottery;

import android.content.Context;
import android.content.Intent;
import android.graphics.PorterDuff;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;

import app.ui.PagedList;

import com.velderen.general.ResultStatus;
import com.velderen.right_menu.lottery.LotteryActiveDetail;
import com.velderen.right_menu.lottery.LotteryCompleteDetail;
import com.orangebuddies.iPay.NL.R;

import app.model.LotteryDraw;
import app.model.Reward;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;

import app.adapters.LotteryListAdapter;

import app.api.ApiService;

import app.callback.NetworkUtil;
import app.callback.ResultListener;

import app.util.CommonUtils;

import app.util.ActivityTransitions;

public class LotteryMainFragment extends Fragment implements AdapterView.OnItemClickListener {

	/**
	 * Set to the hosting activity in initComponents; the click handlers and updateViews use it
	 * after loading completes.
	 */
	private Context context;
    private ListView activeListView, completeListView;
    private LotteryListAdapter completeAdapter;
	private LotteryListAdapter activeAdapter;
	// the views
	private TextView emptyView, emptyNoDataView, listTitleView;
	private ScrollView scrollView;
	private RelativeLayout progressContainer, emptyLayout;
	private ProgressBar progressBar;
    /**
     * Completed draws from loadLotteryResults, null until that callback runs. After the sort in
     * updateViews its order matches the complete list's rows, so a clicked position indexes it
     * directly.
     */
    private PagedList<LotteryDraw> lotteries;
	/**
	 * Static and recreated by initComponents on each onCreateView, so it holds the draw loaded by
	 * the most recently created instance; index 0 is the draw added in loadLotteries.
	 */
	public static PagedList<LotteryDraw> lotteryList;
	private ApiService repository;
	/**
	 * Initialize the various components of the fragment
	 */
	private void initComponents() {
		context = getActivity();
        // A fresh list here means a new view never reads a draw left over from an earlier load.
        lotteryList = new PagedList<>();
		repository = new ApiService(context);
	}

	/**
	 * Bind views to the UI components
	 * 
	 */
	private void bindViews(View rootView) {

		emptyView = (TextView) rootView.findViewById(R.id.empty_view);
		listTitleView = (TextView) rootView.findViewById(R.id.lottery_second_list_title);
		emptyNoDataView = (TextView) rootView.findViewById(R.id.empty_view_no_data);
		emptyLayout = (RelativeLayout) rootView.findViewById(R.id.empty_layout);
		scrollView = (ScrollView) rootView.findViewById(R.id.scroll_view);

        activeListView = (ListView) rootView.findViewById(R.id.lottery_listview_active);
        // While the active list has no adapter or no rows, emptyView is shown in its place.
        activeListView.setEmptyView(emptyView);
		completeListView = (ListView) rootView.findViewById(R.id.lottery_listview_complete);

        progressContainer = (RelativeLayout) rootView.findViewById(R.id.container_progress_lottery_main);
		progressBar = (ProgressBar) rootView.findViewById(R.id.progress_lottery_main);

		// MULTIPLY blends the primary colour with the spinner drawable's own pixels rather than
		// replacing them.
		progressBar.getIndeterminateDrawable().setColorFilter(ContextCompat.getColor(getActivity(),R.color.colorPrimary), android.graphics.PorterDuff.Mode.MULTIPLY);
	}

	/**
	 * Attach listeners to the view objects
	 * 
	 */
	private void setListeners() {
			activeListView.setOnItemClickListener(this);
			// Completed rows pass the title, draw date and winners of the draw at the clicked
			// position in lotteries.
			completeListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
				@Override
				public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
					Intent i = new Intent(context, LotteryCompleteDetail.class);
					i.putExtra("TitleString", lotteries.get(position).title);
					i.putExtra("DrawDate", lotteries.get(position).drawDate);
					i.putExtra("WinnerDetail", lotteries.get(position).winners);
					startActivity(i);
					ActivityTransitions.applyTransition(getActivity());
				}
			});
	}
	/**
	 * The results request starts only inside the draw callback, so the two calls run in sequence
	 * and updateViews sees both lotteryList and lotteries set. The progress container is hidden
	 * only at the end of updateViews.
	 */
	protected void loadLotteries() {
		// load the active lottery first, then the completed ones
        repository.loadLotteryDraw(new ResultListener() {
			@Override
			public void onResult(Object result) {
				// Assumes the draw call reports a LotteryDraw; its result code drives every branch
				// in updateViews.
				lotteryList.add((LotteryDraw) result);
                repository.loadLotteryResults(new ResultListener() {
                    @Override
                    public void onResult(Object result) {
                        // Assumes the results call reports a PagedList of draws.
                        lotteries = (PagedList<LotteryDraw>) result;
                        updateViews();
                    }
                });
			}
		});
    }
    protected void updateViews() {
		// The empty layout replaces the whole scroll view only when the active draw reports
		// DATABASE_EMPTY and there are no completed draws; if either has content, the lists stay
		// visible.
		if (lotteryList.get(0).resultCode.equals(ResultStatus.DATABASE_EMPTY) && lotteries.size() == 0
				) {
			emptyLayout.setVisibility(View.VISIBLE);
			scrollView.setVisibility(View.GONE);
		}
		else if (lotteries.size() > 0){
			listTitleView.setVisibility(View.VISIBLE);
            // Sorting before building the adapter keeps adapter rows and lotteries indexes aligned
            // for the completed-row click handler.
            Collections.sort(lotteries, new LotteryDateComparator());
			completeAdapter = new LotteryListAdapter(context, lotteries);
			completeListView.setAdapter(completeAdapter);
			fixListHeight(completeListView);
		}

		// This branch is independent of the completed-list branch above, so both lists can be
		// filled in one pass.
		if (lotteryList.get(0).resultCode.equals(ResultStatus.SUCCESS)) {
            Collections.sort(lotteryList, new LotteryDateComparator());
			activeAdapter = new LotteryListAdapter(context, lotteryList);
            activeListView.setAdapter(activeAdapter);
			fixListHeight(activeListView);
        } else if(lotteryList.get(0).resultCode.equals(ResultStatus.DATABASE_EMPTY)){
            //show appropriate message according to status code
            emptyView.setText(lotteryList.get(0).message);
            emptyNoDataView.setText(lotteryList.get(0).message);
        } else {
            //show oops! something went wrong error message
            emptyView.setText(CommonUtils.getStringWithAppName(context, R.string.SOMETHING_WENT_WRONG_MSG));
            CommonUtils.showMessageDialog(context,CommonUtils.getStringWithAppName(context, R.string.SOMETHING_WENT_WRONG_MSG));

        }

        // Reached on every path, hiding the spinner once the views reflect the results.
        progressContainer.setVisibility(View.GONE);
    }
	/**
	 * Needs bindViews and initComponents to have run, as it uses progressContainer and the
	 * repository.
	 */
	protected void startLoading() {
		progressContainer.setVisibility(View.VISIBLE);
		loadLotteries();
	}
    /**
     * Sorts later draws first: if left is dated after right, right.compareTo(left) is negative, so
     * left comes first. Returning 0 leaves a pair in its existing order, since Collections.sort is
     * stable.
     */
    public class LotteryDateComparator implements Comparator<LotteryDraw>
    {
        @Override
        public int compare(LotteryDraw left, LotteryDraw right) {
            String leftDate = left.drawDate;
            String rightDate = right.drawDate;
            Date leftDate1 = parseDate(leftDate);
            Date rightDate1 = parseDate(right.drawDate);
            if(leftDate != null && rightDate != null)
                return rightDate1.compareTo(leftDate1);
            return 0;
        }
    }

    /**
     * Parses the dd-MM-yyyy pattern. A null string, or one that fails to parse, yields the current
     * time, so such draws sort as though drawn now. A new SimpleDateFormat is built per call, so
     * no formatter is shared.
     */
    private Date parseDate(String date) {

        final String OLD_FORMAT = "dd-MM-yyyy";

        SimpleDateFormat sdf = new SimpleDateFormat(OLD_FORMAT);
        Date d = new Date();
        if (date == null) {
            return d;
        }
        try {
            d = sdf.parse(date);
        } catch (ParseException e) {
            e.printStackTrace();
        }

        return d;
    }
	/**
	 * Gives the list a fixed height for all its rows, estimated from the first row's measured
	 * height.
	 */
	public void fixListHeight(ListView listView)
	{
		ListAdapter adapter = listView.getAdapter();
		// Without an adapter the layout is left untouched.
		if (adapter == null) {
			// pre-condition
			return;
		}
		int totalHeight = listView.getPaddingTop() + listView.getPaddingBottom();
		if(adapter.getCount() != 0) {
			// measure the first row and assume all rows share its height
			View listItem = adapter.getView(0, null, listView);
			// A ViewGroup row gets WRAP_CONTENT params so measure has layout params to read.
			if (listItem instanceof ViewGroup) {
				listItem.setLayoutParams(new RelativeLayout.LayoutParams(
						RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT));
			}
			// measure(0, 0) passes UNSPECIFIED specs in both directions, so the row reports its
			// natural size.
			listItem.measure(0, 0);
			totalHeight += adapter.getCount() * listItem.getMeasuredHeight();
		}

		ViewGroup.LayoutParams params = listView.getLayoutParams();
		// Example: no padding, 3 rows measuring 50 px each and a 2 px divider give 150 + 2 * 3 +
		// 100 = 256 px. With no rows, the height is the padding plus 100.
		params.height = totalHeight + (listView.getDividerHeight() * (adapter.getCount())) + 100;
		listView.setLayoutParams(params);
	}

	@Override
	public void onCreateOptionsMenu(Menu menu, MenuInflater menuInflater) {
		// Called because onCreateView runs setHasOptionsMenu(true).
		super.onCreateOptionsMenu(menu, menuInflater);
		// Hide the menu items this screen doesn't use
		MenuItem sortItem = menu.findItem(R.id.sort_button_shop);
		sortItem.setVisible(false);
		MenuItem crownItem = menu.findItem(R.id.menu_button_crown);
		crownItem.setVisible(false);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
							 Bundle savedInstanceState) {
		// Order matters: initComponents sets context and repository, bindViews finds the views,
		// setListeners needs the bound list views, and only then can startLoading use them.
		View rootView = inflater.inflate(R.layout.fragment_lottery_main, container, false);
		setHasOptionsMenu(true);
		initComponents();
		bindViews(rootView);
		setListeners();
		//check if device is connected to internet
		if(NetworkUtil.isConnected2(context)) {
			startLoading();
		} else {
			CommonUtils.showMessageDialog(context, CommonUtils.getStringWithAppName(context, R.string.INTERNET_NOT_FOUND_MSG));
		}
		return rootView;
	}
	@Override
	public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
		Intent i = new Intent(context, LotteryActiveDetail.class);
		ArrayList<String> prizeList = new ArrayList<>(lotteryList.get(0).rewards.size());
		ArrayList<String> lotNumber = new ArrayList<>(lotteryList.get(0).rewards.size());
		// Each reward is inserted at index position - 1, and ArrayList.add(index, ...) throws
		// IndexOutOfBoundsException when the index exceeds the current size, so positions must
		// arrive in an order that keeps each index within range. A cashBack of 0 marks a product
		// prize; otherwise the amount is truncated to an int, so 12.7 shows as 12.
		for (Reward r: lotteryList.get(0).rewards) {
			if(r.cashBack == 0)
			{
				// The literal text "null" counts as no product, leaving the label with an empty
				// value.
				if (!r.product.equalsIgnoreCase("null")) {
					prizeList.add(r.position - 1, CommonUtils.getStringWithAppName(getActivity(), R.string.reward_key_competition_label_string) + " " + r.position + ": " + r.product);
				} else {
					prizeList.add(r.position - 1, CommonUtils.getStringWithAppName(getActivity(), R.string.reward_key_competition_label_string) + " " + r.position + ":  ");
				}
			}
			else
			{
				prizeList.add(r.position - 1, CommonUtils.getStringWithAppName(getActivity(), R.string.reward_key_competition_label_string) + " " + r.position + ": " + (int) r.cashBack + " " + CommonUtils.getStringWithAppName(context, R.string.CASH_COINS));
			}
		}
		// Example: 2 owned lot numbers and maxLots 5 give "Lot 1" and "Lot 2" with their numbers,
		// then "Lot 3" to "Lot 5" marked not activated, because count carries on across both
		// loops.
		int count = 0;
		for (String lot: lotteryList.get(0).lotNumbers) {
			lotNumber.add("Lot " + ++count + ": " + lot);
		}
		for(int i1 = lotteryList.get(0).lotNumbers.size(); i1 < lotteryList.get(0).maxLots; i1++)
		{
			lotNumber.add("Lot " + ++count + ": " + CommonUtils.getStringWithAppName(context, R.string.NOT_ACTIVATED_STRING));
		}
		i.putExtra("JoinCost", lotteryList.get(0).joinCost);
		i.putExtra("TitleString", lotteryList.get(0).title);
		// The number of lots still open: 3 in the example above.
		i.putExtra("MaxLots", (lotteryList.get(0).maxLots - lotteryList.get(0).lotNumbers.size()));
		i.putExtra("LotteryId", lotteryList.get(0).lotteryId);
		i.putExtra("HeaderImageUrl", lotteryList.get(0).image);
		i.putExtra("InformationText", lotteryList.get(0).fullDescription);
		i.putExtra("CloseDate", lotteryList.get(0).endDate);
		i.putExtra("DrawDate", lotteryList.get(0).drawDate);
		i.putExtra("PrizeList", prizeList);
		i.putExtra("LotNumber", lotNumber);
		i.putExtra("Conditions", lotteryList.get(0).terms);
		startActivity(i);
		ActivityTransitions.applyTransition(getActivity());
	}
}
