/*
 * Shows email preference items as checkable rows. The constructor first writes selectedValues into
 * the items' active flags. Each checkbox then writes its state straight back into its item, so the
 * list always holds the current choice. preferences is static, so each new adapter replaces the
 * list for every instance.
 */
package app.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.TextView;

import com.orangebuddies.iPay.NL.R;

import java.util.ArrayList;

import app.model.Item;

public class EmailPrefAdapter extends BaseAdapter {

	public static ArrayList<Item> preferences;
	public ArrayList<String> selectedValues;

	LayoutInflater inflater;
	
	/**
	 * A single "off" entry clears every item. Otherwise the entries are scanned in order: an id
	 * matching the record id sets the item active, and an "off" entry resets it. So ["off","3"]
	 * activates record 3, while ["3","off"] leaves it inactive. Any other non-numeric entry makes
	 * parseInt throw.
	 */
	private void applySelection() {
		if (selectedValues.size() == 1
				&& selectedValues.get(0).equals("off")) {
			for (int i = 0; i < preferences.size(); i++) {
				preferences.get(i).setActive(false);
			}
		} else {
			for (int i = 0; i < preferences.size(); i++) {
				boolean checkboxSelected = false;
				for (int j = 0; j < selectedValues.size(); j++) {
					if(selectedValues.get(j).equalsIgnoreCase("off"))
						checkboxSelected = false;
					else if (Integer.parseInt(selectedValues.get(j)) == preferences
							.get(i).getRecordId()) {
						checkboxSelected = true;
					} 
				}
				preferences.get(i).setActive(checkboxSelected);
			}
		}
	}

	public EmailPrefAdapter(Context context, ArrayList<Item> preferences,
			ArrayList<String> selectedValues) {
		EmailPrefAdapter.preferences = preferences;
		this.selectedValues = selectedValues;
		inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

		applySelection();
	}

	@Override
	public int getCount() {
		return preferences.size();
	}

	@Override
	public Object getItem(int position) {
		return preferences.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	TextView nameView;
	CheckBox checkBox;

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {

		// A new row is inflated on every call and convertView is ignored, so each checkbox
		// listener is bound to exactly one position.
		View view = inflater.inflate(R.layout.list_preferences_item, null);
		nameView = (TextView) view.findViewById(R.id.tv_email_pref_name);
		checkBox = ((CheckBox) view.findViewById(R.id.chkbox_email_pref));
		nameView.setText(preferences.get(position).getName());
		checkBox.setChecked(preferences.get(position).isActive());

		checkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton buttonView,
					boolean isChecked) {
				if (isChecked) {
					preferences.get(position).setActive(true);
				} else {
					preferences.get(position).setActive(false);
				}
			}
		});
		return view;
	}
}
