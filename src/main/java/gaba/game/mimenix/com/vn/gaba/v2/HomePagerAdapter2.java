package gaba.game.mimenix.com.vn.gaba.v2;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

/**
 * Pager adapter for 2 tab
 */
public class HomePagerAdapter2 extends FragmentPagerAdapter {

    // Count number of tabs
    private final int pageCount = 2;

    public HomePagerAdapter2(FragmentManager fm) {
        super(fm);

    }

    /**
     * Return view for tab's detail depending on item clicked
     * @param position view pager position
     * @return fragment for each tab
     */
    @Override
    public Fragment getItem(int position) {
        // Page 0 is the new list and page 1 the top list, matching the tab indexes in
        // GiftCodeBaseFragment.
        if(position == 0)
            return new NewGameListFragment();
        else return new TopGameListFragment();
    }

    @Override
    public int getCount() {
        return pageCount;
    }


}
