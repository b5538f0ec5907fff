/*
 * Shows StoreDeal entries as rows with a title, star rating, cashback line and image. Row views
 * are inflated once and reused, with their child views cached in a RatingViewHolder set as the
 * view's tag. The cashback line fills the UP_TO_CASHCOINS_STRING template with the amount, written
 * with a comma as decimal mark and with a percent sign for percent deals. Both typefaces are
 * loaded from assets once, in the constructor.
 */
package app.ui.adapters;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.TextView;

import com.orangebuddies.iPay.NL.R;

import app.model.Offer;
import app.model.StoreDeal;
import app.util.CommonUtils;
import app.util.ImageLoader;

import java.util.ArrayList;

public class ShopRatingAdapter extends BaseAdapter {
	public ArrayList<StoreDeal> shops;

	ImageLoader imageLoader;
	Context context;
	Typeface regularTypeface, boldTypeface;

	public ShopRatingAdapter(Context context, ArrayList<StoreDeal> shops, int itemLayoutResource) {
		this.shops = shops;
		this.context = context;
		boldTypeface = Typeface.createFromAsset(context.getAssets(),
				"HelveticaBold.ttf");
		regularTypeface = Typeface.createFromAsset(context.getAssets(),
				"Helvetica.ttf");
	}

	@Override
	public int getCount() {

		// A null list gives no rows.
		return shops == null ? 0 : shops.size();

	}

	@Override
	public Object getItem(int position) {
		return null;
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		LayoutInflater inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

		RatingViewHolder holder = null;

		if (convertView == null) {
			convertView = inflater.inflate(R.layout.global_search_adapter_shops,
					null);
			convertView.setBackgroundColor(Color.TRANSPARENT);

			holder = new RatingViewHolder();
			holder.title = (TextView) convertView
					.findViewById(R.id.fragment_shop_title);
			holder.cashback = (TextView) convertView
					.findViewById(R.id.fragment_shop_cashback);
			holder.image = (ImageView) convertView
					.findViewById(R.id.fragment_shop_image);
			holder.rating = (RatingBar) convertView
					.findViewById(R.id.shop_item_rating);
			convertView.setTag(holder);

		} else {
			holder = (RatingViewHolder) convertView.getTag();

		}

		// This assignment compiles only because StoreDeal is assignable to Offer. It supplies the
		// cashback fields below.
		Offer shop = shops.get(position);

		holder.title.setTypeface(boldTypeface);
		holder.cashback.setTypeface(regularTypeface);
		holder.title.setText(CommonUtils.fillUserPlaceholders(shops.get(position).name));
		holder.rating.setRating(shops.get(position).rating4);

		String temp = CommonUtils.getStringWithAppName(context,
				R.string.UP_TO_CASHCOINS_STRING);

		// cashbackType must be non-null; any type other than "percent" gets the same plain amount
		// as "currency".
		if (shop.cashbackType.equalsIgnoreCase("currency")) {
			// The amount is rounded to two places and its dot swapped for a comma: 3.5 gives
			// "3,50", and for percent deals the template receives "3,50 %". Under a default locale
			// that already writes a comma, the replace changes nothing.
			String cashbackText = String.format("%.2f", shop.cashBack)
					.replace('.', ',');
			String cashback = String.format(temp, cashbackText);
			holder.cashback.setText(cashback);
		} else if (shop.cashbackType.equalsIgnoreCase("percent")) {
			String cashbackText = String.format("%.2f", shop.cashBack)
					.replace('.', ',');
			String cashback = String.format(temp, cashbackText + " %");
			holder.cashback.setText(cashback);
		} else {
			String cashbackText = String.format("%.2f", shop.cashBack)
					.replace('.', ',');
			String cashback = String.format(temp, cashbackText);
			holder.cashback.setText(cashback);
		}

		// With a null imageUrl no load is started, so the ImageView keeps whatever it showed
		// before.
		if (shops.get(position).imageUrl != null) {
			imageLoader = new ImageLoader();

			imageLoader.loadImage(R.drawable.empty_frame,
					shops.get(position).imageUrl, holder.image, context);
		}

		return convertView;
	}

	/**
	 * Caches a row's child views so findViewById runs only when the row is first inflated.
	 */
	private class RatingViewHolder {
		TextView title, cashback;
		ImageView image;
		RatingBar rating;
	}

}
