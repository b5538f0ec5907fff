/*
 * Holds the title text of a list section header row, found once at construction.
 */
package app.holder;

import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.orangebuddies.iPay.NL.R;

public class ListTitleViewHolder extends RecyclerView.ViewHolder {

    public TextView titleText;

    public ListTitleViewHolder(View view)
    {
        super(view);
        titleText=(TextView) view.findViewById(R.id.list_title);
    }
}
