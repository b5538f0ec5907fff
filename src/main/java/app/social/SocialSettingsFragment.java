/*
 * Builds a settings screen that shows whether Facebook and Twitter accounts are linked, based on
 * the usernames stored in AppDatabase. For each network, a null stored name shows a link prompt
 * with a sign-in label; otherwise it shows the name with a sign-out label. Tapping the row starts
 * login when unlinked and the device is online. Tapping the label logs out when linked, clearing
 * the stored name and resetting both labels, and starts login otherwise. Every handler re-reads
 * the stored name at click time, so it sees changes made since the view was created.
 */
package app.social;

import android.app.Activity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.orangebuddies.iPay.NL.R;

import app.callback.NetworkUtil;
import app.auth2.FacebookHelper;
import app.auth2.TwitterHelper;
import app.database.AppDatabase;
import app.util.CommonUtils;

public class SocialSettingsFragment extends Fragment {

    /**
     * Public view fields, assigned in onCreateView and updated by the Twitter sign-out handler.
     */
    public RelativeLayout twitterLayout;
    public TextView twitterNameText;

    public RelativeLayout facebookLayout;
    TwitterHelper twitterAuth;

    public TextView twitterLogoutText;
    /**
     * Static, so these hold the views of the most recently created instance and are reachable
     * without an instance.
     */
    public static TextView facebookNameText, facebookLogoutText;
    /**
     * Source of stored usernames, where null means the account is not linked.
     */
    AppDatabase socialSession;

    Activity activity;


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        setHasOptionsMenu(true);
        socialSession = AppDatabase.getInstance(getActivity().getApplicationContext());
        activity = getActivity();
        View rootView = inflater.inflate(R.layout.social_settings, container, false);
        // The helper receives this fragment as well as the activity.
        twitterAuth = new TwitterHelper(getActivity(), this);

        facebookLayout = rootView.findViewById(R.id.social_settings_facebooklayout);
        facebookNameText = (TextView) rootView.findViewById(R.id.social_settings_facebooklayout_name);
        // This one value sets both Facebook labels: the name text and the sign-in or sign-out
        // text.
        String faceUser = socialSession.getFacebookUsername();
        if (faceUser == null) {
            // user not login with facebook
            facebookNameText.setText(CommonUtils.getStringWithAppName(activity, R.string.LINK_FACEBOOK_LABEL_STRING));
        } else {
            // user login with facebook
            facebookNameText.setText(faceUser);
        }

        facebookNameText.setTypeface(CommonUtils.getBoldTypeface(getActivity()));

        facebookLogoutText = (TextView) rootView.findViewById(R.id.social_settings_facebooklayout_logout);
        if (faceUser == null)
            facebookLogoutText.setText(CommonUtils.getStringWithAppName(activity, R.string.SOCIAL_SETTING_SIGN_IN_STRING));
        else
            facebookLogoutText.setText(CommonUtils.getStringWithAppName(activity, R.string.SOCIAL_SETTING_SIGN_OUT_STRING));

        facebookLogoutText.setTypeface(CommonUtils.getBoldTypeface(getActivity()));


        // Acts only when unlinked; a tap while linked does nothing.
        facebookLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Read again here rather than reusing the value captured at creation, so a logout
                // done after the view was built is seen.
                String faceUser = socialSession.getFacebookUsername();
                if (faceUser == null) {
                    if(NetworkUtil.isConnected2(getActivity())) {
                        FacebookHelper.getInstance(getActivity()).logInToPublish();
                    }else{
                        CommonUtils.showMessageDialog(getActivity(), CommonUtils.getStringWithAppName(activity, R.string.INTERNET_NOT_FOUND_MSG));
                    }
                }
            }
        });

        // The label works as a toggle: linked means log out, and unlinked takes the same login
        // path as the row tap.
        facebookLogoutText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String faceUser = socialSession.getFacebookUsername();
                if (faceUser != null) {
                    FacebookHelper.getInstance(activity).logout();
                    // As for Twitter below, the stored name and the labels are reset to unlinked.
                    socialSession.updateFacebookUsername(null);
                    facebookNameText.setText(CommonUtils.getStringWithAppName(activity, R.string.LINK_FACEBOOK_LABEL_STRING));
                    facebookLogoutText.setText(CommonUtils.getStringWithAppName(activity, R.string.SOCIAL_SETTING_SIGN_IN_STRING));
                } else {
                    if(NetworkUtil.isConnected2(getActivity())) {
                        FacebookHelper.getInstance(getActivity()).logInToPublish();
                    }else{
                        CommonUtils.showMessageDialog(getActivity(), CommonUtils.getStringWithAppName(activity, R.string.INTERNET_NOT_FOUND_MSG));
                    }
                }
            }
        });

        twitterLayout = rootView.findViewById(R.id.social_settings_twitterLayout);
        twitterNameText = (TextView) rootView.findViewById(R.id.social_settings_twitterlayout_name);
        twitterLogoutText = (TextView) rootView.findViewById(R.id.social_settings_twitterlayout_logout);

        // Twitter follows the same rules as Facebook, keyed on its own stored name.
        String twitUser = socialSession.getTwitterUsername();
        if (twitUser == null) {
            twitterNameText.setText(CommonUtils.getStringWithAppName(activity, R.string.LINK_TWITTER_LABEL_STRING));
        } else {
            twitterNameText.setText(twitUser);
        }

        twitterNameText.setTypeface(CommonUtils.getBoldTypeface(getActivity()));

        if (twitUser == null)
            twitterLogoutText.setText(CommonUtils.getStringWithAppName(activity, R.string.SOCIAL_SETTING_SIGN_IN_STRING));
        else
            twitterLogoutText.setText(CommonUtils.getStringWithAppName(activity, R.string.SOCIAL_SETTING_SIGN_OUT_STRING));

        twitterLogoutText.setTypeface(CommonUtils.getBoldTypeface(getActivity()));

        twitterLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {


                // The stored name is checked at click time, as in the Facebook handlers.
                if (socialSession.getTwitterUsername() == null) {

                    if(NetworkUtil.isConnected2(getActivity())) {
                        // Linking Twitter starts through the helper's postTweet call with empty
                        // arguments.
                        twitterAuth.postTweet("", "");
                    }else{
                        CommonUtils.showMessageDialog(getActivity(), CommonUtils.getStringWithAppName(activity, R.string.INTERNET_NOT_FOUND_MSG));
                    }
                }
            }
        });

        twitterLogoutText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                if (socialSession.getTwitterUsername() != null) {

                    // Logs out through the helper first, then clears the stored name and resets
                    // both labels, so the screen and the stored state agree.
                    twitterAuth.logout();
                    socialSession.updateTwitterUsername(null);
                    twitterNameText.setText(CommonUtils.getStringWithAppName(activity, R.string.LINK_TWITTER_LABEL_STRING));
                    twitterLogoutText.setText(CommonUtils.getStringWithAppName(activity, R.string.SOCIAL_SETTING_SIGN_IN_STRING));

                } else {

                    // Unlinked, the label starts the same flow as the row tap, provided the device
                    // is online.
                    if(NetworkUtil.isConnected2(getActivity())) {
                    twitterAuth.postTweet("", "");
                }else{
                        CommonUtils.showMessageDialog(getActivity(), CommonUtils.getStringWithAppName(activity, R.string.INTERNET_NOT_FOUND_MSG));
                    }
                }
            }
        });

        return rootView;
    }


    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater menuInflater) {
        // Called because onCreateView runs setHasOptionsMenu(true); this screen hides a different
        // pair of items than the lottery screen.
        super.onCreateOptionsMenu(menu, menuInflater);
        // Hide the menu items this screen doesn't use
        MenuItem sortItem = menu.findItem(R.id.sort_button_shop);
        sortItem.setVisible(false);

        MenuItem addItem = menu.findItem(R.id.menu_button_add);
        addItem.setVisible(false);

    }


}
