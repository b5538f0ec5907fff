/*
 * Shows one day-cashback store in a list row. It fills the max, new and struck-through old
 * commission texts from the Store, starts a deal redirect on tap, and runs a countdown to
 * midnight. The timer is kept in a field, so rebinding a recycled holder cancels the old timer
 * before starting a new one.
 */
package app.holder;

import android.content.Context;
import android.graphics.Paint;
import android.os.CountDownTimer;
import android.view.View;
import android.webkit.URLUtil;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.orangebuddies.iPay.NL.R;

import java.util.Calendar;
import java.util.concurrent.TimeUnit;

import app.api.DealRedirector;
import app.model.Store;
import app.util.AppGlobals;
import app.util.CommonUtils;
import app.util.ImageLoader;

public class CashbackViewHolder extends RecyclerView.ViewHolder {
    private TextView newCommissionText;
    private TextView oldCommissionText;
    private TextView descriptionText;
    private ImageView image;

    private TextView hourText;
    private TextView minutesText;
    private TextView secondsText;
    private TextView maxText;
    private CountDownTimer countDownTimer;

    public CashbackViewHolder(View view) {
        super(view);
        oldCommissionText = (TextView) view.findViewById(R.id.txt_cashback_homescreen_oldcomission);
        newCommissionText = (TextView) view.findViewById(R.id.txt_cashback_homescreen_newcomission);
        descriptionText = (TextView) view.findViewById(R.id.txt_cashback_homescreen_description);

        hourText = (TextView) view.findViewById(R.id.txt_cashback_homescreen_hour);
        minutesText = (TextView) view.findViewById(R.id.txt_cashback_homescreen_minutes);
        secondsText = (TextView) view.findViewById(R.id.txt_cashback_homescreen_sec);
        maxText = (TextView) view.findViewById(R.id.txt_cashback_homescreen_max);
        image = (ImageView) view.findViewById(R.id.img_cashback_homescreen);
    }

    public static CashbackViewHolder create(View view) {
        return new CashbackViewHolder(view);
    }

    public void bind(final Store store, final Context context) {

        //showMax

        if(store.getShowMax().equalsIgnoreCase("yes")){

            maxText.setVisibility(View.VISIBLE);
            maxText.setText(CommonUtils.getStringWithAppName(context,R.string.max_cashcoins)+"  "+ CommonUtils.formatCurrency(context,store.getCashbackType(),Float.parseFloat(store.getMaxCoins()),2));

        } else {
            maxText.setVisibility(View.GONE);
        }

        // Float.parseFloat throws on a non-numeric amount; the catch logs it, and any texts not
        // yet set keep their previous values.
        try {


            newCommissionText.setText(CommonUtils.formatCurrency(context,store.getCashbackType(),Float.parseFloat(store.getCashBack()),2));

            oldCommissionText.setText(CommonUtils.formatCurrency(context,store.getCashbackType(),Float.parseFloat(store.getOldCommission()),2));

            // OR-ing in the strike-through flag keeps the text's other paint flags.
            oldCommissionText.setPaintFlags(oldCommissionText.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);

            descriptionText.setText(String.format(CommonUtils.getStringWithAppName(context,R.string.RECIEVE_CASHCOINS_STRING),CommonUtils.formatCurrency(context,store.getCashbackType(),Float.parseFloat(store.getCashBack()),2)));
        } catch (Exception e) {
            e.printStackTrace();
        }

        // The listener is replaced on every bind, so a tap always uses the latest store and
        // context.
        itemView.setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View view) {

                // The store link gets its placeholders filled; a null or invalid result makes the
                // tap do nothing.
                String formattedUrl= CommonUtils.replaceFormPlaceholders(store.getStoreId(), store.getStoreLinkUser());
                if(formattedUrl!=null && URLUtil.isValidUrl(formattedUrl)) {
                    new DealRedirector(context,store.getImageUrl(),AppGlobals.selectedTab,"daycashback", store.getStoreId(), store.getStoreId(),CommonUtils.getIpAddress(),"android",formattedUrl,store.getName(),store.getCashBack(),store.getCashbackType(),store.getStoreLinkUser()).begin();
                }

            }
        });

        Calendar calendar = Calendar.getInstance();
        // At 14:30:15 this gives 9 h, 29 min and 44 s, i.e. 34,184,000 ms. The total always stays
        // below 24 h.
        long hour = 23 - calendar.get(Calendar.HOUR_OF_DAY);
        long minutes = 59 - calendar.get(Calendar.MINUTE);
        long seconds = 59 - calendar.get(Calendar.SECOND);
        Long time = TimeUnit.HOURS.toMillis(hour);
        time += TimeUnit.MINUTES.toMillis(minutes);
        time += TimeUnit.SECONDS.toMillis(seconds);

        // A recycled holder may still have a timer from an earlier bind; cancelling it stops two
        // timers writing to the same views.
        if (countDownTimer != null) {
            countDownTimer.cancel();
        }
        // Ticks once per second while it counts down the computed milliseconds.
        countDownTimer = new CountDownTimer(time, 1000L) {

            @Override
            public void onTick(long milliseconds) {

                // For 34,184,000 ms this shows 44 s (34,184 % 60), 09 h and 29 min (569 % 60);
                // hours need no modulo because the total stays under 24 h.
                secondsText.setText(String.format("%02d", TimeUnit.MILLISECONDS.toSeconds(milliseconds) % 60));
                hourText.setText(String.format("%02d", TimeUnit.MILLISECONDS.toHours(milliseconds)));
                minutesText.setText(String.format("%02d", TimeUnit.MILLISECONDS.toMinutes(milliseconds) % 60));
            }

            @Override
            public void onFinish() {
                // Only the seconds are reset; the hour and minute texts keep their last ticked
                // values.
                secondsText.setText("00");
            }
        }.start();
        new ImageLoader().loadImage(R.drawable.empty_frame, store.getImageUrl(), this.image,context);
    }
}
