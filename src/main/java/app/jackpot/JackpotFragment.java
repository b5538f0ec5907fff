/*
 * Shows a jackpot screen: it lays out a counter graphic, loads jackpot settings and then winner
 * data, shows today's value as four digit images, and lets the user claim a prize or buy a ticket.
 * onCreateView runs computeScale, initState, bindViews, fetchJackpotInfo and createViews in that
 * order. The settings callback calls setTicketText and loadWinnerData, which leads through
 * fetchWinnerData to refreshCounterView and updateCounterDigits. These callbacks read views that
 * createViews assigns, so those views must exist before any response is handled. Claim, buy and
 * winner requests all share jackpotResult and the static progressDialog, which each request
 * replaces and each result handler dismisses.
 */
package app.jackpot;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Build;
import android.os.Bundle;
import android.text.Html;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.TypefaceSpan;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import app.ui.PagedList;
import app.data.JackpotInfo;
import app.model.DataRecord;
import app.model.Result;
import app.util.AppGlobals;
import app.util.CommonUtils;
import app.api.ApiService;
import app.api.DealsApi;
import app.callback.NetworkUtil;
import app.callback.ResultListener;
import app.util.ActivityTransitions;

import com.velderen.general.ResultStatus;
import com.velderen.right_menu.jackpot.JacpotWinnerActivity;
import com.koushikdutta.async.http.BasicNameValuePair;
import com.orangebuddies.iPay.NL.R;

import java.text.DecimalFormat;
import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Fragment that owns the jackpot screen, its network requests and its result dialogs.
 */
public class JackpotFragment extends Fragment{

	/** Views **/
	private TextView headingView;
	/**
	 * Built in createViews and filled by refreshCounterView with the winner label followed by
	 * today's winner name.
	 */
	private TextView winnerNameView;
	/**
	 * Created in code by createViews. refreshCounterView shows it only when today's winner matches
	 * AppGlobals.selectedTab and has not yet claimed.
	 */
	private ImageView claimButton;
	/**
	 * Taken from the inflated layout. Its text comes from jackpotInfo, and it is hidden when the
	 * winner request fails.
	 */
	private Button ticketButton;
	private Button infoButton;

	/**
	 * Hidden, together with contentScroll, when the settings request fails; noDataLayout is shown
	 * in their place.
	 */
	private RelativeLayout contentContainer;
	private RelativeLayout noDataLayout;
	private ScrollView contentScroll;

	/**
	 * Four digit images placed left to right over the counter background; each shows one character
	 * of counterValue.
	 */
	private ImageView counterDigit1;
	private ImageView counterDigit2;
	private ImageView counterDigit3;
	private ImageView counterDigit4;

	/*** Models ***/
	public static PagedList<DataRecord> allWinners = new PagedList<DataRecord>();

	/**
	 * Holds the record built from "todayWinner". refreshCounterView reads only the entry at index
	 * 0.
	 */
	PagedList<DataRecord> todayWinners = new PagedList<DataRecord>();
	/**
	 * Shared by claim, buy and winner requests. Claim and buy callbacks replace it with the
	 * returned Result, while fetchWinnerData changes its fields in place.
	 */
	private Result jackpotResult;
    /**
     * Null until the settings response succeeds, so the heading, ticket text, intro placeholders
     * and winner label are all skipped while it is null.
     */
    private JackpotInfo jackpotInfo;

    /*** UTILS: ***/
    private Context context;
	private View rootView;
	/**
	 * Static, and each request overwrites it with a new dialog, so only the latest dialog can be
	 * dismissed through it.
	 */
	public static ProgressDialog progressDialog;
	/**
	 * Zero-padded text of today's value, for example "0037"; it must hold at least four digit
	 * characters before updateCounterDigits reads it.
	 */
	String counterValue;
	/**
	 * Multiplies the design sizes in createViews; it stays 0.5 unless computeScale picks another
	 * bucket.
	 */
	private float scale = 0.50f;
	private DealsApi jackpotService;


	/**
	 * Shows the crown item that opens the winner list and hides the shop sort item while this
	 * screen is active.
	 */
	@Override
	public void onCreateOptionsMenu(Menu menu, MenuInflater inflater)
	{
		super.onCreateOptionsMenu(menu, inflater);

		MenuItem item = menu.findItem(R.id.menu_button_crown);
		item.setVisible( true );

		item = menu.findItem(R.id.sort_button_shop);
		item.setVisible( false );
	}


	/**
	 * The order matters: scale must be known before createViews sizes views, and context must be
	 * set before the fetch builds its dialog.
	 */
	@Override
	@SuppressLint("ClickableViewAccessibility")
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
		rootView = inflater.inflate(R.layout.fragment_jacpot_main,
				container, false);

		computeScale();
		setHasOptionsMenu(true);

        initState();
		bindViews(rootView);

        fetchJackpotInfo();
		// createViews also assigns ticketButton and infoButton, so it must run before the
		// listeners below are attached.
		createViews(rootView);
		
		// Consuming ACTION_DOWN is needed to receive the matching ACTION_UP. Down shows the hover
		// image; up restores it and starts the claim. Any other action returns false.
		claimButton.setOnTouchListener(new View.OnTouchListener() {
			
			public boolean onTouch(View v, MotionEvent event) {
				
				if(event.getAction() == MotionEvent.ACTION_DOWN)
				{
					claimButton.setImageResource(R.drawable.claim_prise_button_hover);
					return true;
				}
				else if(event.getAction() == MotionEvent.ACTION_UP)
				{
					claimButton.setImageResource(R.drawable.claim_prise_button);
					startClaim();
					return true;
				}
				else
				{
					return false;
				}

			}
		});
		
		ticketButton.setOnClickListener(new View.OnClickListener() {
			
			public void onClick(View v) {

				startTicketPurchase();
				
			}
		});
		
		infoButton.setOnClickListener(new View.OnClickListener() {

			public void onClick(View v) {


				showIntroDialog();

				
			}
		});
		
		return rootView;
	}

	/**
	 * Finds the containers that fetchJackpotInfo switches between when the settings request fails.
	 */
	private void bindViews(View view) {
		contentContainer = (RelativeLayout) view.findViewById(R.id.rl_jackpot_content_container);

		noDataLayout = (RelativeLayout) view.findViewById(R.id.rl_no_data);
		contentScroll = (ScrollView) view.findViewById(R.id.sv_jackpot_content);
	}


	/**
	 * Shows a blocking dialog and asks for the general settings under the "jackpot" key. The
	 * status comparison ignores case. On "Success" it parses data into jackpotInfo and starts the
	 * winner load. On "FAILURE" it shows the server message, and on any other status a generic
	 * error; both swap the content for the no-data layout. Exceptions are only logged.
	 */
	private void fetchJackpotInfo() {
		progressDialog = new ProgressDialog(getActivity());
		progressDialog.setMessage(CommonUtils.getStringWithAppName(context,R.string.REQUEST_LOADING_STRING));
		progressDialog.setIndeterminate(true);
		progressDialog.setCancelable(false);
		progressDialog.show();

		final ApiService service = new ApiService(getActivity());

		service.fetchGeneralSetting(new ResultListener() {
			@Override
			public void onResult(Object o) {
				try {
					// The dialog is dismissed before parsing because loadWinnerData replaces the
					// static reference with a new dialog, after which this one could no longer be
					// reached.
					if(progressDialog != null && progressDialog.isShowing()) {
						progressDialog.dismiss();
					}
				} catch (Exception e) {
					e.printStackTrace();
				}


				try {

					String res = (String) o;

					JSONObject jsonObject = new JSONObject(res);

					String status = jsonObject.getString("status");

					if(status.equalsIgnoreCase("Success")) {

						JSONObject jsonData = jsonObject.getJSONObject("data");

						jackpotInfo = JackpotInfo.fromJson(jsonData);

						setTicketText();
						loadWinnerData();
					}
					else if(status.equalsIgnoreCase("FAILURE")) {
						String message = CommonUtils.getJsonString(jsonObject, "message");

						CommonUtils.showMessageDialog(getActivity(), message);

						contentScroll.setVisibility(View.GONE);
						contentContainer.setVisibility(View.GONE);
						noDataLayout.setVisibility(View.VISIBLE);

					}
					else {

						CommonUtils.showMessageDialog(getActivity(),CommonUtils.getStringWithAppName(context, R.string.SOMETHING_WENT_WRONG_MSG));

						contentScroll.setVisibility(View.GONE);
						contentContainer.setVisibility(View.GONE);
						noDataLayout.setVisibility(View.VISIBLE);
					}

				}
				catch (Exception e) {
					CommonUtils.logException(e);
				}

			}
		}, "jackpot");
	}


    /**
     * Resets both winner lists so a recreated view does not keep records from an earlier load; the
     * service is bound to the host activity.
     */
    private void initState() {
		context = getActivity(); //build context object
		todayWinners = new PagedList<DataRecord>(); //reset winner list
		allWinners = new PagedList<DataRecord>(); //reset winner list

		jackpotResult = new Result();
		jackpotService = new DealsApi(context);
	}

	/**
	 * Replaces the placeholders st1, st2 and st3 in the intro text with values from jackpotInfo.
	 * If jackpotInfo is null, the raw text is shown. The result is rendered as HTML, using the
	 * legacy-mode flag on API 24 and above and the single-argument form below it. It is wrapped in
	 * a ScrollView so long text stays readable.
	 */
	private void showIntroDialog()
	{
		AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
		TextView  infoText = new TextView(getActivity());

		String introTextText = getResources().getString(R.string.JACPOT_INTRO_TEXT);
		try {
			if (jackpotInfo != null) {
				if (introTextText.contains("st1")) {
					introTextText = introTextText.replace("st1", jackpotInfo.getValue1());
				}

				if (introTextText.contains("st2")) {
					introTextText = introTextText.replace("st2", jackpotInfo.getValue2());
				}

				if (introTextText.contains("st3")) {
					introTextText = introTextText.replace("st3", jackpotInfo.getValue3());
				}
			}
		}
		catch(Exception e)
		{
			e.printStackTrace();
		}
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
			infoText.setText(Html.fromHtml(introTextText, Html.FROM_HTML_MODE_LEGACY));
		} else {
			infoText.setText(Html.fromHtml(introTextText));
		}
		infoText.setGravity(Gravity.LEFT);
		infoText.setPadding(10, 10, 10, 10);
		
		LinearLayout descriptionLayout = new LinearLayout(getActivity());
		descriptionLayout.addView(infoText);
		
		descriptionLayout.setOrientation(LinearLayout.VERTICAL);
		
		ScrollView scroll = new ScrollView(getActivity());
		scroll.addView(descriptionLayout);
		
		builder.setView(scroll);
		
		builder.create().show();
	}
	/**
	 * Maps a digit from 0 to 9 to its counter drawable. Any other value leaves the current image
	 * unchanged.
	 */
	private void setDigitImage(int index, ImageView counterDigit)
	{
		switch(index)
		{
			case 0:
  				counterDigit.setImageDrawable(CommonUtils.getDrawableOrDefault(context, R.drawable.counter_0));
  				break;
  			case 1:
  				counterDigit.setImageDrawable(CommonUtils.getDrawableOrDefault(context, R.drawable.counter_1));
  				break;
  			case 2:
				counterDigit.setImageDrawable(CommonUtils.getDrawableOrDefault(context, R.drawable.counter_2));
  				break;
  			case 3:
				counterDigit.setImageDrawable(CommonUtils.getDrawableOrDefault(context, R.drawable.counter_3));
  				break;
  			case 4:
  				counterDigit.setImageDrawable(CommonUtils.getDrawableOrDefault(context,R.drawable.counter_4));
  				break;
  			case 5:
				counterDigit.setImageDrawable(CommonUtils.getDrawableOrDefault(context, R.drawable.counter_5));
  				break;
  			case 6:
				counterDigit.setImageDrawable(CommonUtils.getDrawableOrDefault(context, R.drawable.counter_6));
  				break;
  			case 7:
				counterDigit.setImageDrawable(CommonUtils.getDrawableOrDefault(context, R.drawable.counter_7));
  				break;
  			case 8:
				counterDigit.setImageDrawable(CommonUtils.getDrawableOrDefault(context, R.drawable.counter_8));
  				break;
  			case 9:
				counterDigit.setImageDrawable(CommonUtils.getDrawableOrDefault(context,R.drawable.counter_9));
  				break;  			  			  			  			
  			default:  				  				
  				break;            
		}
	}
	/**
	 * Response callbacks can arrive after the fragment is detached, so the method returns early in
	 * that case to avoid touching resources without an activity.
	 */
	private void updateCounterDigits() {
		FragmentActivity activity = getActivity();
		boolean addedToAcitvity = isAdded();
		if (!addedToAcitvity || activity == null) {
			return;
		}

		// Each character is parsed on its own; for "0123" the four images show 0, 1, 2 and 3. A
		// string shorter than four characters, or a non-digit character, makes charAt or parseInt
		// throw.
		setDigitImage(Integer.parseInt(""+counterValue.charAt(0)), counterDigit1);
		setDigitImage(Integer.parseInt(""+counterValue.charAt(1)), counterDigit2);
		setDigitImage(Integer.parseInt(""+counterValue.charAt(2)), counterDigit3);
		setDigitImage(Integer.parseInt(""+counterValue.charAt(3)), counterDigit4);
	}

	// Maps the display density to the scaling factor used for the jackpot graphics
	private void computeScale() {
		if (AppGlobals.scale == -1) {
	    	Display display = getActivity().getWindowManager().getDefaultDisplay();

	    	DisplayMetrics displaymetrics = getResources().getDisplayMetrics();
	    	AppGlobals.scale = displaymetrics.density;
	    }

	    // The buckets are: density 1.0 up to 1.5 gives 0.5, 1.5 up to 2 gives 1.0, 2 up to 2.5
	    // gives 1.5, 2.5 up to 3 gives 1.75, exactly 3 gives 2.0, and above 3 gives 2.5. A density
	    // below 1, such as 0.75, keeps the default 0.5, and 2.625 falls in the 1.75 bucket.
	    if (AppGlobals.scale >= 1 && AppGlobals.scale < 1.5) {
	    	this.scale = 0.5f;
	    } 
	    else if (AppGlobals.scale >= 1.5 && AppGlobals.scale < 2) {
	    	this.scale = 1.00f;		    	
	    }
	    else if (AppGlobals.scale >= 2 && AppGlobals.scale < 2.5) {
	    	this.scale = 1.5f;		    	
	    }
	    else if (AppGlobals.scale >= 2.5 && AppGlobals.scale < 3) {
	    	this.scale = 1.75f;		    	
	    } 
	    else if (AppGlobals.scale == 3) {
	    	this.scale = (float) 2.0;
	    }
	    else if (AppGlobals.scale > 3) {
	    	this.scale = (float) 2.5;
	    }
	}

	/**
	 * Called from the settings callback once jackpotInfo has been parsed.
	 */
	private void setTicketText() {
		if(jackpotInfo != null)
		{
			ticketButton.setText(jackpotInfo.getTicketText());
		}
	}

	/**
	 * Builds the jackpot graphic in code from design sizes multiplied by scale. At scale 1.5, the
	 * 502 by 476 frame becomes 753 by 714 pixels. Views that are positioned relative to others get
	 * their ids before the rules that refer to those ids.
	 */
	@SuppressWarnings("deprecation")
	private void createViews(View rootView) 
	{
		RelativeLayout rlOuter = (RelativeLayout) rootView.findViewById(R.id.frame_layout);
		
		ImageView img = new ImageView(getActivity());

		float scalingFactor = scale;
		// Define the size of the picture after scaling it to the device
		// resolution
		int divWidth = Math.round(502 * scalingFactor);
		int divHeight = Math.round(476 * scalingFactor);
		RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(
				divWidth, divHeight);
		layoutParams.addRule(RelativeLayout.ALIGN_PARENT_TOP);
		layoutParams.addRule(RelativeLayout.CENTER_HORIZONTAL);

		img.setLayoutParams(layoutParams);
		
		img.setImageDrawable(CommonUtils.getDrawableOrDefault(context, R.drawable.jackpot_bgframe_low_resolution));
		// This id is the anchor for winnerNameView's ALIGN_BOTTOM rule below, so it must be set
		// before that rule is added.
		img.setId(R.id.fragment_jackpot_background);
		rlOuter.addView(img);
	    
		claimButton = new ImageView(getActivity());
		RelativeLayout.LayoutParams rp = new RelativeLayout.LayoutParams(
				Math.round(204 * scalingFactor), Math.round(128 * scalingFactor));
		rp.addRule(RelativeLayout.CENTER_HORIZONTAL);
		// Places the claim button slightly below the frame's vertical midpoint. At scale 1.5: 476
		// times 1.5 is 714, halved is 357, and times 1.16 is 414.12, which rounds to 414. The
		// double arithmetic makes Math.round return a long, hence the int cast.
		rp.topMargin = (int) Math.round(476 * scalingFactor/2 * 1.16);
		claimButton.setLayoutParams(rp);

		claimButton.setImageResource(R.drawable.claim_prise_button);
		rlOuter.addView(claimButton);

		winnerNameView = new TextView(getActivity());
		rp = new RelativeLayout.LayoutParams(Math
				.round(502 * scalingFactor), Math.round(55 * scalingFactor));
		
		rp.addRule(RelativeLayout.CENTER_HORIZONTAL);
		rp.addRule(RelativeLayout.ALIGN_BOTTOM, R.id.fragment_jackpot_background);
		// Lifts the name above the frame's bottom edge; at scale 1.5 this is 42 times 1.5 times
		// 0.86, which is 54.18 and rounds to 54.
		rp.bottomMargin = (int) Math.round(42 * scalingFactor * 0.86);

		winnerNameView.setLayoutParams(rp);
		winnerNameView.setGravity(Gravity.CENTER);
		winnerNameView.setTypeface(null, Typeface.BOLD);
		winnerNameView.setTextColor(Color.parseColor("#55539f"));
		rlOuter.addView(winnerNameView);

		RelativeLayout rl = new RelativeLayout(getActivity());
		RelativeLayout.LayoutParams llp = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
		// Drops the counter group to 36 percent of the frame height; at scale 1.5 that is 714
		// times 0.36, which is 257.04 and rounds to 257.
		llp.topMargin = (int) Math.round(476 * scalingFactor * 0.36);
		llp.addRule(RelativeLayout.CENTER_HORIZONTAL);

		rl.setLayoutParams(llp);
		rlOuter.addView(rl);

		TextView cashCoinTag = new TextView(getActivity());

		rp = new RelativeLayout.LayoutParams(Math
				.round(502 * scalingFactor), Math.round(50 * scalingFactor));
		// At scale 0.5 this is 5 minus 5, so the label sits at the top of the group with no gap.
		rp.topMargin = Math.round(10 * scalingFactor) - 5;
		rp.addRule(RelativeLayout.CENTER_HORIZONTAL);
		
		cashCoinTag.setLayoutParams(rp);
		
		cashCoinTag.setGravity(Gravity.CENTER);
		cashCoinTag.setTypeface(null, Typeface.BOLD);
		cashCoinTag.setTextColor(Color.parseColor("#55539f"));
		cashCoinTag.setText(CommonUtils.getStringWithAppName(context, R.string.CASH_COINS));
		cashCoinTag.setId(R.id.txt_cash_coin_tag);
		rl.addView(cashCoinTag);		

		ImageView counterImageBg = new ImageView(getActivity());

		rp = new RelativeLayout.LayoutParams(Math
				.round(210 * scalingFactor), Math.round(57 * scalingFactor));
		// Places the counter background under the label; at scale 1.5 this is 75 minus 5, giving
		// 70.
		rp.topMargin = Math.round(50 * scalingFactor) - 5;
		
		rp.addRule(RelativeLayout.CENTER_HORIZONTAL);
		counterImageBg.setLayoutParams(rp);
		
		counterImageBg.setImageDrawable(CommonUtils.getDrawableOrDefault(context, R.drawable.jackpot_counter));
		counterImageBg.setId(R.id.fragment_jackpot_counter_background_image);
		
		rl.addView(counterImageBg);

		counterDigit1 = new ImageView(getActivity());
		rp = new RelativeLayout.LayoutParams(Math.round(50 * scalingFactor),
				Math.round(50 * scalingFactor));

		// The first digit is pinned to the top-left of the counter background; the other three are
		// chained with RIGHT_OF, so each needs its id set before the next one refers to it.
		rp.addRule(RelativeLayout.ALIGN_LEFT, counterImageBg.getId());
		rp.addRule(RelativeLayout.ALIGN_TOP, counterImageBg.getId());
		counterDigit1.setLayoutParams(rp);
		counterDigit1.setId(R.id.fragment_jackpot_counter_image1);
		
		// Insets the digit within its cell; at scale 1.5 the left padding is 11.25, which rounds
		// to 11, and the top padding is 9.
		counterDigit1.setPadding((int) Math.round(50 * scalingFactor * 0.15), (int) Math.round(50 * scalingFactor * 0.12), 0, 0);
		
		rl.addView(counterDigit1);

		counterDigit2 = new ImageView(getActivity());

		rp = new RelativeLayout.LayoutParams(Math.round(50 * scalingFactor),
				Math.round(50 * scalingFactor));

		rp.addRule(RelativeLayout.ALIGN_TOP, counterImageBg.getId());
		rp.addRule(RelativeLayout.RIGHT_OF, counterDigit1.getId());
		counterDigit2.setLayoutParams(rp);
		counterDigit2.setId(R.id.fragment_jackpot_counter_image2);
		
		counterDigit2.setPadding((int) Math.round(50 * scalingFactor * 0.15), (int) Math.round(50 * scalingFactor * 0.12), 0, 0);
		
		rl.addView(counterDigit2);

		counterDigit3 = new ImageView(getActivity());

		rp = new RelativeLayout.LayoutParams(Math.round(50 * scalingFactor),
				Math.round(50 * scalingFactor));

		rp.addRule(RelativeLayout.ALIGN_TOP, counterImageBg.getId());
		rp.addRule(RelativeLayout.RIGHT_OF, counterDigit2.getId());
		counterDigit3.setLayoutParams(rp);
		counterDigit3.setId(R.id.fragment_jackpot_counter_image3);
		
		counterDigit3.setPadding((int) Math.round(50 * scalingFactor * 0.15), (int) Math.round(50 * scalingFactor * 0.12), 0, 0);
		
		rl.addView(counterDigit3);

		counterDigit4 = new ImageView(getActivity());
		rp = new RelativeLayout.LayoutParams(Math.round(50 * scalingFactor),
				Math.round(50 * scalingFactor));

		rp.addRule(RelativeLayout.ALIGN_TOP, counterImageBg.getId());
		rp.addRule(RelativeLayout.RIGHT_OF, counterDigit3.getId());
		counterDigit4.setLayoutParams(rp);
		counterDigit4.setId(R.id.fragment_jackpot_counter_image4);
		
		counterDigit4.setPadding((int) Math.round(50 * scalingFactor * 0.15), (int) Math.round(50 * scalingFactor * 0.12), 0, 0);
		
		rl.addView(counterDigit4);

		// These views come from the inflated layout rather than being created here.
		headingView = (TextView) rootView.findViewById(R.id.heading_layout);
		ticketButton = (Button) rootView.findViewById(R.id.ticket_button);
		infoButton = (Button) rootView.findViewById(R.id.info_button);
	}
	
	/**
	 * Shows the loading dialog; showTicketResult dismisses it when the purchase callback returns.
	 */
	protected void startTicketPurchase() {
		
		progressDialog = new ProgressDialog(getActivity());
		progressDialog.setMessage(CommonUtils.getStringWithAppName(context,R.string.REQUEST_LOADING_STRING));
		progressDialog.setIndeterminate(true);
		progressDialog.setCancelable(false);
		progressDialog.show();
		buyTicket();
	}

	/**
	 * Shows the loading dialog; showClaimResult dismisses it when the claim callback returns.
	 */
	protected void startClaim() {
		
		progressDialog = new ProgressDialog(getActivity());
		progressDialog.setMessage(CommonUtils.getStringWithAppName(context,R.string.REQUEST_LOADING_STRING));
		progressDialog.setIndeterminate(true);
		progressDialog.setCancelable(false);
		progressDialog.show();
		claimJackpot();
		
	}

	/**
	 * Clears the previous message, then replaces jackpotResult with the Result object that the
	 * service returns.
	 */
	protected void claimJackpot() {
		
		jackpotResult.message = "";
		jackpotService.claimJackpot(new ResultListener() {
			
			public void onResult(Object o) {
				
				jackpotResult = (Result) o;
				showClaimResult();
			}
		});
		
	}	
	
	/**
	 * Sends a single userid parameter built from AppGlobals.selectedTab and hands the returned
	 * Result to showTicketResult.
	 */
	protected void buyTicket() {
		
		jackpotResult.message = "";
		
		ArrayList arrayList = new ArrayList(1);
		arrayList.add(new BasicNameValuePair("userid", "" + AppGlobals.selectedTab));
		
		jackpotService.buyJackpotTicket(new ResultListener() {			
			
			public void onResult(Object o) {
				
				jackpotResult = (Result) o;
				showTicketResult();				
			}
		}, arrayList);
		
	}



	/**
	 * Parses the winner response. On success it fills todayWinners, allWinners and a settings map,
	 * and it updates the heading. Any exception sets the error status, and refreshCounterView
	 * always runs afterwards, whatever the outcome.
	 */
	protected void fetchWinnerData() 
	{		
		jackpotResult.message = "";

		jackpotService.loadJackpot(new ResultListener() {
			
			public void onResult(Object o) {
	            
	            try 
	            {
	            	String resultJSONString = (String) o;
	            	JSONObject resultJSON = new JSONObject(resultJSONString);

					if (resultJSON.getString("status").equalsIgnoreCase("Success")) {
						// The status is set before parsing. A later exception overwrites it with
						// the error status, but any records already added stay in the lists.
						jackpotResult.status = ResultStatus.SUCCESS;

						JSONObject dataJSON = resultJSON.optJSONObject("data");
		            	JSONObject todayWinnerJSON = dataJSON.optJSONObject("todayWinner");

		            	DataRecord record = new DataRecord();

		            	record.code = CommonUtils.getJsonString(dataJSON, "todayValue");
		            	record.note = CommonUtils.getJsonString(todayWinnerJSON, "dateAdded");
		            	record.index = CommonUtils.parseJsonInt(todayWinnerJSON, "userid");
						record.label = CommonUtils.getJsonString(todayWinnerJSON, "userName");
						record.count = CommonUtils.parseJsonInt(todayWinnerJSON, "is_claim");

		            	// SUCCESS therefore always leaves at least one entry here, which
		            	// refreshCounterView relies on when it reads index 0.
		            	todayWinners.add(record);

		            	JSONArray winnerRecordsArray = dataJSON.getJSONArray("allWinner");
		            	
		        		for (int i = 0; i < winnerRecordsArray.length(); i++) {
		        			
		        			JSONObject winnerJSONObject = winnerRecordsArray.getJSONObject(i);
		        			DataRecord winnerRecord = new DataRecord();		        			

		        			winnerRecord.count = CommonUtils.parseJsonInt(winnerJSONObject, "is_claim");
		        			winnerRecord.note = CommonUtils.getJsonString(winnerJSONObject, "dateAdded");
		        			winnerRecord.index = CommonUtils.parseJsonInt(winnerJSONObject, "userid");
		        			winnerRecord.label = CommonUtils.getJsonString(winnerJSONObject, "userName");

		    				// org.json returns a JSON null as the text "null", and it is compared
		    				// ignoring case, so such a winner's value becomes "0". A missing key
		    				// makes getString throw.
		    				if(winnerJSONObject.getString("winnerValue").equalsIgnoreCase("null")) {
		    					winnerRecord.code = "0";
		    				}
		    				else {
		    					winnerRecord.code = winnerJSONObject.getString("winnerValue");
		    				}
		        			
		        			allWinners.add(winnerRecord);
		        		}

						JSONArray jpSettings = dataJSON.getJSONArray("jpSettings");

						// Later names overwrite earlier ones with the same name.
						HashMap<String, String> settings = new HashMap<>();
						for (int i = 0; i < jpSettings.length(); i++) {
							JSONObject jpSetting = jpSettings.getJSONObject(i);
							String name = CommonUtils.getJsonString(jpSetting, "name");
							String value = CommonUtils.getJsonString(jpSetting, "value");
							settings.put(name, value);
						}

						if ( jackpotInfo != null) {
							String headingText = jackpotInfo.getHeadingText();

							// If the map is non-empty but lacks "per_ticket_jackpot_cost", replace
							// receives null and throws; the catch below then sets the error
							// status.
							if (headingText.contains("%JACKTICKETPRICE%") && settings.size() != 0) {
								headingText = headingText.replace("%JACKTICKETPRICE%", settings.get("per_ticket_jackpot_cost"));
							}

							if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
								headingView.setText(Html.fromHtml(headingText, Html.FROM_HTML_MODE_LEGACY));
							} else {
								headingView.setText(Html.fromHtml(headingText));
							}
						}

					}
					else if(resultJSON.getString("status").equalsIgnoreCase("Failure")) {

						jackpotResult.status = ResultStatus.FAILURE;
						jackpotResult.message = resultJSON.getString("message");

					}
					else {
						jackpotResult.status = ResultStatus.SOME_THING_WENT_WRONG;
					}
	            }
	            catch (Exception e) 
	            {
	            	jackpotResult.status = ResultStatus.SOME_THING_WENT_WRONG;
					CommonUtils.logException(e);
	            }
	            
	            refreshCounterView();	            			
			}
		});
	}
	
	/**
	 * Shows the dialog that refreshCounterView dismisses after the winner data arrives.
	 */
	protected void loadWinnerData() {
		
		progressDialog = new ProgressDialog(getActivity());
		progressDialog.setMessage(CommonUtils.getStringWithAppName(context,R.string.REQUEST_LOADING_STRING));
		progressDialog.setIndeterminate(true);
		progressDialog.setCancelable(false);
		progressDialog.show();
		fetchWinnerData();
		
	}

	protected void showTicketResult() {
		
		// The offline message does not stop the method, so the result dialog below is also shown.
		if(!NetworkUtil.isConnected2(getActivity()))
		{
			CommonUtils.showMessageDialog(getActivity(), CommonUtils.getStringWithAppName(context, R.string.INTERNET_NOT_FOUND_MSG));
		}		
		
	    // Success and failure both show the server's message; any other status shows the generic
	    // error. The loading dialog is dismissed last.
	    if(jackpotResult.status.equals(ResultStatus.SUCCESS))
	    {
    		CommonUtils.showMessageDialog(getActivity(), jackpotResult.message);	    	
	    }
	    else if(jackpotResult.status.equals(ResultStatus.FAILURE))
	    {
			CommonUtils.showMessageDialog(getActivity(), jackpotResult.message);
		}
		else
		{
			CommonUtils.showMessageDialog(getActivity(), CommonUtils.getStringWithAppName(context,R.string.SOMETHING_WENT_WRONG_MSG));
		}
	    
	    try {
			if(progressDialog != null && progressDialog.isShowing()) {
				progressDialog.dismiss();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		
	}

	/**
	 * Same flow as showTicketResult, but used for the claim response.
	 */
	protected void showClaimResult() {
		
		if(!NetworkUtil.isConnected2(getActivity()))
		{
			CommonUtils.showMessageDialog(getActivity(), CommonUtils.getStringWithAppName(context, R.string.INTERNET_NOT_FOUND_MSG));
		}		
		
	    if(jackpotResult.status.equals(ResultStatus.SUCCESS))
	    {
    		CommonUtils.showMessageDialog(getActivity(), jackpotResult.message);	    	
	    }
	    else if(jackpotResult.status.equals(ResultStatus.FAILURE))
	    {
	    	CommonUtils.showMessageDialog(getActivity(), jackpotResult.message);
		}
		else
		{
			CommonUtils.showMessageDialog(getActivity(), CommonUtils.getStringWithAppName(context,R.string.SOMETHING_WENT_WRONG_MSG));
		}
	    
	    try {
			if(progressDialog != null && progressDialog.isShowing()) {
				progressDialog.dismiss();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		
	}

	protected void refreshCounterView() 
	{
		if(!NetworkUtil.isConnected2(getActivity()))
		{
			CommonUtils.showMessageDialog(getActivity(), CommonUtils.getStringWithAppName(context, R.string.INTERNET_NOT_FOUND_MSG));
		}	
		
		// Hidden first so that every path below starts from a hidden button; it is shown only for
		// an unclaimed win by the current user.
		claimButton.setVisibility(View.GONE);
		if(jackpotResult.status == ResultStatus.SUCCESS)
		{			
			if(todayWinners.size() > 0) {

				if (todayWinners.get(0).index == AppGlobals.selectedTab) {

					// A count of 0 comes from is_claim and means the prize is still unclaimed.
					if (todayWinners.get(0).count == 0) {
						claimButton.setVisibility(View.VISIBLE);
					} else {
						claimButton.setVisibility(View.GONE);
					}
				} else {
					claimButton.setVisibility(View.GONE);
				}
			}

			// This branch runs only on SUCCESS, where fetchWinnerData has added an entry, so index
			// 0 exists here.
			if(!todayWinners.get(0).label.equalsIgnoreCase("") && jackpotInfo != null) {

				// For label "Winner" and name "Ann", the text is "Winner: Ann". Characters 0 to 6
				// get serif, and the rest, including ": ", get monospace.
				Spannable word = new SpannableString(jackpotInfo.getWinnerLabel() + ": " + todayWinners.get(0).label);

				word.setSpan(new TypefaceSpan("serif"), 0, jackpotInfo.getWinnerLabel().length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
				word.setSpan(new TypefaceSpan("monospace"), jackpotInfo.getWinnerLabel().length(), word.length(),
						Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

				winnerNameView.setText(word);
			}

			String code = todayWinners.get(0).code;
			
			NumberFormat formatter = new DecimalFormat("0000");
	    	
			if(!code.equals(""))
			{
				// The value is parsed as a double and padded to four digits: "37" becomes "0037",
				// and "12.6" rounds to "0013". An empty code leaves the counter unchanged.
				counterValue = formatter.format(Double.parseDouble(code));
				updateCounterDigits();
			}					
		}
		else if(jackpotResult.status == ResultStatus.FAILURE)
		{
			// On failure or error both buttons are hidden, so the user cannot claim or buy from a
			// screen whose data failed to load.
			CommonUtils.showMessageDialog(getActivity(), jackpotResult.message);
			claimButton.setVisibility(View.GONE);
			ticketButton.setVisibility(View.GONE);
		}
		else
		{
			CommonUtils.showMessageDialog(getActivity(), CommonUtils.getStringWithAppName(context,R.string.SOMETHING_WENT_WRONG_MSG));
			claimButton.setVisibility(View.GONE);
			ticketButton.setVisibility(View.GONE);
		}
		
		// Dismissed on every path, including after the error dialogs.
		try {
			if(progressDialog != null && progressDialog.isShowing()) {
				progressDialog.dismiss();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * The crown item opens the winner list with the app's transition; the call still goes on to
	 * super.
	 */
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {

		if(item.getItemId() == R.id.menu_button_crown)
		{
			Intent intent = new Intent(getActivity(), JacpotWinnerActivity.class);
			startActivity(intent);
			ActivityTransitions.applyTransition(getActivity());
		}

		return super.onOptionsItemSelected(item);
	}

	/**
	 * Nulling the static reference makes the null checks in late callbacks skip dismissal once the
	 * screen is paused.
	 */
	@Override
	public void onPause() {
		super.onPause();

		if(progressDialog != null && progressDialog.isShowing()) {
			progressDialog.dismiss();
		}

		progressDialog = null;
	}	
}
