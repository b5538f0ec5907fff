/*
 * Shows lottery winners with an avatar, a shortened name, the prize and a medal for the top three
 * places; every row shows the draw date passed to the constructor. Every bind inflates a new row
 * rather than reusing convertView, so a hidden medal never carries over to another winner.
 */
package app.adapters;

import android.content.Context;
import android.os.Build;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.orangebuddies.iPay.NL.R;

import app.model.WinnerEntry;
import app.util.CommonUtils;
import app.util.ImageLoader;

import java.util.ArrayList;

public class LotteryWinnerAdapter extends BaseAdapter
{

	ArrayList<WinnerEntry> winners;
	Context context;
	private LayoutInflater inflater = null;
	private String drawDate;

	public LotteryWinnerAdapter(Context context, ArrayList<WinnerEntry> objects, String drawDate)
	{
		this.context = context;
		winners = objects;
		this.drawDate = drawDate;
		inflater = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}

	@Override
	public int getCount()
	{
		return winners.size();
	}

	@Override
	public Object getItem(int position)
	{
		return position;
	}

	@Override
	public long getItemId(int position)
	{
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent)
	{
		View product = inflater.inflate(R.layout.lotter_winne_list_item, null);

		ImageView userAvatarImage = (ImageView)product.findViewById(R.id.competition_winner_avatar);
		TextView userNameText = (TextView)product.findViewById(R.id.competition_winner_name);
		TextView cashBackText = (TextView)product.findViewById(R.id.competition_winner_cashback);

		ImageView medalImage = (ImageView)product.findViewById(R.id.lottery_winner_medal_image);

		TextView recordDateHour = (TextView)product.findViewById(R.id.competition_winner_draw_date);

		ImageLoader avatarImage = new ImageLoader();
		avatarImage.loadImage(R.drawable.user, winners.get(position).avatar, userAvatarImage, context);

		// shorten the last word of the name to its first letter
		 String lastName = winners.get(position).name.substring(winners.get(position).name.lastIndexOf(" ")+1);
		 // The last word is whatever follows the final space. With no space, lastIndexOf gives -1,
		 // so the whole name counts as the last word and "Ab" becomes "A". An empty name stays
		 // empty.
		 String lastNameInitial = lastName.isEmpty() ? lastName : lastName.substring(0, 1);
                // String.replace swaps every occurrence of the last word, so "Ab Cd" becomes "Ab
                // C" and "Ab Ab" becomes "A A". The result is written back into the entry, so a
                // later bind shortens the name again, and a last word of one letter is left as it
                // is.
                winners.get(position).name = winners.get(position).name.replace(lastName,lastNameInitial);

		userNameText.setText(winners.get(position).name);

		// A non-zero cash back is shown as a currency amount with two decimals followed by
		// CashCoins; exactly zero shows the product text instead.
		if(winners.get(position).cashBack != 0.0f)
		{
			cashBackText.setText(CommonUtils.formatCurrency(context, "currency", winners.get(position).cashBack, 2) + " CashCoins");
		}
		else
		{
			cashBackText.setText(winners.get(position).product);
		}

		recordDateHour.setText(drawDate);

		if(winners.get(position).position == 1)
		{
			// From API 21 the drawable is resolved against the context theme; older versions use
			// the overload that takes no theme.
			if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP)
			{
				medalImage.setImageDrawable(context.getResources().getDrawable(R.drawable.medal_1, context.getTheme()));
			}
			else
			{
				medalImage.setImageDrawable(context.getResources().getDrawable(R.drawable.medal_1));
			}
		}
		else if(winners.get(position).position == 2)
		{
			if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP)
			{
				medalImage.setImageDrawable(context.getResources().getDrawable(R.drawable.medal_2, context.getTheme()));
			}
			else
			{
				medalImage.setImageDrawable(context.getResources().getDrawable(R.drawable.medal_2));
			}
		}
		else if(winners.get(position).position == 3)
		{
			if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP)
			{
				medalImage.setImageDrawable(context.getResources().getDrawable(R.drawable.medal_3, context.getTheme()));
			}
			else
			{
				medalImage.setImageDrawable(context.getResources().getDrawable(R.drawable.medal_3));
			}
		}
		else
		{
			medalImage.setVisibility(View.GONE);
		}

		return product;
	}
}
