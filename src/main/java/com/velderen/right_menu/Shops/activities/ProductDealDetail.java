/*
 * Shows the product deal detail layout; onCreate only inflates it, with no data, listeners or
 * toolbar set up.
 */
package com.velderen.right_menu.Shops.activities;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import com.orangebuddies.iPay.NL.R;

public class ProductDealDetail extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_product_deal_detail);
    }
}
