/*
 * Binds a list of winner pairs to RecyclerView rows. onCreateViewHolder inflates
 * competition_winner_list_item into a CompetitionWinnerViewHolder, and onBindViewHolder fills the
 * name and avatar. The list is kept by reference, so changes the caller makes show up on the next
 * bind.
 */
package app.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.orangebuddies.iPay.NL.R;

import java.util.ArrayList;

import app.holder.CompetitionWinnerViewHolder;
import app.model.PairHolder;
import app.util.ImageLoader;

/** The winners of a finished competition: each PairHolder is a name (first) and an avatar URL (second). */
public class WinnerAdapter extends RecyclerView.Adapter<CompetitionWinnerViewHolder> {

    private final Context context;
    private final ArrayList<PairHolder> winners;

    public WinnerAdapter(Context context, ArrayList<PairHolder> winners) {
        this.context = context;
        this.winners = winners;
    }

    @Override
    public CompetitionWinnerViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new CompetitionWinnerViewHolder(LayoutInflater.from(context).inflate(R.layout.competition_winner_list_item, parent, false));
    }

    @Override
    public void onBindViewHolder(CompetitionWinnerViewHolder holder, int position) {
        holder.winnerNameText.setText(winners.get(position).getFirst());
        // Resets the avatar to the default user drawable before the URL load, so a reused holder
        // starts from that image rather than the previous winner's.
        holder.winnerAvatar.setImageResource(R.drawable.user);
        new ImageLoader().loadUserImage(winners.get(position).getSecond(), holder.winnerAvatar, context);
    }

    @Override
    public int getItemCount() {
        // The row count is the list size, so an empty list shows no rows.
        return winners.size();
    }
}
