/*
 * Shows store offers in a RecyclerView whose length is the count given to the constructor, not the
 * list size. onCreateViewHolder inflates a row with its DailyDealViewHolder. onBindViewHolder
 * passes the offer at that position, together with the context and list type, to the holder's bind
 * method.
 */
package app.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.orangebuddies.iPay.NL.R;

import java.util.ArrayList;

import app.holder.DailyDealViewHolder;
import app.offers.StoreOffer;

public class DailyDealsAdapter extends RecyclerView.Adapter<DailyDealViewHolder> {
	
	/**
	 * count can differ from dealList.size(). For example, count 10 with 6 deals leaves rows 6 to 9
	 * as freshly inflated, unbound layouts.
	 */
	public int count;
	public ArrayList<StoreOffer> dealList;
	Context context;
	private DailyDealViewHolder currentHolder;
	
	LayoutInflater inflater;
	
	// List type passed on to each holder when binding
	private String listType;
	
	

	public DailyDealsAdapter(Context context, ArrayList<StoreOffer> dealList, int count, String listType) {
		
		this.dealList = dealList;
		this.context = context;
		this.count = count;
		this.listType = listType;
		
		inflater = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}

private void bindDeal(RecyclerView.ViewHolder holder, int position) {
	// currentHolder always ends up pointing at the most recently bound holder.
	currentHolder = ((DailyDealViewHolder)holder);
	// Positions at or beyond the list size are skipped, so a count larger than the list does not
	// index past its end.
	if (position < dealList.size()) {
		StoreOffer item = this.dealList.get(position);
		currentHolder.bind(item, context, listType, position);
	}
}

@Override
public int getItemCount() {
	return count;
}

@Override
public void onBindViewHolder(DailyDealViewHolder holder, int position) {
	bindDeal(holder, position);
}

@Override
public DailyDealViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
	View convertView = this.inflater.inflate(R.layout.daily_deals_list_adapter, parent, false);
	if (convertView.getTag() == null) {
		DailyDealViewHolder holder = new DailyDealViewHolder(convertView);
		convertView.setTag(holder);
		return holder;
	}
	return (DailyDealViewHolder) convertView.getTag();
}

}
