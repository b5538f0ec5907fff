/*
 * Adapter that lists comments on a news item; each row has an author line, the comment body and an
 * optional admin reply block. Each text record's fields are read by position: second is the
 * author, first is appended after the author, third is the body, fourth is the admin name and
 * fifth is the admin reply. The literal strings "null" and "(null)", in any letter case, are
 * treated as missing values.
 */
package app.ui.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.orangebuddies.iPay.NL.R;

import java.util.ArrayList;

import app.model.TextRecord;
import app.util.CommonUtils;

public class NewsCommentsAdapter extends BaseAdapter {


    Context context;
    ArrayList<TextRecord> comments;

    public NewsCommentsAdapter(Context context, ArrayList<TextRecord> comments){
        this.comments = comments;
        this.context = context;
    }

    @Override
    public int getCount() {
        return comments.size();
    }

    @Override
    public Object getItem(int position) {
        // No item and no id are exposed; rows are bound straight from the comments list.
        return null;
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }



    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        LayoutInflater inflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.news_comments_adapter, null);
        }

        TextView commentTxt = (TextView)convertView.findViewById(R.id.comment);
        TextView adminCommentTxt = (TextView)convertView.findViewById(R.id.admin_comment);
        TextView userNameTxt = (TextView)convertView.findViewById(R.id.user_name);
        TextView adminNameTxt = (TextView)convertView.findViewById(R.id.admin_name);
        RelativeLayout adminCommentLayout = (RelativeLayout)convertView.findViewById(R.id.layout_reply_comment);

        TextRecord comment = comments.get(position);

        // A missing author falls back to the placeholder helper's output for an empty string, so
        // the line still ends with the first field after the spacing.
        if((!comment.second.equalsIgnoreCase("null") && !comment.second.equalsIgnoreCase("(null)"))) {
            // A run of spaces keeps name and first field apart on one line, e.g. author "X" with
            // first "Y" gives "X           Y".
            userNameTxt.setText(CommonUtils.fillUserPlaceholders(comment.second) + "           "
                    + comment.first);
        }
        else{
            userNameTxt.setText(CommonUtils.fillUserPlaceholders("") + "           " + comment.first);
        }

        // The body follows the same rule: a "null" or "(null)" value becomes the helper's output
        // for an empty string.
        if((!comment.third.equalsIgnoreCase("null") && !comment.third.equalsIgnoreCase("(null)"))){
            commentTxt.setText(CommonUtils.fillUserPlaceholders(comment.third));
        }
        else{
            commentTxt.setText(CommonUtils.fillUserPlaceholders(""));
        }

        // The admin name alone decides whether the reply block shows; the reply text in fifth is
        // displayed as stored.
        if ((!comment.fourth.equalsIgnoreCase("null") && !comment.fourth.equalsIgnoreCase("(null)"))){
            adminCommentLayout.setVisibility(View.VISIBLE);
            adminNameTxt.setText(comment.fourth);
            adminCommentTxt.setText(comment.fifth);
        }
        else{
            // GONE hides the block and frees its space, which also clears a reply shown earlier by
            // a recycled row.
            adminCommentLayout.setVisibility(View.GONE);
        }



        return convertView;
    }
}
