/*
 * Expandable list adapter that shows contact groups as headers and their entries as child rows.
 * Each group is a map whose "NAME_COLUMN" value is the header text. Children are kept as one list
 * per group, indexed in step with the groups list, and each child row shows the holder's second
 * field. The first group uses its own header layout and later groups use a second one; group views
 * are inflated fresh on each call instead of being recycled.
 */
package app.ui.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.TextView;

import com.orangebuddies.iPay.NL.R;

import java.util.List;
import java.util.Map;

import app.model.DataHolder;

public class ContactUsAdapter extends BaseExpandableListAdapter {

    private LayoutInflater inflater = null;
    private List<Map<String, String>> groups;
    private List<List<DataHolder>> children;

    public ContactUsAdapter(Context context, List<Map<String, String>> groups,
                            List<List<DataHolder>> children) {
        inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        this.groups = groups;
        this.children = children;
    }


    @Override
    public Object getChild(int groupPosition, int childPosition) {
        // The outer index must line up with the group index, so children needs one inner list per
        // group, even if that list is empty.
        return children.get(groupPosition).get(childPosition);
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        return childPosition;
    }

    @Override
    public View getChildView(int groupPosition, int childPosition, boolean isLastChild,
                             View convertView, ViewGroup parent) {
        //get convertView for the child view
        View view = null;
        // With zero children nothing is inflated and null is returned.
        if (getChildrenCount(groupPosition) > 0) {
            if(convertView == null){
                view = inflater.inflate(R.layout.contact_us_child_layout2, null);    //inflate the layout
            }
            else{
                // A recycled child view is reused as is; only its text is rewritten.
                view = convertView;
            }
            TextView text = (TextView) view.findViewById(R.id.nature); //get text containing id and name
            text.setText(children.get(groupPosition).get(childPosition).second); //set the text view text
        }

        return view;
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        return children.get(groupPosition).size();
    }

    @Override
    public Object getGroup(int groupPosition) {
        return groups.get(groupPosition);
    }

    @Override
    public int getGroupCount() {
        return groups.size();
    }

    @Override
    public long getGroupId(int groupPosition) {
        return groupPosition;
    }

    @Override
    public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
        //get convertView for the groups view
        View view = null;
        // Position 0 gets a distinct header layout, and every other position gets the second
        // layout.
        if(groupPosition==0){
            view = inflater.inflate(R.layout.contact_us_group_layout, null);
        }
        else
        {
            view = inflater.inflate(R.layout.contact_us_group_layout2, null);
        }
        // Both header layouts must contain a TextView with the platform id text1, or this lookup
        // finds nothing.
        TextView text = (TextView) view.findViewById(android.R.id.text1); //get text containing group name
        text.setText(groups.get(groupPosition).get("NAME_COLUMN")); //set the text view text
        return view;
    }

    @Override
    public boolean hasStableIds() {
        // The ids are the positions themselves, so they stay stable only while the groups and
        // children lists keep their order.
        return true;
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        return true;
    }



}
