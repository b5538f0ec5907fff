/*
 * Fills a ListView of FAQ entries from a list of Detail objects, showing either each entry's label
 * or its text depending on mode. Rows are inflated once and then reused through convertView, and
 * the shown string passes through CommonUtils.fillUserPlaceholders first.
 */
package app.ui.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.orangebuddies.iPay.NL.R;

import app.model.Detail;
import app.util.CommonUtils;

import java.util.ArrayList;

public class FaqListAdapter extends BaseAdapter {

    ArrayList<Detail> topics;
    Context context;
    /**
     * Compared ignoring case with "top" and "cat"; must be non-null, or getView throws.
     */
    String mode;

    public FaqListAdapter(Context context, ArrayList<Detail> topics, String mode) {

        this.topics = topics;
        this.context = context;
        this.mode = mode;

    }

    @Override
    public int getCount() {
        return topics.size();
    }

    @Override
    public Object getItem(int position) {
        // Returns null for every position, so row data is read from topics, as getView does.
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

        if (convertView == null) {
            convertView = inflater.inflate(R.layout.lazyadatper_faqlist,
                    null);

        }

        TextView tv = (TextView) convertView.findViewById(R.id.text);

        Detail detail = topics.get(position);

        // "top" shows detail.label and "cat" shows detail.text; any other mode sets no text on the
        // row.
        if (mode.equalsIgnoreCase("top")) {
            tv.setText(CommonUtils.fillUserPlaceholders(detail.label));
        } else if (mode.equalsIgnoreCase("cat")) {
            tv.setText(CommonUtils.fillUserPlaceholders(detail.text));
        }

        tv.setTypeface(CommonUtils.getRegularTypeface(context));
        return convertView;
    }


}
