/*
 * Feeds Store3 entries to a RecyclerView and hands each bind to ShopViewHolder.bind, with the
 * context and the position. A null list becomes an empty one. The row count is the separate count
 * argument, so it must not exceed the list size.
 */
package app.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import app.holder.ShopViewHolder;

import com.orangebuddies.iPay.NL.R;

import app.model.Store3;

import java.util.ArrayList;

public class ShopListAdapter extends RecyclerView.Adapter<ShopViewHolder>
{

	public ArrayList<Store3> items;
	public int itemCount;
	LayoutInflater inflater;
	Context context;
	private ShopViewHolder currentHolder;

	public ShopListAdapter(Context context, ArrayList<Store3> objects, int count)
	{
		if(objects == null)
		{
			items = new ArrayList<Store3>();
		}
		else
		{
			items = objects;
		}

		this.context = context;
		this.itemCount = count;
		inflater = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}

	private void bindItem(RecyclerView.ViewHolder holder, int position)
	{
		// The holder bound last is kept in currentHolder, which is overwritten on every bind.
		currentHolder = (ShopViewHolder)holder;
		Store3 item = items.get(position);
		currentHolder.bind(item, context, position);
	}

	@Override
	public int getItemCount()
	{
		return itemCount;
	}

	@Override
	public void onBindViewHolder(ShopViewHolder holder, int position)
	{
		bindItem(holder, position);
	}

	@Override
	public ShopViewHolder onCreateViewHolder(ViewGroup parent, int viewType)
	{
		View view = inflater.inflate(R.layout.shop_list_item, parent, false);

		// A view inflated without a tag gets a new holder stored as its tag; a tag that is already
		// present is returned as the holder.
		if(view.getTag() == null)
		{
			ShopViewHolder holder = new ShopViewHolder(view);
			view.setTag(holder);
			return holder;
		}

		return (ShopViewHolder)view.getTag();
	}
}
