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

/**
 * Lottery draws, each shown with a title, draw date and image.
 */
public class LotteryListAdapter extends BaseAdapter
{
	ArrayList<LotteryDraw> predictions;
	Context context;
	private LayoutInflater inflater = null;

	public LotteryListAdapter(Context context, ArrayList<LotteryDraw> objects)
	{
		predictions = objects;
		this.context = context;
		inflater = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}

	@Override
	public int getCount()
	{
		return predictions.size();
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
		View prediction = convertView;
		// Recycled rows are reused, so every field below is rebound on each call.
		if(convertView == null)
		{
			prediction = inflater.inflate(R.layout.lottery_main_list_item, null);
		}

		// 1. Find and set the views for the main menu items
		ImageView imgPredict = (ImageView)prediction.findViewById(R.id.pridiction_image); // image
		TextView questionEndDate = (TextView)prediction.findViewById(R.id.pridiction_end_date); // end date
		TextView questionTile = (TextView)prediction.findViewById(R.id.pridiction_title); // title
		TextView endDateText = (TextView)prediction.findViewById(R.id.end_date_text);

		// Placeholders in the title are filled in before display.
		questionTile.setText(CommonUtils.fillUserPlaceholders(predictions.get(position).title));
		questionEndDate.setText(predictions.get(position).drawDate);

		// The end-date label is hidden when the draw has no date. Nothing here makes it visible
		// again on a reused row.
		if(questionEndDate.getText().toString().equals("") || questionEndDate.getText().toString() == null)
		{
			endDateText.setVisibility(View.GONE);
		}

		// Title and date are both bold.
		questionTile.setTypeface(CommonUtils.getBoldTypeface(context));
		questionEndDate.setTypeface(CommonUtils.getBoldTypeface(context));

		// A new loader is created for each row. empty_frame is passed along with the draw's image
		// URL.
		ImageLoader imgLoader = new ImageLoader();
		// 2. Set the image menu items
		imgLoader.loadImage(R.drawable.empty_frame, predictions.get(position).imageUrl, imgPredict, context);

		return prediction;
	}
}
