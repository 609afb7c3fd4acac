/*
 * Supplies the two tabs of the gift screen to a ViewPager: position 0 gets a new gift list
 * fragment and every other position a new gift history fragment. The count is fixed at 2, so only
 * indexes 0 and 1 are requested.
 */
package gaba.game.mimenix.com.vn.gaba.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import gaba.game.mimenix.com.vn.gaba.screenGift.GiftHistoryFragment;
import gaba.game.mimenix.com.vn.gaba.screenGift.GiftListFragment;

public class GiftPagerAdapter extends FragmentPagerAdapter {
    private final int pageCount = 2;

    public GiftPagerAdapter(FragmentManager fm) {
        super(fm);
    }

    @Override
    public Fragment getItem(int i) {
        if (i == 0)
            return new GiftListFragment();
        else
            return new GiftHistoryFragment();
    }

    @Override
    public int getCount() {
        return pageCount;
    }
}
