/*
 * Displays notification entries in a RecyclerView with the notifications_list_item layout and
 * NotificationViewHolder. The row count comes from the constructor's count argument, independent
 * of the list. Binding fills a row only when the list has an entry at that position. No inflater
 * exists when the context passed in is null; onCreateViewHolder then returns null, as it also does
 * after any exception.
 */
package app.ui.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import app.holder.NotificationViewHolder;
import app.model2.HomeItems;

import com.orangebuddies.iPay.NL.R;

import java.util.ArrayList;

public class NotificationsAdapter extends RecyclerView.Adapter<NotificationViewHolder> {

    public ArrayList<HomeItems> notificationItems;
    public int itemCount;
    LayoutInflater inflater=null;

    public NotificationsAdapter(androidx.fragment.app.FragmentActivity activity,Context context,ArrayList<HomeItems> notificationItems,int itemsCount){
        this.notificationItems=notificationItems;
        itemCount=itemsCount;
        if(context!=null){
            inflater = (LayoutInflater)context.
                    getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        }
    }

    @Override
    public int getItemCount() {
        return itemCount;
    }

    @Override
    public void onBindViewHolder(NotificationViewHolder holder, int position) {

        // For positions beyond the list the holder is not bound, so a recycled holder still shows
        // the entry it held before.
        if(notificationItems!=null && notificationItems.size()>position)
            holder.bind(notificationItems.get(position));

        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                int len=notificationItems.size();
            }
        });
    }

    @Override
    public NotificationViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        try{
            View vi=null;

            if(inflater!=null){
                vi=inflater.inflate(R.layout.notifications_list_item, parent, false);

               // The holder is cached as the view's tag, and an existing tag is reused as it is.
               if(vi.getTag()==null) {
                   NotificationViewHolder holder = new NotificationViewHolder(vi);
                   vi.setTag(holder);
                   return holder;
               }
                else {
                    NotificationViewHolder holder = (NotificationViewHolder) vi.getTag();
                    return holder;
                }
            }
            return null;
        }catch(Exception e){
            e.printStackTrace();
        }

            return null;
    }
}
