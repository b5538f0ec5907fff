/*
 * Adapter that never shows any rows and always reports zero items. It also holds two static fields
 * that every instance shares: a loading-state marker and a progress dialog.
 */
package app.ui.adapters;

import android.app.ProgressDialog;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

public class LoadingAdapter extends BaseAdapter {

    /**
     * Static, so one value is shared by all instances and lasts as long as the class is loaded.
     */
    public static LoadingState loadingState;
    public static ProgressDialog progressDialog;

    @Override
    public int getCount() {
        return 0;
    }

    @Override
    public Object getItem(int position) {
        return null;
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        return convertView;
    }

    public class LoadingState{
    }
}
