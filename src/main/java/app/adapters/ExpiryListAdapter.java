/*
 * Binds offers to rows that show the offer title in bold and then either a valid-until date or an
 * expired message. Each new row gets an ExpiryViewHolder stored as the view tag, so recycled rows
 * skip the view lookups. The expiry field arrives as text in year-month-day form and is shown
 * reordered as day-month-year.
 */
package app.adapters;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.orangebuddies.iPay.NL.R;

import app.model.Offer;
import app.util.CommonUtils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

public class ExpiryListAdapter extends BaseAdapter
{
	Context context;
	ArrayList<Offer> items;

	public ExpiryListAdapter(Context cxt, ArrayList<Offer> objects)
	{
		context = cxt;
		items = objects;
	}

	@Override
	public int getCount()
	{
		return items.size();
	}

	@Override
	public Object getItem(int position)
	{
		return position;
	}

	@Override
	public long getItemId(int position)
	{
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent)
	{
		Offer entry = items.get(position);
		ExpiryViewHolder holder = null;

		LayoutInflater inflater = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		if(convertView == null)
		{
			convertView = inflater.inflate(R.layout.arrayadapter_row, null);
			convertView.setBackgroundColor(Color.TRANSPARENT);

			holder = new ExpiryViewHolder();
			holder.shopText = (TextView)convertView.findViewById(R.id.tvShopText);
			holder.expiryDate = (TextView)convertView.findViewById(R.id.tvExpiryDate);
			convertView.setTag(holder);
		}
		else
		{
			holder = (ExpiryViewHolder)convertView.getTag();
		}

		holder.shopText.setText(CommonUtils.fillUserPlaceholders(entry.title));
		holder.shopText.setTypeface(CommonUtils.getBoldTypeface(context));

		String displayExpiryDate = "";

		// The strings "null", "" and "-1", case ignored, all count as no date and take the expired
		// branch; anything else is parsed.
		if(!entry.expiryDate.equalsIgnoreCase("null") && !(entry.expiryDate.equalsIgnoreCase("") || entry.expiryDate.equalsIgnoreCase("-1")))
		{
			try
			{
				// The same formatter parses with the input pattern and then switches pattern to
				// print, so a year-month-day value comes out with day and year swapped and the
				// same separators. On a parse failure the display text stays empty, and the row
				// shows the valid-until label followed by a space only.
				SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd");
				Date expDate = dateFormat.parse(entry.expiryDate);
				dateFormat.applyPattern("dd-MM-yyyy");
				displayExpiryDate = dateFormat.format(expDate);
			}
			catch(ParseException e)
			{
				e.printStackTrace();
			}
			if(holder.expiryDate != null)
			{
				// The whole text is set on every bind, so a recycled row's earlier date or expired
				// text is replaced.
				holder.expiryDate.setText(CommonUtils.getStringWithAppName(context, R.string.valid_util_string) + " " + displayExpiryDate);
			}
		}
		else
		{
			holder.expiryDate.setText(CommonUtils.getStringWithAppName(context, R.string.ACTION_EXPIRED_STRING));
		}

		return convertView;
	}

	/**
	 * Holds the two text views, which are found once per inflated row.
	 */
	private class ExpiryViewHolder
	{
		TextView shopText, expiryDate;
	}
}
