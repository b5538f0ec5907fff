/*
 * Holds references to a cash-mail row's subject, date, compensation, parent layout and badge
 * views. It looks them up once when the holder is built, so binding code can set them directly.
 */
package app.holder;

import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.orangebuddies.iPay.NL.R;

public class CashMailViewHolder extends RecyclerView.ViewHolder {

    public TextView subjectText;
    public TextView dateText ;
    public TextView compensationText;
    public RelativeLayout parentLayout;
    public ImageView badgeImage;

    public CashMailViewHolder(View itemView)
    {
        super(itemView);
        bindViews();
    }

    private void bindViews()
    {

        // Each lookup is cast to the widget type the layout is expected to use; a wrong type
        // throws ClassCastException at construction.
        subjectText=(TextView) itemView.findViewById(R.id.txt_subject);
        dateText=(TextView) itemView.findViewById(R.id.txt_date);
        compensationText=(TextView) itemView.findViewById(R.id.txt_compensation);
        parentLayout=(RelativeLayout) itemView.findViewById(R.id.rl_parent_cashmail_item);
        badgeImage = (ImageView) itemView.findViewById(R.id.badge_img);

    }

}
