/*
 * Shows a filterable list of Choice2 stores with check boxes, where entries labelled Header are
 * drawn as section titles. A copy of the starting list is kept as the fixed source for filtering,
 * while items holds what is currently shown. getCount, getItem and getView all read items, and the
 * filter swaps in a new list and then notifies the view.
 */
package app.adapters;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.CheckBox;
import android.widget.Filter;
import android.widget.TextView;

import com.orangebuddies.iPay.NL.R;

import app.model.Choice2;
import app.util.CommonUtils;

import java.util.ArrayList;

public class StoreSelectAdapter extends ArrayAdapter<Choice2>
{
	Context context;
	private ArrayList<Choice2> items;

	private ArrayList<Choice2> originalItems;

	public StoreSelectAdapter(Activity activity, ArrayList<Choice2> objects)
	{
		super(activity, R.layout.testimonial_add_store_list_item, R.id.rowTextView, objects);
		this.context = activity;
		this.items = objects;
		// clone copies the list but not the Choice2 objects, so a selection set on an entry is
		// seen in both lists. Later adds or removes on objects do not reach originalItems.
		originalItems = (ArrayList<Choice2>)objects.clone();
	}

	@Override
	public Choice2 getItem(int position)
	{
		return items.get(position);
	}

	@Override
	public int getCount()
	{
		return items.size();
	}

	@Override
	@SuppressLint("DefaultLocale")
	public Filter getFilter()
	{
		return new Filter()
		{
			@SuppressLint("DefaultLocale")
			@Override
			protected FilterResults performFiltering(CharSequence charSequence)
			{
				FilterResults filterResults = new FilterResults();
				// An empty or null query restores the full original list.
				if(TextUtils.isEmpty(charSequence))
				{
					filterResults.values = originalItems;
					filterResults.count = originalItems.size();
				}
				else
				{
					ArrayList<Choice2> filterResultsData = new ArrayList<Choice2>();
					// Matching is a case-insensitive substring test on the label, using the
					// default locale, so a query of "MA" keeps labels containing "ma", "Ma" or
					// "MA". Header rows are kept only when their own label matches, as it does for
					// "ead".
					String filterString = charSequence.toString().toLowerCase();
					// iterate over the original list and add those that match
					// to the filtered list ...
					for(int i = 0; i < originalItems.size(); i++)
					{
						if(originalItems.get(i).getLabel().toLowerCase().contains(filterString))
						{
							filterResultsData.add(originalItems.get(i));
						}
					}
					filterResults.values = filterResultsData;
					filterResults.count = filterResultsData.size();
				}
				return filterResults;
			}

			@Override
			protected void publishResults(CharSequence charSequence, FilterResults filterResults)
			{
				Choice2 header = new Choice2();
				header.label = "Header";

				ArrayList<Choice2> filteredValues = (ArrayList<Choice2>)filterResults.values;
				// Filtering runs off the UI thread and this method runs on it, so items is
				// replaced only here, before the view is told to redraw.
				items = filteredValues;
				StoreSelectAdapter.this.notifyDataSetChanged();
			}
		};
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent)
	{
		LayoutInflater inflater = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		// Each call inflates a new row, so the header styling never leaks onto store rows.
		final View rowView = inflater.inflate(R.layout.testimonial_add_store_list_item, null);
		TextView storeNameTextView = (TextView)rowView.findViewById(R.id.rowTextView);
		CheckBox checkBoxView = (CheckBox)rowView.findViewById(R.id.CheckBox01);

		// A label equal to Header, case ignored, marks a section title. The title at position 0
		// shows the FAVORITE_SHOP_SCREEN_TITLE text, and any other header shows SHOP_LABEL_STRING.
		if(items.get(position).label.equalsIgnoreCase("Header"))
		{
			rowView.setBackgroundColor(Color.parseColor("#EAE7E7"));
			checkBoxView.setVisibility(View.GONE);
			storeNameTextView.setTypeface(null, Typeface.BOLD);

			if(position == 0)
			{
				storeNameTextView.setText(CommonUtils.getStringWithAppName(context, R.string.FAVORITE_SHOP_SCREEN_TITLE));
			}
			else
			{
				storeNameTextView.setText(CommonUtils.getStringWithAppName(context, R.string.SHOP_LABEL_STRING));
			}
		}
		else
		{
			storeNameTextView.setText(CommonUtils.fillUserPlaceholders(items.get(position).getLabel()));
			checkBoxView.setChecked(items.get(position).isSelected());
		}

		return rowView;
	}

	@Override
	public long getItemId(int position)
	{
		return 0;
	}
}
