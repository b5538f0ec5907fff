package app.ui3;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.orangebuddies.iPay.NL.R;
import com.velderen.general.ResultStatus;

import app.api.ApiService;
import app.callback.NetworkUtil;
import app.model2.HomeItems;
import app.ui.PagedList;
import app.ui.adapters.NotificationsAdapter;
import app.util.CommonUtils;

/**
 * The signed-in user's notifications, newest first, through NotificationsAdapter (which nothing
 * else shows).
 */
public class NotificationsFragment extends Fragment {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_notifications, container, false);
        final RecyclerView list = view.findViewById(R.id.rv_fragment_notifications);
        final TextView emptyText = view.findViewById(R.id.txt_fragment_notifications_empty);
        list.setLayoutManager(new LinearLayoutManager(getActivity()));
        if (!NetworkUtil.isConnected2(getActivity())) {
            CommonUtils.showMessageDialog(getActivity(), CommonUtils.getStringWithAppName(getActivity(), R.string.INTERNET_NOT_FOUND_MSG));
            return view;
        }
        new ApiService(getActivity()).loadNotifications(result -> {
            PagedList<HomeItems> items = (PagedList<HomeItems>) result;
            if (items.pagination == ResultStatus.SUCCESS) {
                list.setAdapter(new NotificationsAdapter(getActivity(), getActivity(), items, items.size()));
                emptyText.setVisibility(items.isEmpty() ? View.VISIBLE : View.GONE);
            } else {
                CommonUtils.showMessageDialog(getActivity(), items.pagination == ResultStatus.FAILURE ? items.errorMessage
                        : CommonUtils.getStringWithAppName(getActivity(), R.string.SOMETHING_WENT_WRONG_MSG));
            }
        });
        return view;
    }
}
