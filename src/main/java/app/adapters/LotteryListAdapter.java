/*
 * Binds LotteryDraw entries to recycled rows that show a bold title, a bold draw date and an
 * image. The title passes through CommonUtils.fillUserPlaceholders before it is shown. The image
 * is requested from the draw's URL on each bind, with empty_frame passed along.
 */
package app.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.orangebuddies.iPay.NL.R;

import app.model.LotteryDraw;
import app.util.CommonUtils;
import app.util.ImageLoader;

import java.util.ArrayList;

public class LotteryListAdapter extends BaseAdapter
{
	ArrayList<LotteryDraw> draws;
	Context context;
	private LayoutInflater inflater = null;

	public LotteryListAdapter(Context context, ArrayList<LotteryDraw> objects)
	{
		draws = objects;
		this.context = context;
		inflater = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}

	@Override
	public int getCount()
	{
		return draws.size();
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
		// A recycled row is kept; a new one is inflated only when none is offered, and every view
		// in it is rebound below.
		View row = convertView;
		if(convertView == null)
		{
			row = inflater.inflate(R.layout.lottery_main_list_item, null);
		}

		// 1. Find and set the views for the main menu items
		ImageView drawImage = (ImageView)row.findViewById(R.id.pridiction_image); // image
		TextView drawDateText = (TextView)row.findViewById(R.id.pridiction_end_date); // end date
		TextView titleText = (TextView)row.findViewById(R.id.pridiction_title); // title
		TextView endDateText = (TextView)row.findViewById(R.id.end_date_text);

		titleText.setText(CommonUtils.fillUserPlaceholders(draws.get(position).title));
		drawDateText.setText(draws.get(position).drawDate);

		// An empty draw date hides the end-date label that sits next to it.
		if(drawDateText.getText().toString().equals("") || drawDateText.getText().toString() == null)
		{
			endDateText.setVisibility(View.GONE);
		}

		titleText.setTypeface(CommonUtils.getBoldTypeface(context));
		drawDateText.setTypeface(CommonUtils.getBoldTypeface(context));

		// A new loader is made on every bind and is given this row's image view, the draw's URL
		// and the context.
		ImageLoader imgLoader = new ImageLoader();
		// 2. Set the image menu items
		imgLoader.loadImage(R.drawable.empty_frame, draws.get(position).imageUrl, drawImage, context);

		return row;
	}
}
