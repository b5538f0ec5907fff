/*
 * Shows a static explanation page with an optional bundled video and five text links that open web
 * pages. onCreateView inflates the layout, looks up every view, applies fonts and registers the
 * fragment as the click and video-prepared listener, so bindViews must run before the other two
 * setup steps. Depending on the Feature flag named by ContentTypes.noVideo, the video is either
 * hidden or given its source and controller; onPrepared then sizes it and leaves it paused 100 ms
 * in. Link clicks are mapped by view id to URL string resources and handed to the system as view
 * intents.
 */
package app.ui3;

import android.content.Intent;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.MediaController;
import android.widget.TextView;
import android.widget.VideoView;

import androidx.fragment.app.Fragment;

import com.orangebuddies.iPay.NL.R;

import app.util.CommonUtils;
import app.util.ContentTypes;
import app.config.Feature;

public class HowItWorksVideoFragment extends Fragment implements MediaPlayer.OnPreparedListener, View.OnClickListener {
    /**
     * All view fields are assigned in bindViews; if an id is missing from fragment_how_it_works2,
     * findViewById returns null and the later setup calls on that field throw.
     */
    VideoView video;
    TextView headerText;
    TextView headerExplanation;
    TextView headerTitle;
    TextView headerTitleDetail;
    TextView headerLink1;
    TextView headerLink2;
    TextView headerTitle2;
    TextView headerTitle2Detail;
    TextView headerLink3;
    TextView headerTitle3;
    TextView headerTitle3Detail;
    TextView headerLink4;
    TextView headerTitle4;
    TextView headerTitle4Detail;
    TextView headerLink5;

    private void bindViews(View v) {
        headerText = (TextView) v.findViewById(R.id.txt_how_it_works2_header_text);
        headerExplanation = (TextView) v.findViewById(R.id.txt_how_it_works2_header_text_explanation);
        headerTitle = (TextView) v.findViewById(R.id.txt_how_it_works2_header_title);
        headerTitleDetail = (TextView) v.findViewById(R.id.txt_how_it_works2_header_title_detail);
        headerLink1 = (TextView) v.findViewById(R.id.txt_how_it_works2_header_title_link1);
        headerLink2 = (TextView) v.findViewById(R.id.txt_how_it_works2_header_title_link2);
        headerTitle2 = (TextView) v.findViewById(R.id.txt_how_it_works2_header_title_2);
        headerTitle2Detail = (TextView) v.findViewById(R.id.txt_how_it_works2_header_title_2_detail);
        headerLink3 = (TextView) v.findViewById(R.id.txt_how_it_works2_header_title_link3);
        headerTitle3 = (TextView) v.findViewById(R.id.txt_how_it_works2_header_title_3);
        headerTitle3Detail = (TextView) v.findViewById(R.id.txt_how_it_works2_header_title_3_detail);
        headerLink4 = (TextView) v.findViewById(R.id.txt_how_it_works2_header_title_link4);
        headerTitle4 = (TextView) v.findViewById(R.id.txt_how_it_works2_header_title_4);
        headerTitle4Detail = (TextView) v.findViewById(R.id.txt_how_it_works2_header_title_4_detail);
        headerLink5 = (TextView) v.findViewById(R.id.txt_how_it_works2_header_title_link5);
        video = (VideoView) v.findViewById(R.id.fragment_how_it_work2_video);

    }

    private void setListeners() {
        // The video listener is set even when the video is later hidden; onPrepared only runs once
        // a URI has been given, which happens only in the video branch of onCreateView.
        video.setOnPreparedListener(this);
        headerLink1.setOnClickListener(this);
        headerLink2.setOnClickListener(this);
        headerLink3.setOnClickListener(this);
        headerLink4.setOnClickListener(this);
        headerLink5.setOnClickListener(this);
    }


    /**
     * Titles use the bold typeface, and every explanation, detail and link line uses the regular
     * one.
     */
    private void applyTypefaces() {
        headerText.setTypeface(CommonUtils.getRegularTypeface(getActivity()));
        headerExplanation.setTypeface(CommonUtils.getRegularTypeface(getActivity()));
        headerTitle.setTypeface(CommonUtils.getBoldTypeface(getActivity()));
        headerTitleDetail.setTypeface(CommonUtils.getRegularTypeface(getActivity()));
        headerLink1.setTypeface(CommonUtils.getRegularTypeface(getActivity()));
        headerLink2.setTypeface(CommonUtils.getRegularTypeface(getActivity()));
        headerTitle2.setTypeface(CommonUtils.getBoldTypeface(getActivity()));
        headerTitle2Detail.setTypeface(CommonUtils.getRegularTypeface(getActivity()));
        headerLink3.setTypeface(CommonUtils.getRegularTypeface(getActivity()));
        headerTitle3.setTypeface(CommonUtils.getBoldTypeface(getActivity()));
        headerTitle3Detail.setTypeface(CommonUtils.getRegularTypeface(getActivity()));
        headerLink4.setTypeface(CommonUtils.getRegularTypeface(getActivity()));
        headerTitle4.setTypeface(CommonUtils.getBoldTypeface(getActivity()));
        headerTitle4Detail.setTypeface(CommonUtils.getRegularTypeface(getActivity()));
        headerLink5.setTypeface(CommonUtils.getRegularTypeface(getActivity()));
    }

    private void openUrl(String url) {
        // ACTION_VIEW with a parsed URI lets the system choose the handling app; if none is
        // installed, startActivity throws ActivityNotFoundException.
        Intent i = new Intent(Intent.ACTION_VIEW);
        i.setData(Uri.parse(url));
        startActivity(i);
    }

    @Override
    public void onClick(View v) {
        // Each link view id selects its own URL string resource; clicks from any other view fall
        // through without effect.
        switch (v.getId()) {
            case R.id.txt_how_it_works2_header_title_link1:
                openUrl(getString(R.string.HOW_IT_WORKS2_LINK_1_URL));
                break;
            case R.id.txt_how_it_works2_header_title_link2:
                openUrl(getString(R.string.HOW_IT_WORKS2_LINK_2_URL));
                break;
            case R.id.txt_how_it_works2_header_title_link3:
                openUrl(getString(R.string.HOW_IT_WORKS2_LINK_3_URL));
                break;
            case R.id.txt_how_it_works2_header_title_link4:
                openUrl(getString(R.string.HOW_IT_WORKS2_LINK_4_URL));
                break;
            case R.id.txt_how_it_works2_header_title_link5:
                openUrl(getString(R.string.HOW_IT_WORKS2_LINK_5_URL));
                break;
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_how_it_works2, container, false);
        bindViews(v);
        applyTypefaces();
        setListeners();

        // When the flag is false, only the VideoView is hidden; the text and links still show.
        if (!CommonUtils.getStaticBooleanFieldOrTrue(Feature.class, ContentTypes.noVideo)) {
            video.setVisibility(View.GONE);
        } else {
            // The source URI combines the app's package name with the raw resource id of the
            // bundled video.
            video.setVideoURI(Uri.parse("android.resource://" + getActivity().getPackageName() + "/" + R.raw.ipay_uitleg1));
            video.setMediaController(new MediaController(getActivity()));
        }

        return v;
    }


    @Override
    public void onPrepared(MediaPlayer mediaPlayer) {
        // Gives the video the full parent width and its natural height once its size is known.
        video.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
        // Starting and pausing right away, then seeking to 100 ms, leaves the player paused near
        // the start rather than playing on its own.
        video.start();
        video.pause();
        video.requestFocus();
        video.seekTo(100);
    }
}
