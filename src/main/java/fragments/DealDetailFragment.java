/*
 * Shows one shop deal as a page. newInstance packs the StoreDeal into the fragment's arguments
 * under the key "deal", and onCreateView reads it back under the same key to fill the name,
 * cash-back and old-commission texts and to start loading the deal's image. Because the deal
 * travels in the arguments rather than in a field, a page the framework rebuilds still gets its
 * deal.
 */
package fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.orangebuddies.iPay.NL.R;

import app.deal.StoreDeal;
import app.util.ImageLoader;

/**
 * One page of ItemPagerAdapter: a shop's deal, with its logo, name, cash-back and former
 * commission.
 */
public class DealDetailFragment extends Fragment {

    public static DealDetailFragment newInstance(StoreDeal deal) {
        DealDetailFragment fragment = new DealDetailFragment();
        Bundle args = new Bundle();
        args.putSerializable("deal", deal);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.cashback_homescreen, container, false);
        // Needs a fragment made by newInstance: with no arguments, or no deal under "deal", the
        // calls below throw.
        StoreDeal deal = (StoreDeal) getArguments().getSerializable("deal");
        ((TextView) view.findViewById(R.id.txt_cashback_homescreen_description)).setText(deal.getName());
        ((TextView) view.findViewById(R.id.txt_cashback_homescreen_newcomission)).setText(deal.getCashBack());
        ((TextView) view.findViewById(R.id.txt_cashback_homescreen_oldcomission)).setText(deal.getOldCommission());
        // Shows the empty-frame drawable until the image from the deal's URL loads into the view.
        new ImageLoader().loadImage(R.drawable.empty_frame, deal.getImageUrl(),
                (ImageView) view.findViewById(R.id.img_cashback_homescreen), getActivity());
        return view;
    }
}
