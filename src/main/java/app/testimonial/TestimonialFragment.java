/*
 * Shows the list of testimonials in a fragment. onCreateView sets up the context, API service and
 * database, binds the views, starts loading and attaches a scroll listener. Loading happens in two
 * steps: first the general settings for "testimonial" are fetched, and only on a Success status is
 * the model parsed and the testimonial list requested. handleResponse then chooses the empty view,
 * an error dialog or the adapter, and animates the progress container away. Paging is local: the
 * adapter's itemCount caps how many loaded items appear, and scrolling near the end raises that
 * cap by five.
 */
package app.testimonial;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.PorterDuff;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.adapters.TestimonialAdapter;

import app.api.ApiService;

import com.velderen.right_menu.more.activities.TestimonialActivity;
import com.github.clans.fab.FloatingActionButton;
import com.orangebuddies.iPay.NL.R;

import app.database.AppDatabase;

import language.ItemClickListener;

import app.model.Testimonial;

import app.callback.NetworkUtil;
import app.callback.ResultListener;

import org.json.JSONObject;

import app.ui.PagedList;

import app.util.ActivityTransitions;

import app.util.CommonUtils;

public class TestimonialFragment extends Fragment{


    private RelativeLayout progressContainer;
    private TextView emptyView;
    private RecyclerView recyclerView;
    private ProgressBar progressBar;

    private Context context;
    /**
     * Null until the first showItems; whether it is null decides between creating an adapter and
     * refreshing the existing one.
     */
    private TestimonialAdapter adapter = null;

    private ApiService testimonialApi;
    /**
     * Parsed from the settings data; it is passed to the adapter and, as the "languagemodelkey"
     * extra, to TestimonialActivity.
     */
    private ItemClickListener testimonialModel;

    private AppDatabase dataManager;
    private FloatingActionButton addButton;
    /**
     * Set from the fetchItems callback; the refresh branch of showItems replaces it with the list
     * from the database.
     */
    private PagedList<Testimonial> items;

    /**
     * Both are rewritten on every scroll event and used only by the near-end check.
     */
    int totalItemCount;
    int lastVisibleItem;
    /**
     * Number of items shown. It starts at 10, grows by 5 near the end of the list and is capped at
     * items.size().
     */
    private int visibleLimit = 10;

    /**
     * Static, so it is shared by every instance; it is dismissed at the start of the settings
     * callback.
     */
    public static ProgressDialog progressDialog;


    private Menu menu;
    /**
     * Must run after initHelpers, because the empty-view text and the tint read context or the
     * activity.
     */
    private void bindViews(View v){
        recyclerView = (RecyclerView) v.findViewById(R.id.rv_fragment_testimonial_recyclerview);

        emptyView = (TextView) v.findViewById(R.id.testimonial_empty_view);
        emptyView.setText(CommonUtils.getStringWithAppName(context, R.string.NO_DELEN_FOUND_LABEL_STRING));

        progressContainer = (RelativeLayout) v.findViewById(R.id.container_progress_testimonial);
        progressBar = (ProgressBar) v.findViewById(R.id.progress_testimonial);

        // Tints the spinner drawable with the primary color using MULTIPLY.
        progressBar.getIndeterminateDrawable().setColorFilter(ContextCompat.getColor(getActivity(), R.color.colorPrimary), PorterDuff.Mode.MULTIPLY);

        addButton = (FloatingActionButton) v.findViewById(R.id.btn_fab_add_testimonial);
    }

    private void loadTestimonials() {
        progressDialog = new ProgressDialog(getActivity());
        progressDialog.setMessage(CommonUtils.getStringWithAppName(context, R.string.REQUEST_LOADING_STRING));
        progressDialog.setIndeterminate(true);
        // Not cancelable, so the screen stays blocked until the settings response arrives,
        // whatever its status.
        progressDialog.setCancelable(false);
        progressDialog.show();


        ApiService apiService = new ApiService(getActivity());
        apiService.fetchGeneralSetting(new ResultListener() {
            @Override
            public void onResult(Object result) {
                try {


                    try {
                        // Wrapped in its own try so that a failed dismiss is only printed and the
                        // response is still parsed.
                        if (progressDialog != null && progressDialog.isShowing()) {
                            progressDialog.dismiss();
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                    // A non-String result or malformed JSON ends in the outer catch and is only
                    // logged, which leaves the list unloaded.
                    String jsonResult = (String) result;

                    JSONObject objJson = new JSONObject(jsonResult);



                    String status = objJson.getString("status");

                    // The status is compared without regard to case. The model is set before
                    // updateAddButton and showLoading because the click intent and the adapter
                    // both read it.
                    if (status.equalsIgnoreCase("Success")) {


                        //////GENERAL SETTINGS DATA PARSED ////
                        JSONObject dataObjJson = objJson.getJSONObject("data");


                        testimonialModel = ItemClickListener.fromJson(dataObjJson);
                        updateAddButton();
                        // The layout manager is attached before the items are requested, so
                        // showItems can set the adapter straight away.
                        setupRecyclerView();
                        showLoading();


                    } else if (status.equalsIgnoreCase("FAILURE")) {

                        String errorMessage = CommonUtils.getJsonString(objJson, "message");

                        CommonUtils.showMessageDialog(getActivity(), errorMessage);

                    } else {
                        // Any status other than Success or FAILURE gets the generic error message.
                        CommonUtils.showMessageDialog(getActivity(), CommonUtils.getStringWithAppName(TestimonialFragment.this.context, R.string.SOMETHING_WENT_WRONG_MSG));
                    }
                } catch (Exception e) {
                    CommonUtils.logException(e);
                }
            }
        }, "testimonial");

    }



    private void updateAddButton() {

        // The signed user's testimonial flag is read again each time; "No" in any case shows the
        // button, any other value hides it, and null leaves the current visibility unchanged.
        if (dataManager.getSignedUser().getTestimonial() != null) {

            if (dataManager.getSignedUser().getTestimonial().equalsIgnoreCase("No")) {
                addButton.setVisibility(View.VISIBLE);
            } else {
                addButton.setVisibility(View.GONE);
            }
        }


        // The listener is replaced on every call, including each onResume.
        addButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                Intent intent = new Intent(context, TestimonialActivity.class);
                // A click that happens before the settings arrive sends a null model.
                intent.putExtra("languagemodelkey", testimonialModel);
                startActivity(intent);
                ActivityTransitions.applyTransition(getActivity());
            }
        });
    }

    /**
     * Must run first, because bindViews and loadTestimonials need context; the cast requires the
     * host to be a FragmentActivity.
     */
    private void initHelpers() {

        context = this.getActivity();
        testimonialApi = new ApiService((FragmentActivity) context);


        dataManager = AppDatabase.getInstance(context);
    }

    private void setupRecyclerView() {
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
    }

    /**
     * Asynchronous: the result is cast to a PagedList of testimonials and passed on to
     * handleResponse.
     */
    protected void fetchItems(){
        testimonialApi.loadTestimonials(new ResultListener() {
            @Override
            public void onResult(Object result) {
                items = (PagedList<Testimonial>) result;
                handleResponse();
            }
        });
    }

    public void showItems(){
        if(adapter == null){
            // The initial count is the smaller of the list size and visibleLimit: 7 items show 7,
            // and 23 items show 10.
            adapter = new TestimonialAdapter(context, items,items.size() <= visibleLimit ? items.size() : visibleLimit, testimonialModel);
            recyclerView.setAdapter(adapter);
        }else{
            // On refresh the items are reloaded from the database rather than taken from the
            // fetched result, and the count is recomputed with the same minimum.
            items = dataManager.getTestimonials();
            adapter.itemCount = items.size() <= visibleLimit ? items.size() : visibleLimit;
            adapter.notifyDataSetChanged();
        }
    }

    /**
     * The offline check comes first, so without a connection only that message appears. Null or
     * empty items show the empty view before the pagination status is read. On FAILURE the
     * server's message is shown. The progress container slides away in every
     * branch.
     */
    protected void  handleResponse(){

        if (!NetworkUtil.isConnected2(context)) {
            CommonUtils.showMessageDialog(context, CommonUtils.getStringWithAppName(context, R.string.INTERNET_NOT_FOUND_MSG));
        } else {


            if(items == null){
                emptyView.setVisibility(View.VISIBLE);
            }else  if(items.size() == 0){
                emptyView.setVisibility(View.VISIBLE);
            }else if(items.pagination.equals(com.velderen.general.ResultStatus.FAILURE)){
                CommonUtils.showMessageDialog(context, items.errorMessage);
            }else if(items.pagination.equals(com.velderen.general.ResultStatus.SOME_THING_WENT_WRONG)){
                CommonUtils.showMessageDialog(context, CommonUtils.getStringWithAppName(context, R.string.SOMETHING_WENT_WRONG_MSG));
            }else{
                showItems();
            }
        }

        // Animation

        progressContainer.animate()
                .translationY(progressContainer.getHeight() * -1)
                .alpha(0.0f)
                .setDuration(1000)
                .setListener(new AnimatorListenerAdapter() {
                    @Override
                    public void onAnimationEnd(Animator animation) {
                        super.onAnimationEnd(animation);
                        // The container is set to GONE only after the 1000 ms fade ends;
                        // translating by minus its own height slides it up by exactly its height.
                        progressContainer.setVisibility(View.GONE);
                    }
                });
    }


    protected void showLoading() {
        // Made visible before fetching so that handleResponse's slide-out has something to hide.
        progressContainer.setVisibility(View.VISIBLE);

        fetchItems();
    }


    public void setupScrollListener() {

        // Registered in onCreateView, before the adapter exists; the near-end branch uses items
        // and adapter as set by showItems.
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
                           @Override
                           public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                               super.onScrollStateChanged(recyclerView, newState);

                           }
                           @Override
                           public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                               super.onScrolled(recyclerView, dx, dy);
                               // Attaches a layout manager if a scroll event arrives before
                               // setupRecyclerView has run.
                               if (TestimonialFragment.this.recyclerView.getLayoutManager() == null) {
                                   TestimonialFragment.this.recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
                               }
                               final LinearLayoutManager layoutManager = (LinearLayoutManager) TestimonialFragment.this.recyclerView.getLayoutManager();
                               lastVisibleItem = layoutManager.findLastVisibleItemPosition();
                               totalItemCount = TestimonialFragment.this.recyclerView.getLayoutManager().getItemCount();
                               // Near the end of the list: show five more items, up to the list size
                               if (lastVisibleItem >= totalItemCount - 2) {
                                   // With 23 items and a limit of 10, the last visible position 8
                                   // is at least 10 − 2, so the limit becomes 15, then 20, then
                                   // 25, which is capped to 23. After that each further near-end
                                   // scroll keeps it at 23 and refreshes the adapter again.
                                   visibleLimit += 5;
                                   if (visibleLimit > items.size()) {
                                       visibleLimit = items.size();
                                   }
                                   // The adapter's itemCount is the number of rows it displays.
                                   adapter.itemCount = visibleLimit;

                                   adapter.notifyDataSetChanged();
                               }
                           }
                       }
        );
    }



    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);
        this.menu = menu;
        // Hides two items of the host's menu while this fragment is shown.
        menu.findItem(R.id.sort_button_shop).setVisible(false);
        menu.findItem(R.id.menu_button_crown).setVisible(false);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View v = inflater.inflate(R.layout.fragment_testimonial_main, container, false);

        initHelpers();
        bindViews(v);

        // Runs after bindViews, because the callbacks touch the bound views.
        loadTestimonials();

        setupScrollListener();

        // Without this call onCreateOptionsMenu is not invoked for this fragment.
        setHasOptionsMenu(true);

        return v;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        item.getItemId();
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onResume() {
        super.onResume();
        // onResume follows onCreateView, so addButton is bound; the button visibility is
        // recomputed from the stored user every time the fragment resumes.
        updateAddButton();
    }


}
