/*
 * Backs a pinned-section list of shop categories, where each OptionItem's id chooses the kind of
 * row. An id of 1 is a section header that stays pinned, and any other id is a plain entry. For
 * every non-null item the row is inflated fresh and convertView is not reused, so header and entry
 * layouts never get mixed up.
 */
package app.adapters;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import app.ui.OptionItem;
import app.util.CommonUtils;
import app.util.ImageLoader;

import com.velderen.customComponents.PinnedSectionListView;
import com.orangebuddies.iPay.NL.R;

import java.util.ArrayList;

public class ShopCategoryAdapter extends ArrayAdapter<OptionItem> implements PinnedSectionListView.PinnedSectionListAdapter
{
	private ArrayList<OptionItem> items;
	private LayoutInflater inflater;
	private Context context;

	public ShopCategoryAdapter(Context context, ArrayList<OptionItem> objects)
	{
		super(context, R.layout.fragment_shop_category_adapter_header, objects);
		this.context = context;
		items = objects;
		inflater = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}

	@Override
	public int getItemViewType(int position)
	{
		// The view type is the item's id, so ids must lie in 0..1 to fit the two types declared by
		// getViewTypeCount; an empty adapter reports type 0.
		if(getCount() > 0)
		{
			return getItem(position).id;
		}

		return 0;
	}

	@Override
	public int getViewTypeCount()
	{
		return 2;
	}

	@Override
	public boolean isItemViewTypePinned(int type)
	{
		return type == 1; // view type 1 is the pinned header
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent)
	{
		OptionItem item = items.get(position);
		View currentView = convertView;

		// A null item returns convertView unchanged, which may itself be null.
		if(item != null)
		{
			if(item.id == 1)
			{
				currentView = inflater.inflate(R.layout.fragment_shop_category_adapter_header, null);
				currentView.setOnClickListener(null);
				currentView.setOnLongClickListener(null);
				currentView.setLongClickable(false);
				TextView txtView = (TextView)currentView.findViewById(R.id.fragment_shop_category_adapter_textview);

				// Typeface, text and background are set inside one try block; if one of them
				// throws, the rest of the block is skipped, while the colour and size after it are
				// still applied.
				try
				{
					txtView.setTypeface(CommonUtils.getBoldTypeface(context));
					txtView.setText(item.toString());
					txtView.setBackgroundColor(CommonUtils.getContextColor(context, R.color.background_color));
				}
				catch(Exception e)
				{
					e.printStackTrace();
				}

				txtView.setTextColor(Color.BLACK);
				txtView.setTextSize(25);

				ImageView imageView = (ImageView)currentView.findViewById(R.id.fragment_shop_category_adapter_imageview);
				ImageLoader imageLoader = new ImageLoader();
				// The item's subtitle is passed in the URL position for the header image.
				imageLoader.loadImage(R.drawable.empty_frame, item.subtitle, imageView, context);
			}
			else
			{
				currentView = inflater.inflate(R.layout.list_item_entry, null);
				TextView textView = (TextView)currentView.findViewById(R.id.fragment_shop_category_adapter_item);

				try
				{
					textView.setTypeface(CommonUtils.getRegularTypeface(context));
				}
				catch(Exception e)
				{
					e.printStackTrace();
				}

				if(textView != null)
				{
					textView.setText(item.toString());
				}
			}
		}

		return currentView;
	}
}
