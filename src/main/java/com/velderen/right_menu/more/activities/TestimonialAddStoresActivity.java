/*
 * Two requests run in a chain: the favourite shops first, then the top shops. Each result adds a
 * header row and its shops to choices, and the adapter is created only after both arrive. Until
 * then, typing filters nothing and the list is empty. Tapping a shop row toggles its check, and
 * Done turns the checked rows into the two result extras.
 */
package com.velderen.right_menu.more.activities;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.orangebuddies.iPay.NL.R;

import java.util.ArrayList;

import app.adapters.StoreSelectAdapter;
import app.api.ShopServices;
import app.callback.ResultListener;
import app.model.Choice2;
import app.model.Store2;
import app.ui.PagedList;
import app.util.ActivityTransitions;
import app.util.AppGlobals;
import app.util.CommonUtils;

/**
 * Picks the favourite shops of a testimonial: the user's favourite shops, then the other shops,
 * each with a check box, filtered by the typed text. Done returns the picked names ("NAMES") and
 * their store ids, each followed by a comma ("MESSAGE"), to TestimonialActivity.
 */
public class TestimonialAddStoresActivity extends AppCompatActivity {

    /**
     * Shared by every step: add appends to it, the adapter shows it, tapping changes its items'
     * selection and returnPicked reads it.
     */
    private final ArrayList<Choice2> choices = new ArrayList<>();
    /**
     * Null until both shop loads have returned.
     */
    private StoreSelectAdapter adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_testimonial_add_stores);
        setSupportActionBar((Toolbar) findViewById(R.id.top_main_toolbar));
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setTitle(CommonUtils.getStringWithAppName(this, R.string.FAVORITE_SHOP_SCREEN_TITLE));
        }
        final ListView list = findViewById(R.id.testimonial_store_list);
        list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // getItem goes through the adapter, so while a filter is active the position
                // refers to the filtered rows.
                Choice2 choice = adapter.getItem(position);
                // Header rows are told apart only by their label, compared without regard to case,
                // and tapping them does nothing.
                if (!choice.label.equalsIgnoreCase("Header")) {
                    choice.setSelected(!choice.isSelected());
                    adapter.notifyDataSetChanged();
                }
            }
        });
        ((EditText) findViewById(R.id.testimonial_store_filter)).addTextChangedListener(new TextWatcher() {
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Text typed before the adapter exists is not applied later when it arrives.
                if (adapter != null) {
                    adapter.getFilter().filter(s);
                }
            }

            public void afterTextChanged(Editable s) {
            }
        });
        findViewById(R.id.testimonial_store_done).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                returnPicked();
            }
        });
        loadShops(list);
    }

    /** Favourite shops first, then every other shop, each group under a header row. */
    private void loadShops(final ListView list) {
        final ShopServices shops = new ShopServices(this);
        shops.loadFavouriteShops(new ResultListener() {
            @Override
            public void onResult(Object favourites) {
                // Favourites are added with no skip list, and the ids they return let the second
                // group leave them out.
                final ArrayList<Integer> favouriteIds = add((PagedList<Store2>) favourites, null);
                // The second load is nested in the first callback so that the favourites group
                // always comes first and its ids are known in time for the skip.
                shops.loadShopsByIdentifier(new ResultListener() {
                    @Override
                    public void onResult(Object all) {
                        add((PagedList<Store2>) all, favouriteIds);
                        adapter = new StoreSelectAdapter(TestimonialAddStoresActivity.this, choices);
                        list.setAdapter(adapter);
                    }
                }, "top_shops");
            }
        }, 0, 100, AppGlobals.selectedTab);
    }

    /** Adds a header and the shops not in skipIds; returns the ids added. */
    private ArrayList<Integer> add(PagedList<Store2> shops, ArrayList<Integer> skipIds) {
        // The header is added even when shops is empty, so an empty group still shows its header
        // row.
        Choice2 header = new Choice2();
        header.label = "Header";
        choices.add(header);
        ArrayList<Integer> ids = new ArrayList<>();
        for (Store2 shop : shops) {
            // Example: favourites with ids 3 and 7, then all shops with ids 1, 3 and 5; the second
            // group adds only 1 and 5.
            if (skipIds == null || !skipIds.contains(shop.referenceId)) {
                Choice2 choice = new Choice2();
                choice.label = shop.name;
                choice.index = shop.referenceId;
                // position is the index this choice takes in choices, with header rows counted.
                // The first favourite gets 1, because its header is at 0.
                choice.position = choices.size();
                choices.add(choice);
                ids.add(shop.referenceId);
            }
        }
        return ids;
    }

    private void returnPicked() {
        StringBuilder names = new StringBuilder();
        StringBuilder ids = new StringBuilder();
        for (Choice2 choice : choices) {
            if (choice.isSelected()) {
                // Example: checking A (id 4) and B (id 9) gives NAMES "A, B" and MESSAGE "4,9,",
                // with a trailing comma. With nothing checked, both are empty strings.
                names.append(names.length() == 0 ? "" : ", ").append(choice.label);
                ids.append(choice.index).append(",");
            }
        }
        Intent picked = new Intent();
        picked.putExtra("NAMES", names.toString());
        picked.putExtra("MESSAGE", ids.toString());
        setResult(RESULT_OK, picked);
        finish();
        // The transition is applied after finish so that it affects the closing of this screen.
        ActivityTransitions.applyBackTransition(this);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            // Up goes through the back handling, which does not call setResult, so no picked shops
            // are returned and the result stays RESULT_CANCELED.
            onBackPressed();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }
}
