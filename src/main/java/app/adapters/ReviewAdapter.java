/*
 * Feeds shop reviews into a RecyclerView, showing the name, date and summary in a bold asset font
 * plus a star rating. The row count comes from the count argument, not from the list, so it must
 * not exceed the number of reviews; otherwise binding reads past the end of the list.
 */
package app.adapters;

import android.content.Context;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.orangebuddies.iPay.NL.R;

import app.holder.ShopInfoHolder;
import app.model.Review;
import app.util.CommonUtils;

import java.util.ArrayList;

public class ReviewAdapter extends RecyclerView.Adapter<ShopInfoHolder>
{
	public ArrayList<Review> reviews;
	public int itemCount;
	LayoutInflater inflater;
	Context context;

	public ReviewAdapter(androidx.fragment.app.FragmentActivity fragment, Context context, ArrayList<Review> objects, int count)
	{
		reviews = objects;
		this.context = context;
		this.itemCount = count;
		inflater = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}

	@Override
	public int getItemCount()
	{
		return itemCount;
	}

	@Override
	public void onBindViewHolder(ShopInfoHolder holder, int position)
	{
		// The font is loaded from the HelveticaBold.ttf asset on every bind and applied to all
		// three text fields.
		Typeface typeface = Typeface.createFromAsset(context.getAssets(), "HelveticaBold.ttf");

		holder.shopName.setText(CommonUtils.fillUserPlaceholders(reviews.get(position).name));
		holder.shopName.setTypeface(typeface);

		holder.dateCreated.setText(reviews.get(position).dateCreated);
		holder.dateCreated.setTypeface(typeface);

		holder.shopSummary.setText(CommonUtils.fillUserPlaceholders(reviews.get(position).summary));
		holder.shopSummary.setTypeface(typeface);

		holder.shopRating.setRating(reviews.get(position).rating);
	}

	@Override
	public ShopInfoHolder onCreateViewHolder(ViewGroup parent, int viewType)
	{
		View view = inflater.inflate(R.layout.shop_review_list_item, parent, false);

		// A view inflated without a tag gets a new ShopInfoHolder, which is stored as its tag; a
		// tag that is already present is returned as the holder.
		if(view.getTag() == null)
		{
			ShopInfoHolder holder = new ShopInfoHolder(view);
			view.setTag(holder);
			return holder;
		}

		return (ShopInfoHolder)view.getTag();
	}

	@Override
	public long getItemId(int position)
	{
		return position;
	}
}
