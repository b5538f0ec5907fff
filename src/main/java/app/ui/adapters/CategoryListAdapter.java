/*
 * Backs a pinned-section list where rows whose id is 1 are headers and all others are plain
 * entries. getCount and getView read items, while the filter searches allItems, builds a new list
 * and swaps it into items before notifying the list view. Header rows are styled in bold gray and
 * get an image loaded from their subtitle; entry rows show only their text in the regular
 * typeface.
 */
package app.ui.adapters;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Filter;
import android.widget.ImageView;
import android.widget.TextView;

import com.velderen.customComponents.PinnedSectionListView;
import com.orangebuddies.iPay.NL.R;

import app.ui.OptionItem;
import app.util.CommonUtils;
import app.util.ImageLoader;

import java.util.ArrayList;
import java.util.List;

/**
 * Mixes header rows (id == 1) and entry rows in a pinned-section list. The filter narrows items by
 * title, while allItems keeps the full starting list.
 */
public class CategoryListAdapter extends ArrayAdapter<OptionItem> implements
        PinnedSectionListView.PinnedSectionListAdapter {

    /**
     * The rows currently shown; replaced by the filter's result each time results are published.
     */
    public ArrayList<OptionItem> items;
    ArrayList<OptionItem> allItems;
    Context context;
    private LayoutInflater inflater;

    public CategoryListAdapter(Context context, ArrayList<OptionItem> objects) {
        super(context, 0, objects);
        this.items = objects;
        this.context = context;

        // ArrayList.clone is a shallow copy, so filtering never shrinks the list the filter
        // searches, while the OptionItem objects themselves stay shared.
        allItems = (ArrayList<OptionItem>) objects.clone();

        inflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);

    }

    @Override
    public int getCount() {
        return items.size();
    }

    @SuppressLint("DefaultLocale")
    @Override
    public Filter getFilter() {

        Filter filter = new Filter() {
            @SuppressLint("DefaultLocale")
            @SuppressWarnings({"unchecked"})
            @Override
            protected FilterResults performFiltering(CharSequence constraint) {

                FilterResults results = new FilterResults();

                // A null or empty constraint restores the full list by handing back allItems
                // itself as the result.
                if (TextUtils.isEmpty(constraint)) {

                    results.values = allItems;
                    results.count = allItems.size();

                } else {

                    List<OptionItem> filterList = new ArrayList<OptionItem>();

                    // Both sides are lowercased so matching ignores case: the constraint "Sh"
                    // becomes "sh", which is found in "fashion" from the title "Fashion", so that
                    // item is kept.
                    constraint = constraint.toString().toLowerCase();

                    for (int counter = 0; counter < allItems.size(); counter++) {

                        OptionItem c = allItems.get(counter);


                        // Every item's title must be non-null, or filtering throws.
                        if (c.title.toLowerCase().contains(constraint)) {
                            filterList.add(c);
                        }
                    }


                    results.values = filterList;
                    results.count = filterList.size();

                }

                return results;

            }

            @SuppressWarnings("unchecked")
            @Override
            protected void publishResults(CharSequence constraint,
                                          FilterResults results) {

                // results.values is always an ArrayList here, whether it came from allItems or
                // from filterList.
                ArrayList<OptionItem> filterList = (ArrayList<OptionItem>) results.values;

                if (filterList.size() == 0) {

                    items = filterList;
                    notifyDataSetChanged();

                } else {

                    items = filterList;
                    notifyDataSetChanged();

                }

            }

        };

        return filter;
    }

    @Override
    public int getItemViewType(int position) {
        // The item's id doubles as its view type, so every id must be 0 or 1 to stay within the
        // two types declared by getViewTypeCount.
        return getItem(position).id;
    }

    @Override
    public int getViewTypeCount() {
        return 2;
    }

    @Override
    public long getItemId(int position) {
        // Every row reports the same id, 0.
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        // A new view is inflated on every call without reusing convertView, so each row gets a
        // fresh layout of its own kind; for a null item, convertView is returned as it was passed
        // in.
        final OptionItem item = items.get(position);

        if (item != null) {

            if (item.id == 1) {

                convertView = inflater.inflate(
                        R.layout.fragment_shop_category_adapter_header, null);

                // Clearing the listeners and long-click keeps header rows from reacting to taps.
                convertView.setOnClickListener(null);
                convertView.setOnLongClickListener(null);
                convertView.setLongClickable(false);

                TextView textView = (TextView) convertView
                        .findViewById(R.id.fragment_shop_category_adapter_textview);

                textView.setTypeface(CommonUtils
                        .getBoldTypeface(context));
                textView.setText(item.toString());
                textView.setBackgroundColor(Color.GRAY);
                textView.setTextColor(Color.BLACK);
                textView.setTextSize(25f);

                ImageView imageView = (ImageView) convertView
                        .findViewById(R.id.fragment_shop_category_adapter_imageview);

                ImageLoader im = new ImageLoader();
                // Loads the header image from the item's subtitle into the header's ImageView,
                // passing empty_frame as the drawable resource alongside it.
                im.loadImage(R.drawable.empty_frame, item.subtitle, imageView,
                        context);

            } else {
                convertView = inflater.inflate(R.layout.list_item_entry, null);

                TextView textView = (TextView) convertView
                        .findViewById(R.id.fragment_shop_category_adapter_item);

                textView.setTypeface(CommonUtils
                        .getRegularTypeface(context));
                textView.setText(item.toString());

            }

        }

        return convertView;
    }

    @Override
    public boolean isItemViewTypePinned(int position) {
        // Reports pinned only for the value 1, the same value getItemViewType returns for header
        // rows.
        return position == 1;
    }
}
