/*
 * Drives an expandable list of payment offers grouped by title: groupTitles fixes the group order,
 * and childItemsByGroup maps each title to its offers. Child rows show the offer's reference id, a
 * date and an amount. Group headers use one layout for the first group and another for the rest. A
 * group with no offers keeps its header but shrinks it to zero size and hides the title, so empty
 * groups take no room. Every group title must be a key in the map, or getChild and
 * getChildrenCount throw NullPointerException.
 */
package app.ui.adapters;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.orangebuddies.iPay.NL.R;

import app.model.Offer;
import app.util.CommonUtils;

import java.util.ArrayList;
import java.util.HashMap;

public class PaymentDetailsExpandableAdapter extends BaseExpandableListAdapter {

    String title;
    ArrayList<String> groupTitles;
    private LayoutInflater inflater = null;
    private Context context;
    HashMap<String,ArrayList<Offer>> childItemsByGroup;

    public PaymentDetailsExpandableAdapter(Context _context, ArrayList<String> _groupTitles, HashMap<String,ArrayList<Offer>> _childItemsByGroup) {
        context = _context;
        inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        groupTitles =_groupTitles;
        childItemsByGroup=_childItemsByGroup;
        this.title=this.title;
    }

    public Object getChild(int groupPosition, int childPosition) {
        // Looks the group's title up in the map, then indexes its offers.
        Object child=childItemsByGroup.get(groupTitles.get(groupPosition)).get(childPosition);
        return child;
    }

    public long getChildId(int groupPosition, int childPosition) {
        return childPosition;
    }

    public View getChildView(final int groupPosition, final int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
        // A recycled child view passed in by the list is reused, so every text below is rewritten
        // on each call.
        if(convertView==null){
            LayoutInflater infalInflater = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            convertView = infalInflater.inflate(R.layout.payment_status_child_layout, null);
        }

        Offer o=(Offer) getChild(groupPosition, childPosition);


        TextView id=(TextView)convertView.findViewById(R.id.txt_payment_status_child_layout_row_id);
        TextView date=(TextView)convertView.findViewById(R.id.txt_payment_status_child_layout_row_date);
        TextView amount=(TextView)convertView.findViewById(R.id.txt_payment_status_child_layout_row_amount);

        id.setTypeface(CommonUtils.getRegularTypeface(context));
        date.setTypeface(CommonUtils.getRegularTypeface(context));
        amount.setTypeface(CommonUtils.getRegularTypeface(context));

        String expandableDate="";
        try{
            // For an offer named "betaald" in any case, the date comes from details; otherwise it
            // comes from dateCreated. Only the part before the first space is kept, so "A B"
            // becomes "A". A null name or date is caught and leaves the date text empty.
            String fullDate=o.name.equalsIgnoreCase("betaald")?o.details:o.dateCreated;
            expandableDate=fullDate.split(" ")[0];
        }catch(Exception e){

        }
        id.setText(""+o.referenceId);
        date.setText(expandableDate);

        // The amount is parsed from the currencySymbol field. Non-numeric text throws
        // NumberFormatException here, outside the try above.
        float total=Float.parseFloat(o.currencySymbol);
        String totalPriceFormatted= CommonUtils.formatCurrency(context,"",total,3);
        // Shown as a space, the euro sign, then the formatted amount.
        amount.setText(" "+context.getString(R.string.EURO_CURRENCY_SIGN)+totalPriceFormatted);

        return convertView;
    }

    public int getChildrenCount(int groupPosition) {
        // Same map lookup as getChild; this count decides whether a header is shown or collapsed.
        return childItemsByGroup.get(groupTitles.get(groupPosition)).size();
    }

    public Object getGroup(int groupPosition) {
        return groupTitles.get(groupPosition);
    }

    public int getGroupCount() {
        return groupTitles.size();
    }

    public long getGroupId(int groupPosition) {
        return groupPosition;
    }

    public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
        String groupTitle = (String) getGroup(groupPosition);
        View view = null;

        // Group 0 uses payment_status_group_layout and the others use
        // payment_status_group_layout2. A new header view is inflated on each call.
        if(groupPosition==0) {
            // An empty group's header layout is set to zero width and height, and its title is
            // hidden.
            if(getChildrenCount(groupPosition)==0){
                view = inflater.inflate(R.layout.payment_status_group_layout, null);
                RelativeLayout layout=(RelativeLayout)view.findViewById(R.id.grp_layout_1_RE);
                TextView txt = (TextView) view.findViewById(android.R.id.text1);

                layout.getLayoutParams().height = 0;
                layout.getLayoutParams().width= 0;

                txt.setVisibility(View.GONE);
            }else {
                view = inflater.inflate(R.layout.payment_status_group_layout, null);
                TextView txt = (TextView) view.findViewById(android.R.id.text1);
                // Non-empty groups show their title over a transparent background.
                txt.setBackgroundColor(Color.TRANSPARENT);
                txt.setText(groupTitles.get(groupPosition));
            }
        }else {

            if(this.getChildrenCount(groupPosition)==0){

                view = inflater.inflate(R.layout.payment_status_group_layout2, null);
                RelativeLayout layout=(RelativeLayout)view.findViewById(R.id.grp_layout_1_RE);
                TextView txt = (TextView) view.findViewById(android.R.id.text1);

                layout.getLayoutParams().height = 0;
                layout.getLayoutParams().width= 0;

                txt.setVisibility(View.GONE);

            }else{
                view = inflater.inflate(R.layout.payment_status_group_layout2, null);
                TextView txt = (TextView) view.findViewById(android.R.id.text1);
                txt.setBackgroundColor(Color.TRANSPARENT);
                txt.setText(groupTitles.get(groupPosition));
            }
        }


        return view;
    }

    public boolean hasStableIds() {
        // Ids are positions, so they are not stable when the data changes.
        return false;
    }

    public boolean isChildSelectable(int groupPosition, int childPosition) {
        // Every offer row can be selected.
        return true;
    }

}
