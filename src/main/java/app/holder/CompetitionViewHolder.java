/*
 * Holds a competition row's image, title, short description, start date and end date views.
 * bindViews finds them once in the constructor, so binding code can set them directly.
 */
package app.holder;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.orangebuddies.iPay.NL.R;

public class CompetitionViewHolder extends RecyclerView.ViewHolder {

    public ImageView competitionImage ;
    public TextView titleText;
    public TextView shortDescText;
    public TextView startDateText;
    public TextView endDateText;

    public CompetitionViewHolder(View itemView) {
        super(itemView);

        bindViews();
    }

    private void bindViews() {

        // Each lookup is cast to the type the layout is expected to use; a wrong type fails when
        // the holder is created.
        competitionImage=(ImageView) itemView.findViewById(R.id.iv_competition);
        titleText=(TextView) itemView.findViewById(R.id.title);
        shortDescText=(TextView) itemView.findViewById(R.id.shortDesc);
        startDateText=(TextView) itemView.findViewById(R.id.start_date);
        endDateText=(TextView) itemView.findViewById(R.id.end_date);
    }
}
