/*
 * Shows a list of IdValue entries as rows of a single text view, each row showing the entry's
 * value field. The row count follows the list given to the constructor, and that list is read by
 * position on every bind, so changes to it appear after the list view refreshes.
 */
package app.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.orangebuddies.iPay.NL.R;

import app.database.AppDatabase;
import app.model.IdValue;

import java.util.ArrayList;

public class CityListAdapter extends BaseAdapter {
    Context context;
    ArrayList<IdValue> cities;
    public CityListAdapter(Context cxt, ArrayList<IdValue> cities) {
        this.cities = cities;
        context = cxt;
        AppDatabase.getInstance(context);
    }

    @Override
    public int getCount() {
        return this.cities.size();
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
        // A recycled row is reused as it is and only a missing row is inflated; in both cases its
        // text is overwritten below.
        View vi=convertView;
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        if (convertView == null)
            vi = inflater.inflate(R.layout.lazyadapter_citylist, null);
        IdValue city = this.cities.get(position);
        TextView city_name = (TextView) vi.findViewById(R.id.city_list_items);
        city_name.setText(city.value);
        return vi;
    }
}
