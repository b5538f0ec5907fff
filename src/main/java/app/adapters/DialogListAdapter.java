/*
 * Shows an array of strings as the rows of a dialog list, one text view per row, using the app's
 * regular typeface.
 */
package app.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.orangebuddies.iPay.NL.R;

import app.util.CommonUtils;

public class DialogListAdapter extends BaseAdapter {
	String  [] items;
	private LayoutInflater inflater = null;
	Context context;
	
	public DialogListAdapter(Context context,String [] items)
	{
		this.items =   items;
		this.context = context;
		inflater = (LayoutInflater)context.
		getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}
	
	@Override
	public int getCount() {
		return items.length;
	}
	@Override
	public Object getItem(int position) {
		// getItem returns the position itself, not the string, so callers must read items by
		// index.
		return position;
	}
	@Override
	public long getItemId(int position) {
		return position;
	}
	
	@Override
	public View getView(int position, View view, ViewGroup arg2) {
		
		// A row is inflated only when no recycled view is passed in; its text is always reset for
		// the new position.
		if(view == null)
			view = inflater.inflate(R.layout.dailog_custom_list_item,null);
		
		TextView tv = (TextView)view.findViewById(R.id.txt_dailog_custom_list_item);
		
		tv.setTypeface(CommonUtils.getRegularTypeface(context));
		
		tv.setText(items[position]);
		
		LinearLayout layout = (LinearLayout)view.findViewById(R.id.layout_dailog_custom_list_item);
		
		return view;
	}
}
