/*
 * Looks up the views of one social-share row once: the title, cashback and detail texts, an image,
 * two share buttons and their container.
 */
package app.holder;

import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.orangebuddies.iPay.NL.R;

public class SocialShareViewHolder extends RecyclerView.ViewHolder {

    /**
     * The fields are public so the code using this holder sets text, images and button listeners
     * directly; this class only finds the views.
     */
    public TextView titleText, cashbackText, detailText;
    public ImageView image;
    public Button facebookButton, twitterButton;
    public RelativeLayout socialContainer;

    public SocialShareViewHolder(View v) {
        super(v);
        titleText = (TextView) v.findViewById(R.id.verdianname);
        cashbackText = (TextView) v.findViewById(R.id.veridantext);
        detailText = (TextView) v.findViewById(R.id.veridan_detail_text);
        image = (ImageView) v.findViewById(R.id.verdianimage);
        facebookButton = (Button) v.findViewById(R.id.verdianfacebook);
        twitterButton = (Button) v.findViewById(R.id.verdiantwitter);
        socialContainer = (RelativeLayout) v.findViewById(R.id.contianer_delen_social);
    }
}
