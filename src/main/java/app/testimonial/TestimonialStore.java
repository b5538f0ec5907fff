/*
 * Shows the competitions screen as a list that is filled once the contests request answers. The
 * request runs asynchronously from onCreateView, and its callback fills the static contests list,
 * toggles the empty view and attaches a fresh adapter. The adapter never keeps its own copy: both
 * its count and each bound row read the static field, so the rows follow whatever list is assigned
 * there.
 */
package app.testimonial;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.orangebuddies.iPay.NL.R;
import com.velderen.general.ResultStatus;
import com.velderen.right_menu.more.activities.CompetitionDetail;

import java.util.ArrayList;

import app.api.ApiService;
import app.callback.ResultListener;
import app.holder.CompetitionViewHolder;
import app.model.Contest;
import app.ui.PagedList;
import app.util.ActivityTransitions;
import app.util.CommonUtils;
import app.util.ImageLoader;

/**
 * The competitions screen: the contests the server gives, running ones first; a tap opens
 * CompetitionDetail. contests is the list it shows, which CompetitionDetail marks answered after a
 * join (the name is the one CompetitionDetail uses).
 */
public class TestimonialStore extends Fragment {

    /**
     * Each load replaces this list rather than clearing it; since it is static, it outlives this
     * fragment and is shared with the detail screen.
     */
    public static ArrayList<Contest> contests = new ArrayList<>();

    private RecyclerView list;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.fragment_competitions, container, false);
        list = root.findViewById(R.id.rv_competitions);
        list.setLayoutManager(new LinearLayoutManager(getActivity()));
        final TextView empty = root.findViewById(R.id.competitions_empty_view);
        // The answer arrives after onCreateView has returned, so the callback works through the
        // captured list and empty views.
        new ApiService(getActivity()).loadContests(new ResultListener() {
            @Override
            public void onResult(Object result) {
                PagedList<Contest> loaded = (PagedList<Contest>) result;
                // FAILURE shows the server's errorMessage, and any other non-success status shows
                // the generic message; the loaded list is still assigned and shown afterwards.
                if (loaded.pagination != ResultStatus.SUCCESS) {
                    CommonUtils.showMessageDialog(getActivity(), loaded.pagination == ResultStatus.FAILURE ? loaded.errorMessage
                            : CommonUtils.getStringWithAppName(getActivity(), R.string.SOMETHING_WENT_WRONG_MSG));
                }
                contests = loaded;
                // The empty text shows only when the loaded list has no contests.
                empty.setVisibility(contests.isEmpty() ? View.VISIBLE : View.GONE);
                // A new adapter is attached on every load, so the rows are rebuilt from the newly
                // assigned list.
                list.setAdapter(new ContestAdapter());
            }
        });
        return root;
    }

    private class ContestAdapter extends RecyclerView.Adapter<CompetitionViewHolder> {

        @Override
        public CompetitionViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return new CompetitionViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.competition_list_item, parent, false));
        }

        @Override
        public void onBindViewHolder(CompetitionViewHolder holder, int position) {
            // Binding and getItemCount both read the static field, so a row can never point past
            // the end of the list it counts.
            final Contest contest = contests.get(position);
            holder.titleText.setText(contest.title);
            holder.shortDescText.setText(android.text.Html.fromHtml(contest.shortDesc));
            holder.startDateText.setText(contest.startDate);
            holder.endDateText.setText(contest.expireDate);
            new ImageLoader().loadImage(R.drawable.empty_frame, contest.thumbPath, holder.competitionImage, getActivity());
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent detail = new Intent(getActivity(), CompetitionDetail.class);
                    // Putting the contest into the Intent as an extra requires Contest to be
                    // Serializable or Parcelable.
                    detail.putExtra("CompetitionDetail", contest);
                    startActivity(detail);
                    ActivityTransitions.applyTransition(getActivity());
                }
            });
        }

        @Override
        public int getItemCount() {
            return contests.size();
        }
    }
}
