/*
 * Holds the winner name text and avatar image of a competition winner row, looked up once when the
 * holder is created.
 */
package app.holder;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.orangebuddies.iPay.NL.R;

public class CompetitionWinnerViewHolder extends RecyclerView.ViewHolder {

    public TextView winnerNameText ;
    public ImageView winnerAvatar;

    public CompetitionWinnerViewHolder(View view)
    {
        super(view);

        bindViews();
    }

    private void bindViews() {

        // The lookups run on itemView, the view passed to the constructor.
        winnerNameText=(TextView) itemView.findViewById(R.id.competition_winner_name);
        winnerAvatar= (ImageView) itemView.findViewById(R.id.competition_winner_avatar);

    }
}
