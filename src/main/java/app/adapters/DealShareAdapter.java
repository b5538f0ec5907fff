/*
 * Lists coupons with Facebook and Twitter share buttons below one header row, and asks the server
 * whether a share earns cashback before posting. A click checks a one-week cooldown kept in
 * default SharedPreferences, then checks the network. It copies the coupon's share data into
 * adapter fields and sets a pending flag. startShare then shows the static progress dialog and
 * calls checkStoreStatus. onShareResult uses the pending flag to pick the platform. It saves the
 * share time only on a "success" reply, posts with a message saying whether cashback applies,
 * clears the flag and closes the dialog.
 */
package app.adapters;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Typeface;
import android.preference.PreferenceManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.orangebuddies.iPay.NL.R;

import java.util.ArrayList;
import java.util.Calendar;

import app.model.Coupon;
import app.util.AppGlobals;
import app.util.CommonUtils;
import app.util.ImageLoader;
import app.database.AppDatabase;
import app.callback.NetworkUtil;
import app.callback.ResultListener;
import app.api.ContentApi;
import app.auth2.FacebookHelper;
import app.auth2.TwitterHelper;
import app.banners.ShareTextProvider;
import app.holder.ShareHeaderViewHolder;
import app.holder.SocialShareViewHolder;
import app.ui.ClickAction;

public class DealShareAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
	LayoutInflater inflater;
	private Context context;
	private ShareTextProvider headerTextProvider;
	private ImageLoader imageLoader;
	private SharedPreferences prefs;
	public int itemCount;
	private boolean pendingFbShare = false;
	private boolean pendingTwitterShare = false;
	private String shareName;
	private String shareCaption;
	private String shareMessage;
	private String shareSubject;
	private int shareId;
	private String shareTag;
	String shareResult = "";
	private ArrayList<Coupon> items;
	
	private String ipAddress;
	
	private AppDatabase session;
	
	private TwitterHelper twitterHelper;
	
	/**
	 * Returns true once at least one week has passed between the two times. 7*24*60*60*1000 is
	 * 604,800,000 ms, which fits in an int before being widened to long. Example: a saved time of
	 * 1,000 and now 604,801,000 is exactly one week, so the result is true.
	 */
	public boolean isShareCooldownOver(long currentTimeMillis, long timeInMillis)
	{
		long cooldownPeriod = 7 * (24 * 60 * 60 * 1000);
		if( (currentTimeMillis - timeInMillis) >= cooldownPeriod )
			return true;
		else
			return false;
	}
	/**
	 * Set on every click, but written to prefs only after a "success" reply, so a non-success
	 * share does not start the cooldown.
	 */
	private long lastShareTime;
	protected void requestShareStatus()
	{
			// shareId, ipAddress and shareTag must be set before this call. The callback stores
			// the reply as a String and then runs onShareResult.
			ContentApi contentApi = new ContentApi(context);
			ResultListener callback = new ResultListener() {
				@Override
				public void onResult(Object data) {	
					shareResult = (String)data;
					onShareResult();
				}
			};
			contentApi.checkStoreStatus(callback, shareId, ipAddress, shareTag);
	}
	
	public void startShare()
	{
		showShareProgress();
	}
	
	protected void onShareResult()
	{
		// Only one platform is handled per reply; if both flags were set, Facebook is handled and
		// the Twitter flag stays set.
		if(pendingFbShare == true)
		{
			pendingFbShare = false;
			// "success" in any letter case starts the cooldown and posts the shared-with-cashback
			// message. Any other reply still posts, but with the no-cashback message.
			if(shareResult.equalsIgnoreCase("success"))
			{
				prefs.edit().putLong(CommonUtils.getStringWithAppName(context, R.string.SP_IS_ALREADY_SHARED), lastShareTime).commit();
				FacebookHelper helper = FacebookHelper.getInstance((Activity) context);
				helper.setMessage(CommonUtils.getStringWithAppName(context, R.string.POST_SHARED_FB_STRING));
				helper.share(shareMessage, "https://www.cashback.example", shareName, shareSubject, shareCaption);
			}
			else
			{
				FacebookHelper helper = FacebookHelper.getInstance((Activity) context);
				helper.setMessage(CommonUtils.getStringWithAppName(context, R.string.POST_SHARE_FB_WO_CASHBACK_STRING));
				helper.share(shareMessage, "https://www.cashback.example", shareName, shareSubject, shareCaption);
			}
		}
		else if(pendingTwitterShare == true)
		{
			pendingTwitterShare = false;
			if(shareResult.equalsIgnoreCase("success"))
			{
				prefs.edit().putLong(CommonUtils.getStringWithAppName(context, R.string.SP_IS_ALREADY_SHARED), lastShareTime).commit();
				// The progress dialog is handed to TwitterHelper.login before the dismiss step
				// below runs.
				twitterHelper.login(progressDialog, shareName, CommonUtils.getStringWithAppName(context, R.string.POST_SHARED_FB_STRING));
			}
			else
			{
				twitterHelper.login(progressDialog, shareName, CommonUtils.getStringWithAppName(context, R.string.POST_SHARE_FB_WO_CASHBACK_STRING));
			}
			
		}
			
		
		// The dialog is dismissed only if it exists and is showing; any exception here is printed
		// and does not escape.
		try {
			if(progressDialog != null)
			{
				if(progressDialog.isShowing())
					progressDialog.dismiss();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	
	protected void showShareProgress()
	{
		try {
			// The dialog is shown before the request so it covers the server wait. An exception
			// from either call is logged and the request is not retried.
			progressDialog.show();
			requestShareStatus();
		} catch (Exception e) {
			CommonUtils.logException(e);
		}
	}
	
	/**
	 * progressDialog and isSharing are static, so all DealShareAdapter instances share them. Each
	 * constructor replaces the dialog with one built on its own context.
	 */
	public static ProgressDialog progressDialog; 
	public static boolean isSharing = false;
	
	
	/**
	 * The fragment argument is not read. context must be an Activity for the Facebook path,
	 * because onShareResult casts it.
	 */
	public DealShareAdapter(androidx.fragment.app.FragmentActivity fragment, Context context,
			ArrayList<Coupon> items, int itemCount,ShareTextProvider headerTextProvider)
	{
		prefs = PreferenceManager.getDefaultSharedPreferences(context);
		this.items = items;
		this.context = context;
		this.itemCount = itemCount;
		session = AppDatabase.getInstance(context);
		inflater = (LayoutInflater)this.context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		// The IP address is read once, at construction, and sent with every status request.
		ipAddress = CommonUtils.getIpAddress();
		
		progressDialog = new ProgressDialog(context);
		progressDialog.setIndeterminate(true);
		progressDialog.setCancelable(false);
		
		 AppDatabase.getInstance(context);
		this.headerTextProvider = headerTextProvider;
	}

	@Override
	public int getItemCount() {
		//Return total Item's Count
		return itemCount;
	}

	@Override
	public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
		// Position 0 is the header row; its displayed text comes from headerTextProvider.
		if(position == 0)
		{
			ShareHeaderViewHolder viewHolder = (ShareHeaderViewHolder)holder;
			String cashbackValue = CommonUtils.formatCurrency(context, "", 0.005f, 2);
			String headertext = CommonUtils.getStringWithAppName(context, R.string.delen_top_text_string);
			if(headertext.contains("%.2f"))
			{
				headertext = headertext.replace("%.2f", cashbackValue);
			}
			
			viewHolder.headerText.setText(headerTextProvider.getHeaderText());

		}
		else
		{
		SocialShareViewHolder viewHolder = (SocialShareViewHolder) holder;

		viewHolder.titleText.setTypeface(CommonUtils.getBoldTypeface(context));
		viewHolder.cashbackText.setTypeface(CommonUtils.getRegularTypeface(context));
		
		// Share button (1/2)
		viewHolder.facebookButton.setBackgroundResource(R.drawable.fb_share);
		
		// Item rows are offset by one because of the header, so position 1 shows items.get(0).
		// itemCount must therefore be at most items.size() + 1.
		final String title = items.get(position-1).getTitle();
		final int actionId = items.get(position-1).getStoreId();
		final String actionValue = items.get(position-1).getValue()+"";
		final String url = items.get(position-1).getUrlKey();
		final String iconUrl = items.get(position-1).getImageUrl();
		// The link embeds (selectedTab + 4000) * 5 followed by the store's url key. For example,
		// selectedTab 2 gives 20010.
		final String shareLink = "https://www.cashback.example/u/"+((AppGlobals.selectedTab + 4000)*5)+"/store/"+url+".php";

		// A social value of 0 hides the whole share-button container for this coupon.
		if (items.get(position-1).social == 0) {
			// Hide the social share container
			viewHolder.socialContainer.setVisibility(View.GONE);
		} else {
			viewHolder.socialContainer.setVisibility(View.VISIBLE);
		}

		String messageTemplate = CommonUtils.getStringWithAppName(context, R.string.DEAL_SHARE_DESC_STRING_DELEN);

		// Cashback is formatted with two decimals, and a '.' in the result becomes a comma;
		// percent types also get a % sign. Example: 5.5 percent gives 5,50%, and a fixed 3.0 gives
		// 3,00.
		String formattedCashback = String.format("%.2f", items.get(position-1).getCashBack());
		if(items.get(position-1).getCashbackType().equalsIgnoreCase("percent"))
		{
			formattedCashback = formattedCashback.replace(".", ",");
			formattedCashback += "%";
		}
		else
		{
			formattedCashback += "";
			formattedCashback = formattedCashback.replace(".", ",");
		}
	
		String message = messageTemplate.replace("%Cash_Back%", formattedCashback);

		message = message.replace("%Store_Name%", items.get(position-1).getName());
		// The tweet text is the message, a newline, and the same store link as shareLink.
		final String twitterMessage = message + '\n' + "https://www.cashback.example/u/"+((AppGlobals.selectedTab + 4000)*5)+"/store/"+items.get(position-1).getUrlKey()+".php";
		viewHolder.facebookButton.setOnClickListener(new ClickAction(message, actionId, actionValue, title, shareLink, iconUrl) {
			@Override
			public void onClick(View v) {
				// Replace the base ClickAction handler with one of our own
				long millis = prefs.getLong(CommonUtils.getStringWithAppName(context, R.string.SP_IS_ALREADY_SHARED), 0);
				
				// Current Time 
		    	Calendar calendar = Calendar.getInstance();
		    	lastShareTime = calendar.getTimeInMillis(); 
		    		
				boolean cooldownOver = isShareCooldownOver(lastShareTime, millis);
				// A stored time of 0 means no share has been saved yet, so sharing is allowed
				// without checking the cooldown.
				if( millis == 0 || cooldownOver == true )	
				{
					if (NetworkUtil.isConnected2(context)) {
						// The ClickAction fields are copied into the adapter's share fields, which
						// onShareResult later passes to FacebookHelper.share.
						shareName = this.title;
						shareCaption = this.buttonLabel;
						shareMessage = this.subtitle;
						shareSubject = this.iconUrl;
						shareId = this.actionId;
						shareTag = this.url;
						pendingFbShare = true;
						// Display a progress dialog
						 progressDialog.setMessage(CommonUtils.getStringWithAppName(context, R.string.FACEBOOK_SHARING_LOADING_STRING));
						isSharing = true;
						startShare();	
					} else {
						// Show internet not found message
						CommonUtils.showMessageDialog(context, CommonUtils.getStringWithAppName(context, R.string.INTERNET_NOT_FOUND_MSG));
					}
				}
				else
				{
					CommonUtils.showMessageDialog(context, CommonUtils.getStringWithAppName(context, R.string.POST_SHARE_FB_WO_CASHBACK_STRING));
				}
			}
		});
		
		
		// Share button (2/2)
		viewHolder.twitterButton.setBackgroundResource(R.drawable.twitter_share);
		viewHolder.twitterButton.setOnClickListener(new ClickAction(twitterMessage, actionId, actionValue){
			@Override
			public void onClick(View v) {
				SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
				
				// Replace the base ClickAction handler with one of our own
				long millis = prefs.getLong(CommonUtils.getStringWithAppName(context, R.string.SP_IS_ALREADY_SHARED), 0);
				
				// Current Time 
		    	Calendar calendar = Calendar.getInstance();
		    	lastShareTime = calendar.getTimeInMillis();
		    		
				boolean cooldownOver = isShareCooldownOver(lastShareTime, millis);
				if( millis == 0 || cooldownOver == true )	
				{
					if (NetworkUtil.isConnected2(context)) {
						shareName = this.title;
						shareId = this.actionId;
						shareTag = this.url;
						pendingTwitterShare = true;
						twitterHelper = new TwitterHelper(context);
						// Display a progress dialog
						 progressDialog.setMessage(CommonUtils.getStringWithAppName(context, R.string.TWITTER_SHARING_LOADING_STRING));
						 // With a saved Twitter username the status check runs. Otherwise
						 // postTweet is called with empty strings, and pendingTwitterShare stays
						 // true until a later onShareResult.
						 if (session.getTwitterUsername() != null) {
							startShare();
						 } else {
							twitterHelper.postTweet("", "");
						 }	
					} else {
						// Show internet not found message
						CommonUtils.showMessageDialog(context, CommonUtils.getStringWithAppName(context, R.string.INTERNET_NOT_FOUND_MSG));
					}
				}
				else
				{
					CommonUtils.showMessageDialog(context, CommonUtils.getStringWithAppName(context, R.string.POST_SHARE_FB_WO_CASHBACK_STRING));
				}
			}
		});
		
		
		viewHolder.cashbackText.setText(headerTextProvider.getCashbackText());
		viewHolder.titleText.setText(CommonUtils.fillUserPlaceholders(title));
		viewHolder.detailText.setText(items.get(position-1).getDetails());
		
		// These asset typefaces replace the bold and regular faces set at the top of this branch.
		Typeface tf = Typeface.createFromAsset(context.getAssets(), "HelveticaBold.ttf");
		Typeface tfreg = Typeface.createFromAsset(context.getAssets(), "Helvetica.ttf");
		
		viewHolder.titleText.setTypeface(tf);
		viewHolder.cashbackText.setTypeface(tfreg);
		viewHolder.detailText.setTypeface(tfreg);
		
		// A new ImageLoader is created on every bind, with empty_frame as the placeholder resource
		// for the coupon image.
		imageLoader = new ImageLoader();
		imageLoader.loadImage(R.drawable.empty_frame, items.get(position-1).getImageUrl(), viewHolder.image, context);
		}
	}
	
	@Override
	public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

		//Inflate your layout and pass it to view holder
		if(viewType == 0)
		{
			View convertView = inflater.inflate(R.layout.delen_list_header, parent, false);
			if(convertView.getTag()==null) {
				ShareHeaderViewHolder holder = new ShareHeaderViewHolder(convertView);
				convertView.setTag(holder);
				return holder;
			}
			else {
				return (ShareHeaderViewHolder)convertView.getTag();
			}
		}
		
		View convertView = inflater.inflate(R.layout.lazyadapter_verdian, parent, false);
		if(convertView.getTag()==null) {
			SocialShareViewHolder holder = new SocialShareViewHolder(convertView);
			convertView.setTag(holder);
			return holder;
		}
		else {
			return (SocialShareViewHolder)convertView.getTag();
		}
	}
	
	@Override
	public long getItemId(int position) {
		return position; // return position as unique ID
	}
   	
	@Override
	public int getItemViewType(int position) {
		// Type 0 is the header and type 1 is every coupon row; onCreateViewHolder and
		// onBindViewHolder both depend on this split.
		return (position == 0) ? 0 : 1;
	}
}
