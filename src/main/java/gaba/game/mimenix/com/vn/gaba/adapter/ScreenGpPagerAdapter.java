/*
 * Provides the three pages of the GP screen: index 0 gets a hunt fragment, index 1 a second
 * fragment, and any other index the history fragment. Each call builds a fresh fragment, and the
 * fixed count of 3 keeps requested indexes in the range 0 to 2.
 */
package gaba.game.mimenix.com.vn.gaba.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import gaba.game.mimenix.com.vn.gaba.screenGP.GpHistoryFragment;
import gaba.game.mimenix.com.vn.gaba.screenGP.GpHuntFragment;
import gaba.game.mimenix.com.vn.gaba.screenGP.GpSecondFragment;

public class ScreenGpPagerAdapter extends FragmentPagerAdapter {
    private final int pageCount = 3;

    public ScreenGpPagerAdapter(FragmentManager fm) {
        super(fm);
    }

    @Override
    public Fragment getItem(int i) {
        if (i == 0)
            return new GpHuntFragment();
        else if (i == 1)
            return new GpSecondFragment();
        else
            return new GpHistoryFragment();
    }

    @Override
    public int getCount() {
        return pageCount;
    }
}
