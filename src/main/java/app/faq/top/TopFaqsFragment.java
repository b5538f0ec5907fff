/*
 * Shows a list of top FAQ entries and opens an answer screen for the one tapped. onCreateView
 * binds the views, reads an optional "title" argument, attaches the click listener and then starts
 * the load. loadFaqs shows a progress container, requests the first page and, on result, replaces
 * the shared faqs list, then sets an adapter or shows an error dialog depending on the page's
 * status. onItemClick reads the same faqs list by position.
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

import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;

import app.api.ApiService;
import app.callback.NetworkUtil;
import app.callback.ResultListener;
import app.model.Detail;
import app.ui.PagedList;
import app.ui.adapters.FaqListAdapter;
import app.util.CommonUtils;

import com.velderen.general.ResultStatus;
import com.velderen.left_menu.help.activities.FAQAnswerActivity;
import com.orangebuddies.iPay.NL.R;

public class TopFaqsFragment extends Fragment implements AdapterView.OnItemClickListener{


	FaqListAdapter  adapter;
	ListView mainListView;
	LinearLayout progressContainer;
	TextView emptyText;
	

	PagedList<Detail> faqs=new PagedList<Detail>();
	private ProgressBar progressBar;

	String title;

	private void loadFaqs() {
		// When offline only a dialog appears; the progress container is never shown and no request
		// is made.
		if (!NetworkUtil.isConnected2(getActivity())) {
			CommonUtils.showMessageDialog(getActivity(), CommonUtils
					.getStringWithAppName(getActivity(),
							R.string.INTERNET_NOT_FOUND_MSG));
			return;
		} else {
			ApiService service=new ApiService(getActivity());
			progressContainer.setVisibility(View.VISIBLE);

			// Loads the first page of top FAQs (offset 0, 10 entries)
			service.loadFaqPage(new ResultListener() {
				@Override

				public void onResult(Object obj) {
					final PagedList page = (PagedList) obj;
					// faqs is replaced whatever the status, so it always holds the page the
					// adapter, if any, was built from.
					faqs = page;
					progressContainer.setVisibility(View.GONE);
					// The empty text depends only on size, so it can show alongside an error
					// dialog.
					if(faqs.size()==0){
						emptyText.setVisibility(View.VISIBLE);
					}

					if (page.pagination == ResultStatus.SUCCESS) {
						adapter = new FaqListAdapter(getActivity(),page,"top");
						mainListView.setAdapter(adapter);
					} else if (page.pagination == ResultStatus.FAILURE) {
						CommonUtils.showMessageDialog(getActivity(),
								 page.errorMessage);
					} else if (page.pagination == ResultStatus.SOME_THING_WENT_WRONG) {
						CommonUtils.showMessageDialog(getActivity(),
								CommonUtils.getStringWithAppName(getActivity(),
										R.string.SOMETHING_WENT_WRONG_MSG));

					}

				}

			},0,10);
		}
	}



	private void initViews(View view) {
		mainListView=(ListView)view.findViewById(R.id.fragment_top_faqs_mainListView);
		emptyText=(TextView)view.findViewById(R.id.fragment_top_faqs_text_view);
		progressContainer = (LinearLayout)view.findViewById(R.id.fragment_top_faqs_progress_container);
		progressBar=(ProgressBar)view.findViewById(R.id.fragment_top_faqs_progress_bar);
		// MULTIPLY tints the spinner's indeterminate drawable with the primary colour.
		progressBar.getIndeterminateDrawable().setColorFilter(ContextCompat.getColor(getActivity(),R.color.colorPrimary), PorterDuff.Mode.MULTIPLY);

	}
	
	private void setListeners(){
		mainListView.setOnItemClickListener(this);
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View v = inflater.inflate(R.layout.fragment_top_faqs, container, false);
		initViews(v);
		// getArguments() returns null when no arguments were set; the catch then leaves title
		// null, and null is passed on as the title extra.
		try {

			title = getArguments().getString("title");

		} catch (Exception e) {
			e.printStackTrace();
		}
		setListeners();
		// Must follow initViews, because loadFaqs uses progressContainer, emptyText and
		// mainListView.
		loadFaqs();
		return v;
	}




	@Override
	public void onItemClick(AdapterView<?> parent, final View view, int position, long id) {
		// The position indexes faqs directly, since the adapter was built from that same page.
		final Detail faq = faqs.get(position);

		{
			final Intent intent = new Intent(getActivity(), FAQAnswerActivity.class);
			intent.putExtra("q", faq.label);
			intent.putExtra("a", faq.note);
			intent.putExtra("title", title);
			startActivity(intent);

		}
	}
}
