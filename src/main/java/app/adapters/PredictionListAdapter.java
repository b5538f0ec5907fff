/*
 * Binds SportbetQuestion entries to rows with a bold title, start and end dates, and an image
 * loaded from the question's URL. The context may be null at construction; then no inflater is
 * made, and the first new row takes its context from HomeActivity.getInstance(). Recycled rows are
 * reused, and all fields are rebound on each call.
 */
package app.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.velderen.app.HomeActivity;
import com.orangebuddies.iPay.NL.R;

import app.model.SportbetQuestion;
import app.util.CommonUtils;
import app.util.ImageLoader;

import java.util.ArrayList;

public class PredictionListAdapter extends BaseAdapter {

	private ArrayList<SportbetQuestion> items;
	private LayoutInflater inflater = null;
	private Context context;

	public PredictionListAdapter(Context cxt, ArrayList<SportbetQuestion> objects) {
		items = objects;
		this.context = cxt;

		// The inflater is made here only when a context was given; otherwise getView gets it when
		// the first row is inflated.
		if (context!= null){
			inflater = (LayoutInflater) cxt.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		}
	}

	@Override
	public int getCount() {
		return items.size();
	}

	@Override
	public Object getItem(int position) {
		return position;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		View prediction = convertView;

		if(prediction == null)
		{

			// fall back to the home activity when no context was given
			if (inflater  == null && context == null){
				context = HomeActivity.getInstance();

			}

			 // The inflater is looked up again for each newly inflated row, from the context,
			 // which may have been replaced just above.
			 inflater = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			 prediction = inflater.inflate(R.layout.prediction_main_list_item,
					null);
		}
		ImageView imgPredict = (ImageView) prediction
				.findViewById(R.id.pridiction_image);
		TextView questionStartDate = (TextView) prediction
				.findViewById(R.id.pridiction_start_date);
		TextView questionEndDate = (TextView) prediction
				.findViewById(R.id.pridiction_end_date);
		TextView questionTile = (TextView) prediction
				.findViewById(R.id.pridiction_title);
		TextView startDateText = (TextView) prediction
				.findViewById(R.id.start_date_text);
		TextView endDateText = (TextView) prediction
				.findViewById(R.id.end_date_text);
        questionTile.setText(CommonUtils.fillUserPlaceholders(items.get(position).title));
        questionStartDate.setText(items.get(position).startDate);
        questionEndDate.setText(items.get(position).endDate);


		// An empty start or end date hides its matching label, so a question with only an end date
		// shows no start label.
		if (questionStartDate.getText().toString().equals("") || questionStartDate.getText().toString() == null){
			startDateText.setVisibility(View.GONE);
		}

		if (questionEndDate.getText().toString().equals("") || questionEndDate.getText().toString() == null){
			endDateText.setVisibility(View.GONE);
		}

        // The same context, which may be the HomeActivity fallback, is used for the typefaces and
        // for the image loader.
        questionTile.setTypeface(CommonUtils.getBoldTypeface(context));
        questionStartDate.setTypeface(CommonUtils.getBoldTypeface(context));
        questionEndDate.setTypeface(CommonUtils.getBoldTypeface(context));
       
        
        ImageLoader imgLoader = new ImageLoader();
        // Set the image menu items
        imgLoader.loadImage(R.drawable.empty_frame, items.get(position).imageUrl,
        		imgPredict, context);

		return prediction;
	}
}
