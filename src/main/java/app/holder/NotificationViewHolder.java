/*
 * Sets the title and date-time text of one notification row from a HomeItems entry.
 */
package app.holder;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.orangebuddies.iPay.NL.R;

import app.model2.HomeItems;
import com.velderen.app.CBKApplication;

public class NotificationViewHolder extends RecyclerView.ViewHolder {
    public TextView titleText, dateTimeText;

    public NotificationViewHolder(View itemView) {
        super(itemView);
        ImageView image = (ImageView) itemView.findViewById(R.id.img_noti_list_icon);
        titleText = (TextView) itemView.findViewById(R.id.txt_noti_list_title);
        dateTimeText = (TextView) itemView.findViewById(R.id.txt_noti_list_date_time);
    }

    /**
     * Both texts are set only when the title is non-null and non-empty. Otherwise the views keep
     * the text they already held, which for a recycled holder is an earlier entry's.
     */
    public void bind(HomeItems items) {
        CBKApplication.instance.getTracker();
        if ((items.getTitle() != null) && (items.getTitle().length() > 0)) {
            titleText.setText(items.getTitle());
            dateTimeText.setText(items.getDateTime());
        }
    }
}
