/*
 * Shows cash-mail summaries in a RecyclerView and opens a detail dialog when a row is tapped.
 * onCreateViewHolder inflates each row and takes the parent's context. onBindViewHolder decodes
 * the Base64 subject, fills in the user's first name and shows the row bold until the item is
 * read. Its click listener calls showBannerDialog only when the network check passes. The dialog
 * renders either a list of images or an HTML body. Following a valid link marks the item read and
 * calls notifyDataSetChanged, so the row rebinds in normal style. The close cross, and a tap on
 * the HTML body, delete the record from AppDatabase by id.
 */
package app.adapters;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Typeface;
import android.net.Uri;
import android.util.Base64;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.URLUtil;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.orangebuddies.iPay.NL.R;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;

import app.cashmail.CashmailSummary;
import app.holder.CashMailViewHolder;
import app.util.AppGlobals;
import app.util.CommonUtils;
import app.database.AppDatabase;
import app.callback.NetworkUtil;

public class CashMailAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

	ArrayList<CashmailSummary> items = new ArrayList<CashmailSummary>();
	/**
	 * context is reassigned in onCreateViewHolder to the RecyclerView's context, and
	 * showBannerDialog casts it to Activity, so it must belong to an Activity.
	 */
	Context context;
	LayoutInflater inflater;
	
	public CashMailAdapter(ArrayList<CashmailSummary> items, Context context)
	{
		this.items = items;
		this.context = context;
	}
	
	/**
	 * These hold the header and footer views of the most recent dialog; each showBannerDialog call
	 * overwrites them.
	 */
	private TextView headerTextView;
	private TextView footerTextView;
	/**
	 * Screen density in pixels per dp, refreshed for every dialog. The touch listener uses it as
	 * the tap tolerance, so a finger may move just under one dp and still count as a tap.
	 */
	float density;
	

    /**
     * Builds and shows the dialog for one item. There are three layouts. "multiple_image" lists
     * item.multiImages, with one link per row from item.multiLinks. "htmlKit" or "html" renders the body in
     * the WebView. Any other type lists the single item image, linked to item url. context must be
     * an Activity because of the cast below.
     */
    private void showBannerDialog(final CashmailSummary item)
    {
    	// id and url are captured as finals so the listeners created below can read them after
    	// this method returns.
    	final int id = item.getId();
    	String header = item.getHeader();
    	final String footer = item.getFooter();
    	final String url = item.getUrl();

    	// The signed-in user is loaded from the database only if no global copy exists yet. Every
    	// placeholder replace below needs a non-null user.
    	if (AppGlobals.user == null)
    		AppGlobals.user = AppDatabase.getInstance(context).getSignedUser();
    	
    	// Only the header gets %FIRST_NAME% filled in; the footer is shown exactly as stored.
    	header = header.replace("%FIRST_NAME%", AppGlobals.user.getFirstName());
    			
    	density = context.getResources().getDisplayMetrics().density;

    	AlertDialog.Builder builder = new AlertDialog.Builder(context);
    	LayoutInflater inflater = ((Activity) context).getLayoutInflater();
                
        View dialogView = inflater.inflate(R.layout.cashmail_banner_list, null); 
        builder.setView(dialogView);
            
        ListView lv = (ListView) dialogView.findViewById(R.id.lv_cashmail_banner_list);
        WebView wv = (WebView) dialogView.findViewById(R.id.wv_cashmail_banner_list);
        wv.setPadding(0, 0, 0, 0);
        // The WebView starts hidden and is made visible only in the HTML branch; the image
        // branches use the ListView instead.
        wv.setVisibility(View.GONE);
        
        lv.setDividerHeight(0);
        
        headerTextView = (TextView) dialogView.findViewById(R.id.header_textview);
        footerTextView = (TextView) dialogView.findViewById(R.id.footer_textview);

        headerTextView.setText(header);
        footerTextView.setText(footer);
        
        // builder.show() creates and shows the dialog in one step. Every listener below keeps this
        // reference so it can close the dialog.
        final AlertDialog dialog = builder.show();
        ImageView imgClose = (ImageView) dialogView.findViewById(R.id.img_app_popup_cross);
        imgClose.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
				// Closing with the cross deletes the stored record, passing its id as a string.
				// The in-memory items list and the RecyclerView are not changed here.
				AppDatabase db = AppDatabase.getInstance(context.getApplicationContext());
				db.deleteCashmail(""+item.getId());
			}
		});
        
       
        // The type comparison ignores case, so for example MULTIPLE_IMAGE also selects the image
        // list.
        if (item.getType().equalsIgnoreCase("multiple_image"))
        	 {
        	 	BannerAdapter bannerAdapter = new BannerAdapter(context, item.multiImages);
        	 	lv.setAdapter(bannerAdapter);
        	 	lv.setOnItemClickListener(new ListView.OnItemClickListener() {
        	 		@Override
        	 		public void onItemClick(AdapterView<?> arg0, View arg1, int position, long arg3) {
        	 			// multiLinks is read at the same position as multiImages, so both lists must have the
        	 			// same length and order.
        	 			String url = item.multiLinks.get(position);
        	 			try {
        	 				// The read flag and the refresh happen only for a url that URLUtil
        	 				// accepts. The view Intent below is attempted for every url, and any
        	 				// exception it raises is caught and printed.
        	 				if(url!=null && URLUtil.isValidUrl(url))
        	 				{
        	 					// Mark the item as read
                				if ( !item.isRead() ) {
                					item.setRead(true);
        	                   	}
                				
                				// Update the UI
        	 		    		notifyDataSetChanged(); 
        	 				}
        	 				Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
         	                context.startActivity(intent);
    	                   	// The dialog closes only after startActivity returns without throwing.
    	                   	dialog.dismiss();
        	 			} catch (Exception e) {
        	 				e.printStackTrace();
        				}		
        	 		}
        	 	});
        	 } 
        else if(item.getType().equalsIgnoreCase("htmlKit") || item.getType().equalsIgnoreCase("html"))
        	{
        		// Get the body from the Cashmail item
        		String body = item.getBody();
        		
        		// Replace placeholders with the required values
        		body = body.replace("%FIRST_NAME%", AppGlobals.user.getFirstName())
    						.replace("%LAST_NAME%", AppGlobals.user.getLastName())
    						.replace("%EMAIL%", AppGlobals.user.getEmail())
    						.replace("%GENDER%", AppGlobals.user.getGender());
        		
        		wv.setVisibility(View.VISIBLE);
        		// The HTML string is loaded as UTF-8 data with no base URL and no history URL.
        		wv.loadDataWithBaseURL(null, body , "text/html; charset=utf-8", "UTF-8", null);
        		wv.setWebChromeClient(new WebChromeClient() {
        			 @Override
        			 public void onProgressChanged(WebView view, int progress) 
        			 { 
        				 
        			 }
        		 });
        		// Tracks the down and up positions to detect a tap. Every branch returns false, so
        		// the WebView still receives all touch events for scrolling and its own links.
        		wv.setOnTouchListener(new View.OnTouchListener() {
        			// These fields belong to the listener instance, so the ACTION_DOWN position is
        			// still there when ACTION_UP arrives.
        			float downX,downY,moveX,moveY;
        		    @Override
        		    public boolean onTouch(View v, MotionEvent event) {
        		        try {
        		        	switch(event.getAction())
        		    		{
        			    		case MotionEvent.ACTION_DOWN:
        			    		{
        			    			downX = event.getX();
        			    			downY = event.getY();
        			    			return false;
        			    		}
        			    		case MotionEvent.ACTION_MOVE:
        			    		{
        			    			return false;
        			    		}
        			    		case MotionEvent.ACTION_UP:
        			    		{
        			    			// Example: with density 3.0, down at (100,200) and up at
        			    			// (102,201), both gaps are under 3, so it counts as a tap. A 5
        			    			// px move in either axis does not.
        			    			moveX = event.getX();
        			    			moveY = event.getY();
        			    			// Only a tap (no drag) opens the link
        			    			if( Math.abs(moveX-downX) < density && Math.abs(moveY-downY) < density )
        			    			{
        			    				AppDatabase db = AppDatabase.getInstance(context.getApplicationContext());
        			    				// A tap deletes the record before the url check, so it is
        			    				// removed even when no redirect follows.
        			    				db.deleteCashmail(""+id);
        			    				
        			    				try {
        			    					// Redirect the user
                 	 	    				if(url!=null && URLUtil.isValidUrl(url))
                 	 	    				{
                	 	    						// Mark the item as read
                             				 	if ( !item.isRead() ) {
                             				 		item.setRead(true);
                     	                    	}
                    	 	    					
                             				 	// Update the UI
                             				 	notifyDataSetChanged();
        				
                 	                     		// Redirect the user
                             				 	Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                  	                            context.startActivity(intent);
               	 	    						dialog.dismiss();
                 	 	    				}
        			    				} catch (Exception e) {
        			    					e.printStackTrace();
        			    				}
        			    			}
        			    			// Returning false leaves the up event for the WebView too, so
        			    			// its own click handling still runs.
        			    			return false;
        			    		}
        		    		}
        		        	
        		        } catch (IllegalStateException e) {
        					e.printStackTrace();
        				}
        		        
        		        return false;
        		    }
        		});
        	}
        else
        	{
        		// The fallback branch shows a one-entry list holding item.getImage(), through the
        		// same BannerAdapter the multi-image branch uses, and links it to item url.
        		wv.setVisibility(View.GONE);
        		ArrayList<String> imageUrls = new ArrayList<String>();
        		imageUrls.add(item.getImage());
        		BannerAdapter bannerAdapter = new BannerAdapter(context, imageUrls);
        		lv.setAdapter(bannerAdapter);
        		lv.setOnItemClickListener(new ListView.OnItemClickListener() {
     	 		@Override
     	 		public void onItemClick(AdapterView<?> arg0, View arg1, int position, long arg3) {
     	 			try {
     	 				// Same rule as the multi-image branch: read marking only for a valid url,
     	 				// while the Intent is attempted regardless and any failure is printed.
     	 				if(url!=null && URLUtil.isValidUrl(url))
     	 				{
     	 					// Mark the item as read
	                   		if ( !item.isRead() ) {
         	                   	item.setRead(true);
     	                   	}
         	                   	
	                   		// Update the UI
     	 		    		notifyDataSetChanged();
     	 				}
     	 				Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
      	                context.startActivity(intent);
 	                   	dialog.dismiss();
     	 			} catch (Exception e) {
     	 				e.printStackTrace();
     				}		
     	 		}
     	 	});
        	}
    }

    @Override
    public int getItemCount() {
        //Return total Item's Count
        return items.size();
    }


    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {

        // The cast holds because onCreateViewHolder creates only CashMailViewHolder instances.
        CashMailViewHolder viewHolder = (CashMailViewHolder) holder;
        final CashmailSummary currentItem = items.get(position);


        String subjectText = "";
        // The encoded body is Base64 text; its decoded bytes, read as UTF-8, form the subject
        // line. If the charset lookup failed, the subject would stay empty.
        byte[] data = Base64.decode (currentItem.getEncodedBody(), Base64.DEFAULT);
		try {
			subjectText = new String(data, "UTF-8");
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
        
        // AppGlobals.user must already be set here; only showBannerDialog loads it from the
        // database when it is missing.
        subjectText = subjectText.replace("%FIRST_NAME%", AppGlobals.user.getFirstName());
        
        viewHolder.subjectText.setText( subjectText );
        
        // All three texts start bold for unread items; the read branch below switches them back to
        // normal weight.
        Typeface boldTypeface = Typeface.defaultFromStyle(Typeface.BOLD);
        viewHolder.subjectText.setTypeface(boldTypeface);
        viewHolder.dateText.setTypeface(boldTypeface);
        
        viewHolder.compensationText.setTypeface(boldTypeface);
        viewHolder.dateText.setText(CommonUtils.fillUserPlaceholders(currentItem.getDate()));
        
        // A read item hides the unread badge, uses normal weight and gets a white background. No
        // branch restores the unread look, which is why getItemViewType keeps holders tied to one
        // position.
        if (items.get(position).isRead()) {
            viewHolder.badgeImage.setVisibility(View.INVISIBLE);
            viewHolder.subjectText.setTypeface(null, Typeface.NORMAL);
            viewHolder.dateText.setTypeface(null, Typeface.NORMAL);
            viewHolder.compensationText.setTypeface(null, Typeface.NORMAL);
            viewHolder.parentLayout.setBackgroundColor(context.getResources().getColor(R.color.solid_white));
		}

        // The compensation is passed to formatCurrency with the key "currency" and 3 as its last
        // argument, then followed by the app-specific cash-coins label.
        String compensationText = CommonUtils.formatCurrency(context, "currency", currentItem.getCompensation(), 3)
                + " " + CommonUtils.getStringWithAppName(context, R.string.CASHCOINS_STRING);
        viewHolder.compensationText.setText(compensationText);

        viewHolder.parentLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Without a connection, a message dialog is shown instead, and the item stays
                // unread.
                if (NetworkUtil.isConnected2(context)){
                   showBannerDialog(currentItem);
                }
                else {
                    CommonUtils.showMessageDialog(context, CommonUtils.getStringWithAppName(context, R.string.INTERNET_NOT_FOUND_MSG));
                }
            }
        });
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        //Inflate your layout and pass it to view holder

        this.context = parent.getContext();
        // The inflater is recreated on each call from the RecyclerView's context.
        inflater = LayoutInflater.from(context);
        View v = inflater.inflate(R.layout.cashmail_rv_item, parent, false);

        CashMailViewHolder holder = new CashMailViewHolder(v);

        // The holder is also stored as the view's tag.
        v.setTag(holder);
        return holder;
    }

    @Override
    public int getItemViewType(int position) {

        // Returning the position as the view type gives every row its own type, so RecyclerView
        // reuses a holder only for the same position. The one-way read styling in onBindViewHolder
        // relies on this.
        return position;
    }


}
