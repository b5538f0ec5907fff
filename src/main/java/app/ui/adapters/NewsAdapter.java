/*
 * Adapter that lists news records, showing each record's second field as the date and its fourth
 * field, with user placeholders filled in, as a bold title. The inflater is obtained in the
 * constructor when a context is given, and obtained again on the first bind if it is still
 * missing.
 */
package app.ui.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.orangebuddies.iPay.NL.R;

import java.util.ArrayList;

import app.model.Record;
import app.util.CommonUtils;

public class NewsAdapter extends BaseAdapter {


    Context context;
    ArrayList<Record> news;
    private LayoutInflater inflater = null;

    public NewsAdapter(Context context, ArrayList<Record> news){
        this.news = news;
        this.context = context;
        // A null context leaves the inflater null; getView tries again once a view actually has to
        // be inflated.
        if(context != null){
            inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        }
    }

    @Override
    public int getCount() {
        return news.size();
    }

    @Override
    public Object getItem(int position) {
        return position;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            if(inflater == null){
                if(context != null){
                    inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                }
            }

            // Inflating against the parent without attaching lets the row keep the layout params
            // of its XML root.
            convertView = inflater.inflate(R.layout.fragment_news_adapter, parent, false);
        }

        TextView date = (TextView)convertView.findViewById(R.id.date);
        TextView title = (TextView)convertView.findViewById(R.id.title);

        // Regular and bold typefaces come from shared helpers and are set on each bind, whether
        // the row is new or recycled.
        date.setTypeface(CommonUtils.getRegularTypeface(context));
        title.setTypeface(CommonUtils.getBoldTypeface(context));

        Record record = news.get(position);
        // Placeholders in the title are replaced before display, while the date is shown exactly
        // as stored.
        title.setText(CommonUtils.fillUserPlaceholders(record.fourth));
        date.setText(record.second);

        return convertView;
    }
}
