/*
 * Shows one promoted banner above a list of stores, and hides a progress overlay once both have
 * loaded. After the views are bound, refresh shows the overlay and starts loadBanners. That call
 * asks for the selected tab's banners first and only then for the store list. Both results are
 * kept in static fields shared by every instance of this fragment; showBanners reads them to fill
 * the header and the list. The banner button opens the first banner's link, asks for its reward,
 * and empties topBanners when the reward reply arrives.
 */
package app.banners;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.net.Uri;
import android.os.Bundle;
import android.os.StrictMode;
import android.util.Patterns;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.URLUtil;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;

import app.adapters.ShopStoreAdapter;
import app.api.ContentApi;
import app.callback.NetworkUtil;
import app.callback.ResultListener;
import app.database.AppDatabase;
import app.model.Advertisement;
import app.model.StoreListing2;
import app.api.DealRedirector;
import app.ui.PagedList;
import app.util.AppGlobals;
import app.util.CommonUtils;
import app.util.ImageLoader;

import com.velderen.general.ResultStatus;
import com.orangebuddies.iPay.NL.R;

import java.util.regex.Pattern;

public class BannersFragment extends Fragment implements View.OnClickListener {
    /*******--------------------------Private Variable Declaration!--------------------********/

    private ContentApi bannerRepository;

    private Context context;

    private RelativeLayout progressContainer;

    private ProgressBar progressBar;

    private RelativeLayout bannerLayout;

    private Button bannerButton;

    /************** Banner items **************/
    private ImageView bannerImage;
    private TextView bannerTitle;
    /**
     * Static, so it outlives the fragment and is shared by all instances; each load replaces it
     * with the returned list, and only its first entry is ever shown, opened or rewarded.
     */
    static PagedList<Advertisement> topBanners = new PagedList<>();
    /********** store list items*******************/
    static PagedList<StoreListing2> shopStores = new PagedList<>();

    private TextView emptyBannersText;

    private TextView emptyText;

    private ListView listView;
    private ShopStoreAdapter adapter;
    /*******--------------------------Banner Fragment!--------------------********/

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        // findItem returns null when the menu lacks an id, so the inflated menu must contain both
        // sort_button_shop and menu_button_crown or these calls throw.
        super.onCreateOptionsMenu(menu, inflater);
        menu.findItem(R.id.sort_button_shop).setVisible(false);
        menu.findItem(R.id.menu_button_crown).setVisible(false);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Runs before bindViews because bindViews reads context for typefaces and strings.
        initDependencies();
        View view = inflater.inflate(R.layout.fragment_banners, container, false);

        bindViews(view);

        setHasOptionsMenu(true);
        setupListeners();


        // Comes last because showLoading makes progressContainer visible, and that view only
        // exists once bindViews has run.
        refresh();
        return view;
    }


    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
    }


    private void initDependencies() {
        // Captures the hosting activity; every later callback and click uses this reference rather
        // than looking the activity up again.
        context = getActivity();
        AppDatabase.getInstance(context);
        bannerRepository = new ContentApi(context);

    }


    private void bindViews(View view) {

        RelativeLayout layout = (RelativeLayout) view.findViewById(R.id.content_layout);
        bannerLayout = (RelativeLayout) view.findViewById(R.id.banner_listView1_layout);

        bannerImage = view.findViewById(R.id.banner);
        bannerButton = view.findViewById(R.id.bannerbutton);
        bannerTitle = view.findViewById(R.id.bannertitle);

        emptyText = view.findViewById(R.id.empty);
        emptyText.setTypeface(CommonUtils.getBoldTypeface(context));
        emptyText.setText(CommonUtils.getStringWithAppName(context, R.string.NO_BANNER_FOUND_LABLE_STRING));

        emptyBannersText = view.findViewById(R.id.fragment_banners_empty_text_view);
        emptyBannersText.setText(CommonUtils.getStringWithAppName(context, R.string.NO_RESULT_LABEL_STRING));

        listView = view.findViewById(R.id.banner_listView2);

        progressContainer = (RelativeLayout) view.findViewById(R.id.container_progress_banners);
        progressBar = (ProgressBar) view.findViewById(R.id.progress_banners);
        // Tints the spinner with the primary colour using MULTIPLY blending.
        progressBar.getIndeterminateDrawable().setColorFilter(ContextCompat.getColor(getActivity(), R.color.colorPrimary), PorterDuff.Mode.MULTIPLY);

    }

    private void setupListeners() {
        bannerButton.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        // Only the banner button is registered with this listener, so any other id falls through
        // unhandled.
        switch (view.getId()) {
            case R.id.bannerbutton:
                openBanner();
                break;
        }
    }

    /**
     * Loads the banners for the selected tab, then the store list, then shows both.
     */
    protected void loadBanners() {

        // The calls are chained: the store list is requested only inside the banner callback, so
        // showBanners runs once both static fields hold fresh results, and if either callback
        // never fires the progress overlay stays on screen.
        ResultListener bannerResultListener =
                new ResultListener() {
                    @Override
                    public void onResult(Object entries) {
                        // The listener delivers an untyped Object, so this cast trusts
                        // loadUserOffers to return a PagedList of Advertisement; a different type
                        // fails later when elements are read.
                        topBanners = (PagedList<Advertisement>) entries;
                        ResultListener shopResultListener =
                                new ResultListener() {
                                    @Override
                                    public void onResult(Object entries) {
                                        shopStores = (PagedList<StoreListing2>) entries;
                                        showBanners();
                                    }
                                };

                        bannerRepository.loadOffers(shopResultListener);
                    }
                };


        // The tab chosen in AppGlobals decides which banners are requested.
        bannerRepository.loadUserOffers(bannerResultListener, AppGlobals.selectedTab);

    }


    public void refresh() {
        showLoading();
    }


    public void openBanner() {

        // With no connection a dialog is shown and nothing is opened or rewarded.
        if (!NetworkUtil.isConnected2(this.context)) {
            CommonUtils.showMessageDialog(context, CommonUtils.getStringWithAppName(context, R.string.INTERNET_NOT_FOUND_MSG));
            return;
        }
        if (topBanners.size() > 0) {


        /*
         * Check and replace place holders
         */
            String linkUrl = CommonUtils.replaceFormPlaceholders(topBanners.get(0).storeId, topBanners.get(0).linkUrl);
            // If the filled-in link fails URLUtil.isValidUrl, the method does nothing: no database
            // clear, no navigation and no reward request.
            if (URLUtil.isValidUrl(linkUrl)) {
            /* Delete Banners when open link */
                AppDatabase.getInstance(context.getApplicationContext()).clearBanners();
                // External banners open the link unchanged; internal ones get a suffix instead,
                // for example link "L" with voucherId 0 and storeId 12 becomes "L-store-12", while
                // voucherId 7 gives "L-voucher-7". A voucherId of 0 means the store form is used.
                if (topBanners.get(0).external) {
                    // open in browser
                    Intent browserIntent = new Intent(Intent.ACTION_VIEW,
                            Uri.parse(linkUrl));
                    context.startActivity(browserIntent);
                } else {
                    if (topBanners.get(0).voucherId == 0) {
                        startActivity(
                                new Intent(Intent.ACTION_VIEW,
                                        Uri.parse(
                                                linkUrl + "-store-" + topBanners.get(0).storeId)));
                    } else {
                        startActivity(
                                new Intent(Intent.ACTION_VIEW,
                                        Uri.parse(
                                                linkUrl + "-voucher-" + topBanners.get(0).voucherId)));
                    }
                }

                StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder().permitAll().build();
                StrictMode.setThreadPolicy(policy);

            /*
             * Add commission to Reward
             */
                if (topBanners.size() > 0) {

                    ResultListener bannerResultListener =
                            new ResultListener() {
                                @Override
                                public void onResult(Object entries) {
                                    // Emptying the list on reply means a second tap does nothing
                                    // until the next load refills topBanners.
                                    topBanners.clear();


                                }
                            };
                    // The reward request uses the first banner's offerId, commission and poolFlag.
                    bannerRepository.sendBannerReward(bannerResultListener,
                            topBanners.get(0).offerId,
                            topBanners.get(0).commission,
                            topBanners.get(0).poolFlag);
                }
            }
        }
    }

    /**
     * Shows the banner header and the store list, then hides the progress view.
     */
    protected void showBanners() {

        // The header is filled before the connectivity check, so a banner that has already loaded
        // still shows while offline.
        updateBannerHeader();

        if (!NetworkUtil.isConnected2(this.context)) {

            CommonUtils.showMessageDialog(context, CommonUtils.getStringWithAppName(context, R.string.INTERNET_NOT_FOUND_MSG));
        } else {

            // A null or empty store list only reveals the empty text; the pagination status is
            // checked only when the list has entries.
            if (shopStores == null) {
                emptyBannersText.setVisibility(View.VISIBLE);
            } else if (shopStores.size() == 0) {
                emptyBannersText.setVisibility(View.VISIBLE);
            } else {

                // On FAILURE the list's errorMessage is what the dialog displays. A store failure
                // takes precedence over the generic error for either list.
                if (shopStores.pagination == ResultStatus.FAILURE) {
                    CommonUtils.showMessageDialog(context, shopStores.errorMessage);

                } else if (topBanners.pagination == ResultStatus.SOME_THING_WENT_WRONG
                        || shopStores.pagination == ResultStatus.SOME_THING_WENT_WRONG) {
                    CommonUtils.showMessageDialog(context, CommonUtils.getStringWithAppName(context, R.string.SOMETHING_WENT_WRONG_MSG));

                } else {
                    setupList();
                }
            }
        }
        // Runs on every path, including offline and error paths: the overlay slides up by its own
        // height and fades over 1000 ms, then is set to GONE so it no longer takes space.
        progressContainer
                .animate()
                .translationY(progressContainer.getHeight() * -1)
                .alpha(0.0f)
                .setDuration(1000)
                .setListener(new AnimatorListenerAdapter() {
                    @Override
                    public void onAnimationEnd(Animator animation) {
                        super.onAnimationEnd(animation);
                        progressContainer.setVisibility(View.GONE);
                    }
                });
    }


    protected void showLoading() {
        // The overlay is made visible before loading starts, because showBanners later animates it
        // away.
        this.progressContainer.setVisibility(View.VISIBLE);
        loadBanners();


    }


    /**
     * Sets the adapter (and other things) for the ListView.
     */
    protected void setupList() {

        // The adapter is only created with a non-null context, but the click listener below is
        // attached either way.
        if (context != null) {
            adapter = new ShopStoreAdapter(context, shopStores);
            listView.setAdapter(adapter);
        }

        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                if (!NetworkUtil.isConnected2(context)) {
                    CommonUtils.showMessageDialog(context, CommonUtils.getStringWithAppName(context, R.string.INTERNET_NOT_FOUND_MSG));
                } else {


                    // Clicks on tab 0 are ignored; on other tabs a store opens only if its urlKey
                    // is not the text "null" in any letter case, its linkUrl is not empty, and
                    // linkUrl matches Patterns.WEB_URL.
                    if (AppGlobals.selectedTab != 0) {
                        if (!shopStores.get(position).urlKey.equalsIgnoreCase("null")) {
                            if (!shopStores.get(position).linkUrl.equals("")) {


                                Pattern webUrl = Patterns.WEB_URL;
                                if (webUrl.matcher(shopStores.get(position).linkUrl).matches()) {

                                    // The redirector takes the store's data, with linkUrl passed
                                    // both as the link and as the last argument.
                                    DealRedirector dv = new DealRedirector(
                                            context,
                                            shopStores.get(position).storeImage,
                                            AppGlobals.selectedTab,
                                            "store",
                                            shopStores.get(position).listingId,
                                            shopStores.get(position).storeId,
                                            CommonUtils.getIpAddress(),
                                            "android",
                                            shopStores.get(position).linkUrl,
                                            shopStores.get(position).storeName,
                                            shopStores.get(position).cashBack,
                                            shopStores.get(position).cashbackType,
                                            shopStores.get(position).linkUrl
                                    );
                                    // The cache flag is set before begin so the redirect uses it
                                    // from the start.
                                    dv.setFromCache(true);
                                    dv.begin();
                                }


                            }
                        }
                    }

                }

            }
        });
    }


    /**
     * Shows the first banner, or the empty text when there is none.
     */
    protected void updateBannerHeader() {

        // With no banners the empty text replaces the whole banner layout.
        if (topBanners.size() == 0) {

            emptyText.setVisibility(View.VISIBLE);
            bannerLayout.setVisibility(View.GONE);

        } else {
            this.emptyText.setVisibility(View.GONE);
            bannerLayout.setVisibility(View.VISIBLE);

            new ImageLoader()
                    .loadImage(R.drawable.empty_frame,
                            topBanners.get(0).imageUrl,
                            bannerImage,
                            context);

            // The label is formatted with the first banner's commission, and then every dot
            // becomes a comma, so a formatted "2.50" shows as "2,50"; a dot anywhere else in the
            // label text is replaced as well.
            String tmp = CommonUtils.getStringWithAppName(context, R.string.VERDIEN_STRING);
            tmp = String.format(tmp, topBanners.get(0).commission);
            tmp = tmp.replace(".", ",");
            bannerButton.setText(tmp);

            // The title gets user placeholders filled in, then a bold typeface and black text.
            bannerTitle.setText(CommonUtils.fillUserPlaceholders(topBanners.get(0).title));
            bannerTitle.setTypeface(CommonUtils.getBoldTypeface(context));
            bannerTitle.setTextColor(Color.BLACK);

        }
    }
}
