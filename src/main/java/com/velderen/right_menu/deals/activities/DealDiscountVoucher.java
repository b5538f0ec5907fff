/*
 * Fills the title and code from the intent extras. The shop button passes the remaining extras,
 * together with the selected tab and the device IP address, to a DealRedirector and starts it. The
 * back transition runs after the default back handling.
 */
package com.velderen.right_menu.deals.activities;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.orangebuddies.iPay.NL.R;

import app.api.DealRedirector;
import app.util.ActivityTransitions;
import app.util.AppGlobals;
import app.util.CommonUtils;

/**
 * The code of a discount-code deal, opened by the deal detail's claim button. Its button goes on
 * to the shop ("UrlKey", the user's filled-in link) the way the other claims do.
 */
public class DealDiscountVoucher extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_deal_discount_voucher);
        // The extras must be present, because the next line reads them without a check.
        final Bundle extras = getIntent().getExtras();
        setTitle(extras.getString("Name"));
        ((TextView) findViewById(R.id.txt_discount_voucher_title)).setText(extras.getString("Title"));
        ((TextView) findViewById(R.id.txt_discount_voucher_code)).setText(extras.getString("Code"));
        Button shopButton = findViewById(R.id.btn_discount_voucher_shop);
        shopButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Missing int extras read as 0 and a missing Cashback reads as 0.0, which becomes
                // the string "0.0". The extra keys, "orignalUrlKey" included, must match the
                // sender's keys exactly.
                new DealRedirector(DealDiscountVoucher.this, extras.getString("ImageUrl"), AppGlobals.selectedTab, "voucher",
                        extras.getInt("VoucherId"), extras.getInt("StoreId"), CommonUtils.getIpAddress(), "android",
                        extras.getString("UrlKey"), extras.getString("Name"), extras.getFloat("Cashback") + "",
                        extras.getString("CashbackType"), extras.getString("orignalUrlKey")).begin();
            }
        });
    }

    @Override
    public void onBackPressed() {
        // The transition is applied after the default handling has finished the activity.
        super.onBackPressed();
        ActivityTransitions.applyBackTransition(this);
    }
}
