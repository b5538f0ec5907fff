/*
 * Lists vouchers as rows showing the voucher title, an expiry line and an image. Row views are
 * inflated once and then reused through convertView, with their child views kept in a
 * ShopViewHolder tag. The expiry line is the DATE_EXPIRE_STRING text followed directly by the
 * voucher's expiryDate2.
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
import android.widget.TextView;

import com.orangebuddies.iPay.NL.R;

import app.model.Voucher;
import app.util.CommonUtils;
import app.util.ImageLoader;

import java.util.ArrayList;

public class ShopSearchAdapter extends BaseAdapter {
	public ArrayList<Voucher> shops;

	ImageLoader imageLoader;
	Context context;

	public ShopSearchAdapter(Context context, ArrayList<Voucher> shops, int itemLayoutResource) {
		this.shops = shops;
		this.context = context;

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

		ShopViewHolder holder = null;

		if (convertView == null) {
			convertView = inflater.inflate(R.layout.global_search_adapter_shops,
					null);
			convertView.setBackgroundColor(Color.TRANSPARENT);

			holder = new ShopViewHolder();
			holder.title = (TextView) convertView
					.findViewById(R.id.fragment_shop_title);
			holder.cashback = (TextView) convertView
					.findViewById(R.id.fragment_shop_cashback);
			holder.image = (ImageView) convertView
					.findViewById(R.id.fragment_shop_image);
			// The image border is set only when a row is created; reused rows keep it from then
			// on.
			holder.image.setBackgroundResource(R.drawable.image_border);

			convertView.setTag(holder);

		} else {
			holder = (ShopViewHolder) convertView.getTag();

		}

		Voucher voucher = shops.get(position);

		holder.title.setText(CommonUtils.fillUserPlaceholders(shops.get(position).voucherTitle));

		// Both typefaces are loaded from assets again on every call to getView.
		Typeface boldFont = Typeface.createFromAsset(context.getAssets(),
				"HelveticaBold.ttf");
		Typeface font = Typeface.createFromAsset(context.getAssets(),
				"Helvetica.ttf");

		holder.title.setTypeface(boldFont);
		holder.cashback
				.setText(CommonUtils.getStringWithAppName(context, R.string.DATE_EXPIRE_STRING) + voucher.expiryDate2);
		holder.cashback.setTypeface(font);

		// An image load runs on every bind, passing empty_frame along with the voucher's imageUrl.
		imageLoader = new ImageLoader();

		imageLoader.loadImage(R.drawable.empty_frame, shops.get(position).imageUrl,
				holder.image, context);

		return convertView;
	}

	private class ShopViewHolder {
		TextView title, cashback;
		ImageView image;
	}

}
