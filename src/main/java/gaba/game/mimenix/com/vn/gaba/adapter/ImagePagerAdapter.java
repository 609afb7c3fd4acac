/*
 * Feeds a ViewPager one ImageViewFragment per URL in the given array. Each page receives the whole
 * array plus its own position in its arguments, and ImageViewFragment reads those two keys back to
 * pick the URL it shows.
 */
package gaba.game.mimenix.com.vn.gaba.adapter;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import gaba.game.mimenix.com.vn.gaba.base.ImageViewFragment;

public class ImagePagerAdapter extends FragmentPagerAdapter{

    private String[] imageUrls;

    public ImagePagerAdapter(FragmentManager fm, String[] theImageUrls) {
        super(fm);
        imageUrls = theImageUrls;

    }

    @Override
    public Fragment getItem(int position) {
        Fragment imageView = new ImageViewFragment();
        Bundle bundle = new Bundle();
        bundle.putInt("showImagePosition", position);
        bundle.putStringArray("arrayImage", imageUrls);
        imageView.setArguments(bundle);
        return imageView;
    }

    @Override
    public int getCount() {
        // The array must be non-null, because its length is the page count.
        return imageUrls.length;
    }
}
