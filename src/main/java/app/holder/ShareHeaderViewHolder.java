/*
 * Holds the single header text view of a share list, looked up once so an adapter can set its
 * text.
 */
package app.holder;

import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.orangebuddies.iPay.NL.R;

public class ShareHeaderViewHolder extends RecyclerView.ViewHolder {

    public TextView headerText;

    public ShareHeaderViewHolder(View itemView) {
        super(itemView);
        headerText = (TextView)itemView.findViewById(R.id.delen_top_text);
    }
}
