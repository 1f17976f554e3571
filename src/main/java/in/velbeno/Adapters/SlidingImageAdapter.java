/*
 * A PagerAdapter that builds a page per banner on demand. instantiateItem inflates the page,
 * starts its image load, adds it to the container and returns the view itself as the page's key.
 * isViewFromObject and destroyItem both rely on that key.
 */
package in.velbeno.Adapters;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.viewpager.widget.PagerAdapter;

import com.squareup.picasso.Picasso;

import in.velbeno.Models.BannerModel;
import in.velbeno.R;

import java.util.ArrayList;

/**
 * Banner pages: each shows its banner_url image; a tap opens its link_url, when it has one.
 */
public class SlidingImageAdapter extends PagerAdapter {

    private final Context context;
    private final ArrayList<BannerModel> banners;

    public SlidingImageAdapter(Context context, ArrayList<BannerModel> banners) {
        this.context = context;
        this.banners = banners;
    }

    @Override
    public int getCount() {
        return banners.size();
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        // Holds because instantiateItem returns the page View as the key object, so the pager's
        // key and the view are the same object.
        return view == object;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        View page = LayoutInflater.from(context).inflate(R.layout.sliding_image_item, container, false);
        ImageView image = page.findViewById(R.id.image);
        BannerModel banner = banners.get(position);
        // A null or empty banner_url leaves the image view empty with no load started. A load that
        // fails shows placeholder_image.
        if (banner.getBanner_url() != null && !banner.getBanner_url().isEmpty()) {
            Picasso.with(context).load(banner.getBanner_url()).error(R.drawable.placeholder_image).into(image);
        }
        page.setOnClickListener(v -> {
            // Checked at tap time; a page with no link ignores the tap.
            if (banner.getLink_url() != null && !banner.getLink_url().isEmpty()) {
                context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(banner.getLink_url())));
            }
        });
        container.addView(page);
        return page;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        // Removing the view is all that is needed, since instantiateItem inflates a fresh page
        // each time and no page is reused.
        container.removeView((View) object);
    }
}
