/*
 * Array adapter that renders each choice as a non-clickable explanatory row with a title,
 * subtitle, icon and picture. The layout resource given to the constructor goes only to the
 * superclass. getView always inflates its own row layout and caches the four views in a holder
 * tag. Each view is filled only if the layout provides it, so row layouts that lack some of these
 * ids still bind.
 */
package app.ui.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.orangebuddies.iPay.NL.R;

import app.model.Choice;

import java.util.List;

public class HowItWorksAdapter extends ArrayAdapter<Choice> {

    Context context;

    public HowItWorksAdapter(Context context, int resource, List<Choice> items) {
                super(context, resource, items);
        this.context = context;
    }

    @Override
    public boolean isEnabled(int position) {
        // Returning false for every position turns off clicks and selection highlighting on all
        // rows.
        return false;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Items come from the list passed to the superclass constructor.
        Choice item = getItem(position);

        HowItWorksViewHolder holder = null;
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        if (convertView == null) {
                // Inflated without a parent, so the row's root layout params come from the list
                // rather than from the XML.
                convertView = inflater.inflate(R.layout.lazyadapter_how_it_work, null);
                holder = new HowItWorksViewHolder();
            holder.description = (TextView) convertView.findViewById(R.id.desc);
            holder.title = (TextView) convertView.findViewById(R.id.title);
            holder.icon = (ImageView) convertView.findViewById(R.id.icon);
            holder.picture = (ImageView) convertView.findViewById(R.id.imageView1);
                convertView.setTag(holder);
            } else {
            holder = (HowItWorksViewHolder) convertView.getTag();
        }

        // holder is null only when a recycled view carries no holder tag; in that case the view is
        // returned unchanged.
        if(holder != null){
            // Each of these null checks lets a row layout leave out that view.
            if(holder.description != null){
                holder.description.setText(item.getSubtitle());
            }
            if(holder.title != null){
                holder.title.setText(item.getTitle());
            }
            if(holder.icon != null){
                holder.icon.setImageResource(item.getIconResId());
            }
            if(holder.picture != null){
                holder.picture.setImageResource(item.getPictureResId());
            }
        }

        return convertView;
    }

    private class HowItWorksViewHolder{
        TextView description;
        TextView title;
        ImageView icon;
        ImageView picture;
    }
}
