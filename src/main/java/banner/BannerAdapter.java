package banner;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.viewpager.widget.PagerAdapter;

import com.orangebuddies.iPay.NL.R;
import com.squareup.picasso.Picasso;

import app.model3.StoreBanner;
import app.ui.PagedList;

/**
 * The theme header's banner pages: one picture per banner, its bannerImage (the shop's image when
 * the banner has none).
 */
public class BannerAdapter extends PagerAdapter {

    private final Context context;
    private final PagedList<StoreBanner> banners;

    public BannerAdapter(Context context, PagedList<StoreBanner> banners) {
        this.context = context;
        this.banners = banners;
    }

    @Override
    public int getCount() {
        return banners.size();
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        StoreBanner banner = banners.get(position);
        ImageView picture = new ImageView(context);
        picture.setScaleType(ImageView.ScaleType.CENTER_CROP);
        picture.setContentDescription(banner.getName());
        String image = banner.getBannerImage() == null || banner.getBannerImage().isEmpty() ? banner.getImageUrl() : banner.getBannerImage();
        if (image == null || image.isEmpty()) {
            picture.setImageResource(R.drawable.empty_frame);
        } else {
            Picasso.get().load(image).placeholder(R.drawable.empty_frame).into(picture);
        }
        container.addView(picture);
        return picture;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }
}
