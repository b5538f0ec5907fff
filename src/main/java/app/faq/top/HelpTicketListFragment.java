/*
 * Loads the user's help tickets from the API as soon as the view is created and shows them in a
 * two-group expandable list. Each ticket's `first` value is compared against localized status
 * strings to sort it into a pending group or a closed group. Tickets that match neither set of
 * strings are left out. A progress container is shown while the request runs and hidden in the
 * callback. Tapping a child row opens `HelpTicketDetailActivity` with the selected ticket attached
 * as a Serializable extra.
 */
package app.faq.top;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.PorterDuff;
import android.os.Build;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;

import com.velderen.left_menu.help.activities.HelpTicketDetailActivity;
import com.orangebuddies.iPay.NL.R;

import app.api.ApiService;
import app.callback.NetworkUtil;
import app.callback.ResultListener;

import app.model.DataHolder;

import app.util.CommonUtils;

import app.ui.PagedList;

import com.velderen.general.ResultStatus;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import app.ui.adapters.ContactUsAdapter;

public class HelpTicketListFragment extends Fragment{
	ExpandableListView ticketList;
	
	Context context;
	LinearLayout progressContainer;
	/**
	 * Needs `bindViews` to have run first, because it shows `progressContainer` here and the
	 * callback hides it. When there is no connection it shows a dialog and returns before any
	 * request is made.
	 */
	private void loadTickets() {
		if (!NetworkUtil.isConnected2(getActivity())) {
			CommonUtils.showMessageDialog(getActivity(), CommonUtils.getStringWithAppName(getActivity(), R.string.INTERNET_NOT_FOUND_MSG));
			return;
		}
		ApiService api = new ApiService(getActivity());
		progressContainer.setVisibility(View.VISIBLE);
		api.loadTicketList(new ResultListener() {
			@Override
			public void onResult(Object object) {
				PagedList<DataHolder> tickets = (PagedList<DataHolder>) object;
				progressContainer.setVisibility(View.GONE);
				// Once the fragment is detached, `getActivity()` returns null, so the callback
				// stops before building dialogs or the list.
				if (!isAdded())
					return;
				// The list's `pagination` field carries the `ResultStatus`. SUCCESS fills the
				// list, FAILURE shows the server's `errorMessage`, and any other status shows a
				// generic message.
				if (tickets.pagination == ResultStatus.SUCCESS) {
					showTickets(tickets);
				} else if (tickets.pagination == ResultStatus.FAILURE) {
					CommonUtils.showMessageDialog(getActivity(), tickets.errorMessage);

				} else {
					CommonUtils.showMessageDialog(getActivity(), CommonUtils.getStringWithAppName(getActivity(), R.string.SOMETHING_WENT_WRONG_MSG));
				}
			}
		});
	}

	private ProgressBar progressBar;

	/**
	 * Caches the views and the activity as `context`. `showTickets` later casts `context` to
	 * `Activity` to read the display metrics. The spinner is tinted with `colorPrimary` using
	 * MULTIPLY.
	 */
	private void bindViews(View v) {
		ticketList = (ExpandableListView) v.findViewById(R.id.fragment_help_ticket_listview);
		context = getActivity();
		progressContainer = (LinearLayout) v.findViewById(R.id.fragment_help_ticket_progress_container);
		progressBar = (ProgressBar) v.findViewById(R.id.fragment_help_ticket_progress_bar);
		progressBar.getIndeterminateDrawable().setColorFilter(ContextCompat.getColor(getActivity(), R.color.colorPrimary), PorterDuff.Mode.MULTIPLY);
	}
	
	/**
	 * Adding 0.5 before truncating rounds positive values to the nearest pixel. For example, 40dp
	 * at density 2.0 gives 80.5, which becomes 80.
	 */
	public int dpToPx(float dp) {
	    float density = getResources().getDisplayMetrics().density;
	    return (int) (dp * density + 0.5f);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		
		View v = inflater.inflate(R.layout.fragment_help_ticket, container, false);
		bindViews(v);
		loadTickets();
		return v;
	}
	@SuppressWarnings("unchecked")
	public void showTickets(ArrayList<DataHolder> list) {
		 
		
		String [] parents = new String[]{CommonUtils.getStringWithAppName(getActivity(), R.string.HELP_TICKETS_PENDING_HEADING_STRING), 
				CommonUtils.getStringWithAppName(getActivity(), R.string.HELP_TICKETS_CLOSED_HEADING_STRING)};
		// There are exactly two groups, pending first and closed second. Their order must match
		// the order of `children` below, because `groupPosition` indexes both lists.
		final List<Map<String,String>> groupData = new ArrayList<>();
		Map<String,String> group1 = new HashMap<>();
		groupData.add(group1);
		group1.put("NAME_COLUMN", parents[0]);	// the key for the group column
		group1.put("VALUE_COLUMN", "");	// the key for the value column
		Map<String,String> group2 = new HashMap<>();
		groupData.add(group2);
		group2.put("NAME_COLUMN", parents[1]);
		group2.put("VALUE_COLUMN", "");
		 final List children = new ArrayList();
		ArrayList<DataHolder> pendingChildrenArray = new ArrayList<>();
		ArrayList<DataHolder> closedChildrenArray = new ArrayList<>();
		     
		// Matching ignores case and uses the strings as returned by `getStringWithAppName`. Open,
		// answer and new statuses go to pending, and a closed status goes to closed.
		for (int i = 0; i < list.size(); i++) {
			if (list.get(i).first.equalsIgnoreCase(CommonUtils.getStringWithAppName(getActivity(), R.string.Help_TICKET_OPEN_STRING))
					|| list.get(i).first.equalsIgnoreCase(CommonUtils.getStringWithAppName(getActivity(), R.string.Help_TICKET_ANSWER_STRING))
					|| list.get(i).first.equalsIgnoreCase(CommonUtils.getStringWithAppName(getActivity(), R.string.Help_TICKET_NEW_STRING))) {
				pendingChildrenArray.add(list.get(i));
			} else if (list.get(i).first.equalsIgnoreCase(CommonUtils.getStringWithAppName(getActivity(), 
					R.string.Help_TICKET_CLOSED_STRING))) {
				closedChildrenArray.add(list.get(i));
			}
		}
		// Index 0 is pending and index 1 is closed, which lines up with `groupData`.
		children.add(pendingChildrenArray);
		children.add(closedChildrenArray);

		// Set up our adapter
		BaseExpandableListAdapter mAdapter = new ContactUsAdapter(getActivity(), groupData,children);

		ticketList.setAdapter(mAdapter);
		// The divider is a transparent color drawable, and its height is 1 pixel.
		ticketList.setDivider(getResources().getDrawable(R.color.transparent));
		ticketList.setDividerHeight(1);
		mAdapter.notifyDataSetChanged();
		
		DisplayMetrics displayMetrics = new DisplayMetrics();
		((Activity)context).getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
		// The group indicator is placed near the right edge. On a 1080px-wide screen at density
		// 3.0, older APIs get bounds 960 to 1050. Newer APIs get relative bounds 930 to 1050.
		int w = displayMetrics.widthPixels;
		if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN_MR2) {			
			ticketList.setIndicatorBounds(w - dpToPx(40), w - dpToPx(10));
		}
		else {
			ticketList.setIndicatorBoundsRelative(w - dpToPx(50), w - dpToPx(10));
		}		
		ticketList.setOnChildClickListener(new ExpandableListView.OnChildClickListener() {

			@Override
			public boolean onChildClick(ExpandableListView parent, View v, int groupPosition, int childPosition, long id) {

				// Looks up the tapped ticket in the captured `children` list. The item must be
				// Serializable for this cast to succeed.
				Serializable selectedTicket = (Serializable) ((List) children.get(groupPosition)).get(childPosition);

				Intent instructionIntent = new Intent(getActivity(), HelpTicketDetailActivity.class);

				instructionIntent.putExtra("KEY", selectedTicket);

				startActivity(instructionIntent);

				// Returning true marks the click as handled.
				return true;
			}
		});
		
	}


}
