/*
 * Shows an explanation screen: a ListView whose rows are built from the parallel arrays in
 * HowItWorksData, topped by an inflated header that may hold a bundled video. onCreateView binds
 * the list, inflates the header, sets its fonts, then either hides the video container or prepares
 * the video, depending on the Feature flag named by ContentTypes.noVideo, and adds the header to
 * the list. The fragment itself receives the video's prepared callback, which resizes the view and
 * leaves it paused.
 */
package app.ui3;

import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.MediaController;
import android.widget.TextView;
import android.widget.VideoView;

import androidx.fragment.app.Fragment;

import com.orangebuddies.iPay.NL.R;

import app.model.Choice;

import app.util.CommonUtils;
import app.util.ContentTypes;
import app.ui.adapters.HowItWorksAdapter;
import app.config.Feature;
import app.config.HowItWorksData;

import java.util.ArrayList;
import java.util.List;

public class HowItWorksFragment extends Fragment implements MediaPlayer.OnPreparedListener {

    ListView list;
    VideoView video;

    TextView headerText;
    TextView headerExplanation;

    LinearLayout videoContainer;
    public String[] titles;
    public String[] descriptions;
    View header;
    /**
     * Rows for the list adapter, rebuilt from scratch on every loadItems call.
     */
    List<Choice> items;


    /**
     * The item count is descriptions.length. titles, HowItWorksData.icons and
     * HowItWorksData.pictures must be at least that long, or the loop throws
     * ArrayIndexOutOfBoundsException.
     */
    private void loadItems() {
        titles = HowItWorksData.titles;
        descriptions = HowItWorksData.descriptions;
        items = new ArrayList<>();
        for (int i = 0; i < descriptions.length; i++) {
            Choice item = new Choice(HowItWorksData.pictures[i], HowItWorksData.icons[i], titles[i], descriptions[i]);
            items.add(item);
        }

        HowItWorksAdapter adapter = new HowItWorksAdapter(getActivity(), R.layout.lazyadapter_how_it_work, items);
        list.setAdapter(adapter);
    }

    private void setupVideo() {
        // The prepared listener is registered before the URI is set, so onPrepared is in place
        // when preparation finishes.
        setVideoListener();
        // The URI combines this app's package name with the raw resource id, addressing the video
        // file bundled in the app.
        video.setVideoURI(Uri.parse("android.resource://" + getActivity().getPackageName() + "/" + R.raw.ipay_uitleg1));
        video.setMediaController(new MediaController(getActivity()));
        video.requestFocus();
        video.seekTo(100);
    }

    private void bindHeader() {
        // Inflated with no parent because the view is later handed to ListView.addHeaderView
        // rather than attached to a layout directly.
        header = getActivity().getLayoutInflater().inflate(
                R.layout.how_it_works_header_video, null);

        video = (VideoView) header
                .findViewById(R.id.fragment_how_it_works_video);
        headerText = (TextView) header.findViewById(R.id.header_text);
        headerExplanation = (TextView) header
                .findViewById(R.id.txt_fragment_how_it_works_header_text_explanation);
        videoContainer = (LinearLayout) header
                .findViewById(R.id.fragment_how_it_works_video_view);

    }

    private void bindList(View v) {
        list = (ListView) v.findViewById(R.id.fragment_how_it_works_list);
    }

    private void setVideoListener() {
        video.setOnPreparedListener(this);
    }

    private void applyTypefaces() {
        headerText.setTypeface(CommonUtils.getRegularTypeface(getActivity()));
        headerExplanation.setTypeface(CommonUtils
                .getRegularTypeface(getActivity()));

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_how_it_works, container, false);
        bindList(v);
        bindHeader();
        applyTypefaces();

        // On KitKat and older, ListView.addHeaderView must be called before setAdapter, so the
        // header is added before loadItems sets the adapter; newer versions allow the reverse
        // order used in the else branch.
        if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.KITKAT) {
            // When the flag is false, the whole video container is hidden and no video is loaded;
            // otherwise the video is set up.
            if (!CommonUtils.getStaticBooleanFieldOrTrue(Feature.class, ContentTypes.noVideo)) {
                videoContainer.setVisibility(View.GONE);
            } else {
                setupVideo();
            }
            if (header != null) {
                list.addHeaderView(header);
            }
            loadItems();
        } else {
            loadItems();

            if (!CommonUtils.getStaticBooleanFieldOrTrue(Feature.class, ContentTypes.noVideo)) {
                videoContainer.setVisibility(View.GONE);
            } else {
                setupVideo();
            }
            if (header != null) {
                list.addHeaderView(header);
            }
        }
        return v;
    }

    @Override
    public void onPrepared(MediaPlayer mediaPlayer) {
        // Widens the video to the parent's width once it is prepared; start followed by pause
        // leaves it paused instead of playing on open.
        video.setLayoutParams(new LinearLayout.LayoutParams(ListView.LayoutParams.MATCH_PARENT, ListView.LayoutParams.WRAP_CONTENT));
        video.start();
        video.pause();
    }
}
