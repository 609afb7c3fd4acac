/*
 * Builds the user-tab pager. The tab count and titles come from the string array
 * list_user_tabs_controller, and getItem maps positions 0, 1 and 2 to the user detail, recharge
 * history and third-tab fragments. Any position past 2 falls back to a new UserDetailFragment, so
 * extra titles in the array would show repeated user detail pages.
 */
package vn.com.mimenix.clipvn.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;

import vn.com.mimenix.clipvn.R;
import vn.com.mimenix.clipvn.base.BaseFragment;
import vn.com.mimenix.clipvn.fragment.RechargeHistoryFragment;
import vn.com.mimenix.clipvn.fragment.ThirdTabFragment;
import vn.com.mimenix.clipvn.fragment.UserDetailFragment;

public class TabPagerAdapter extends FragmentStatePagerAdapter {
    private String[] titles;

    public TabPagerAdapter(FragmentManager fm, FragmentActivity activity) {
        super(fm);
        // The titles are read once here, and the array length alone sets getCount, so the array
        // and the switch below must be kept in step.
        titles = activity.getResources().getStringArray(R.array.list_user_tabs_controller);
    }

   //return the tab at the specific position
    @Override
    public Fragment getItem(int position) {
        BaseFragment fragment;
        // Each call builds a new fragment; the state pager adapter calls this when it needs a page
        // it does not already hold.
        switch(position){
            case 0:
                fragment = new UserDetailFragment();
                break;
            case 1:
                fragment = new RechargeHistoryFragment();
                break;
            case 2:
                fragment = new ThirdTabFragment();
                break;
            default:
                fragment = new UserDetailFragment();
                break;
        }
        return fragment;
    }

    //return the number of tabs
    @Override
    public int getCount() {
        return titles.length;
    }

    // return  the tab title
    @Override
    public CharSequence getPageTitle(int position) {
        // The position is used directly as an array index, so it must be below getCount.
        return titles[position];
    }
}
