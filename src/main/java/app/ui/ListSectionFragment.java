package app.ui;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.orangebuddies.iPay.NL.R;
import com.velderen.general.ResultStatus;

import app.callback.NetworkUtil;
import app.util.CommonUtils;

/**
 * A home-screen section that lists what the server gives: its list, the empty text and the
 * progress while it loads. Offline it shows the no-internet dialog instead of loading.
 */
public abstract class ListSectionFragment<T> extends Fragment {

    protected RecyclerView list;
    protected TextView emptyView;
    protected ProgressBar progressBar;

    /** Its layout: one with the ids of fragment_list_section. */
    protected int layoutId() {
        return R.layout.fragment_list_section;
    }

    /** Starts the load; its result goes to show. */
    protected abstract void load();

    /** The adapter that lists the loaded items. */
    protected abstract RecyclerView.Adapter<?> adapterFor(PagedList<T> items);

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(layoutId(), container, false);
        list = view.findViewById(R.id.rv_section_list);
        list.setLayoutManager(new LinearLayoutManager(getActivity()));
        emptyView = view.findViewById(R.id.txt_section_empty);
        emptyView.setText(CommonUtils.getStringWithAppName(getActivity(), R.string.NO_RESULT_LABEL_STRING));
        progressBar = view.findViewById(R.id.progress_section);
        if (NetworkUtil.isConnected2(getActivity())) {
            load();
        } else {
            progressBar.setVisibility(View.GONE);
            CommonUtils.showMessageDialog(getActivity(), CommonUtils.getStringWithAppName(getActivity(), R.string.INTERNET_NOT_FOUND_MSG));
        }
        return view;
    }

    /** Lists the items, or says why there are none: the server's failure, an error, no items. */
    protected void show(PagedList<T> items) {
        if (getActivity() == null) {
            return;
        }
        progressBar.setVisibility(View.GONE);
        if (items == null || items.pagination == ResultStatus.SOME_THING_WENT_WRONG) {
            CommonUtils.showMessageDialog(getActivity(), CommonUtils.getStringWithAppName(getActivity(), R.string.SOMETHING_WENT_WRONG_MSG));
        } else if (items.pagination == ResultStatus.FAILURE) {
            CommonUtils.showMessageDialog(getActivity(), items.errorMessage);
        } else if (items.isEmpty()) {
            emptyView.setVisibility(View.VISIBLE);
        } else {
            list.setAdapter(adapterFor(items));
        }
    }
}
