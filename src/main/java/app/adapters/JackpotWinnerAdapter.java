/*
 * Lists jackpot winners from DataRecord entries, using the record's fields as name (label), amount
 * (code), date (note) and claim status (count). Rows are recycled, and on every bind the name and
 * amount columns get widths scaled by AppGlobals.offsetX. A null list gives zero rows.
 */
package app.adapters;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.orangebuddies.iPay.NL.R;

import app.model.DataRecord;
import app.util.AppGlobals;
import app.util.CommonUtils;

import java.util.ArrayList;

public class JackpotWinnerAdapter extends BaseAdapter
{

	private ArrayList<DataRecord> winners;
	private LayoutInflater inflater = null;
	Context context;

	public JackpotWinnerAdapter(Context context, ArrayList<DataRecord> objects)
	{
		this.context = context;
		winners = objects;
		inflater = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}

	@Override
	public int getCount()
	{
		if(winners != null)
		{
			return winners.size();
		}
		return 0;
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
		View row = convertView;
		if(convertView == null)
		{
			row = inflater.inflate(R.layout.jackpot_winner_list_item, null);
		}

		TextView title = (TextView)row.findViewById(R.id.tv_user_name); // user name
		ImageView colorIndicator = (ImageView)row.findViewById(R.id.color_indicator);

		RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams)title.getLayoutParams();
		// The base widths of 520 and 100 are multiplied by the global scale and truncated, so with
		// offsetX 1.5 the name column becomes 780 and the amount column 150.
		layoutParams.width = (int)(520 * AppGlobals.offsetX);

		TextView price = (TextView)row.findViewById(R.id.tv_saldo);
		layoutParams = (RelativeLayout.LayoutParams)price.getLayoutParams();
		layoutParams.width = (int)(100 * AppGlobals.offsetX);

		TextView dateCreated = (TextView)row.findViewById(R.id.tv_date_created);


		DataRecord winner = winners.get(position);

		// Only status 1 and status 0 change the indicator colour and the amount text; any other
		// value leaves both as they were.
		int status = winner.count;

		// 1 green -> won
		if(status == 1)
		{
			// The amount is shown with its decimal point changed to a comma, so "12.50" is shown
			// as "12,50".
			colorIndicator.setBackgroundColor(Color.parseColor("#b0df50"));
			price.setText(winner.code.replace(".", ","));
		}
		// 0 red -> not claimed
		else if(status == 0)
		{
			colorIndicator.setBackgroundColor(Color.RED);
			price.setText(CommonUtils.getStringWithAppName(context, R.string.not_claimed_string));
		}

		if(winner.code.equalsIgnoreCase("0"))
		{
			// This writes into the record itself after the amount text was set, so it shows only
			// on a later bind, where status 1 displays it as "0,000".
			winner.code = "0.000";
		}

		title.setText(winner.label);
		// displaying dateCreated
		dateCreated.setText(winner.note);

		return row;
	}
}
