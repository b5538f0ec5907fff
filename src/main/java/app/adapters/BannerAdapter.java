/*
 * A ListView adapter over image URLs. Each row is a cashmail_banner_item whose ImageView is handed
 * to ImageLoader with the URL at that position and R.drawable.empty_frame.
 */
package app.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.orangebuddies.iPay.NL.R;

import java.util.ArrayList;

import app.util.ImageLoader;

/**
 * The images of a cash mail's dialog, one row each, loaded from their URLs.
 */
public class BannerAdapter extends BaseAdapter {

    private Context context;
    private ArrayList<String> imageUrls;

    public BannerAdapter(Context context, ArrayList<String> imageUrls) {
        this.context = context;
        this.imageUrls = imageUrls;
    }

    @Override
    public int getCount() {
        return imageUrls.size();
    }

    @Override
    public Object getItem(int position) {
        return imageUrls.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position serves as the id, so ids follow the row's place in the list, not the URL.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A recycled row is reused as is. Otherwise the layout is inflated against parent without
        // attaching it, which the adapter contract requires.
        View row = convertView != null ? convertView
                : LayoutInflater.from(context).inflate(R.layout.cashmail_banner_item, parent, false);
        // A new ImageLoader is made for every row bound.
        new ImageLoader().loadImage(R.drawable.empty_frame, imageUrls.get(position),
                (ImageView) row.findViewById(R.id.img_cashmail_banner), context);
        return row;
    }
}
