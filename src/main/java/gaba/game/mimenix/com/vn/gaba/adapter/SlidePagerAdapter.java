/*
 * Turns a list of slide objects into banner pages, one SlideBannerFragment per element. Each
 * element is passed as a Serializable argument under the key "gaba slide object". The adapter
 * keeps the caller's list reference, so getCount reads that list's current size on every call.
 */
package gaba.game.mimenix.com.vn.gaba.adapter;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import gaba.game.mimenix.com.vn.gaba.object.GabaSlideObject;
import gaba.game.mimenix.com.vn.gaba.screenHome.SlideBannerFragment;

import java.util.ArrayList;

public class SlidePagerAdapter extends FragmentPagerAdapter {
    private ArrayList<GabaSlideObject> slides;

    public SlidePagerAdapter(FragmentManager fm, ArrayList<GabaSlideObject> theSlides) {
        super(fm);
        slides = theSlides;
    }

    @Override
    public Fragment getItem(int position) {
        Bundle bundle = new Bundle();
        bundle.putSerializable("gaba slide object", slides.get(position));
        Fragment fragment = new SlideBannerFragment();
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public int getCount() {
        return slides.size();
    }
}
