/*
 * Feeds Store2 entries to a RecyclerView using the shop_list_item layout, and hands each bind to
 * ShopListHolder.bindShop with the context. The row count is the count argument rather than the
 * list size. The list must therefore be non-null and hold at least count entries.
 */
package app.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.orangebuddies.iPay.NL.R;

import app.holder.ShopListHolder;
import app.model.Store2;

import java.util.ArrayList;

public class ShopProductAdapter extends RecyclerView.Adapter<ShopListHolder>
{
	public ArrayList<Store2> items;
	public int itemCount;
	LayoutInflater inflater;
	Context context;
	private ShopListHolder currentHolder;

	public ShopProductAdapter(Context context, ArrayList<Store2> objects, int count)
	{
		items = objects;
		this.context = context;
		this.itemCount = count;
		inflater = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}

	private void bindItem(RecyclerView.ViewHolder holder, int position)
	{
		// currentHolder ends up pointing at whichever holder was bound most recently.
		currentHolder = (ShopListHolder)holder;
		Store2 item = items.get(position);
		currentHolder.bindShop(item, context);
	}

	@Override
	public int getItemCount()
	{
		return itemCount;
	}

	@Override
	public void onBindViewHolder(ShopListHolder holder, int position)
	{
		bindItem(holder, position);
	}

	@Override
	public ShopListHolder onCreateViewHolder(ViewGroup parent, int viewType)
	{
		View view = inflater.inflate(R.layout.shop_list_item, parent, false);

		// A view without a tag gets a new holder, which is stored as its tag.
		if(view.getTag() == null)
		{
			ShopListHolder holder = new ShopListHolder(view);
			view.setTag(holder);
			return holder;
		}

		return (ShopListHolder)view.getTag();
	}

	@Override
	public long getItemId(int position)
	{
		return position;
	}
}
