/*
 * Supplies the two pages of a detail screen. The page at firstPosition is a DetailPagerFragment
 * and the other is a CommentListFragment. Both get the same app object in their arguments under
 * one shared key.
 */
package gaba.game.mimenix.com.vn.gaba.v2;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import gaba.game.mimenix.com.vn.gaba.object.GabaAppBase;

public class HomePagerAdapter extends FragmentPagerAdapter {

    /**
     * Static, so every instance of this adapter shares it; with the default 0, page 0 is detail
     * and page 1 is comments.
     */
    public static int firstPosition = 0;

    private GabaAppBase app = null;


    public HomePagerAdapter(FragmentManager fmgr, GabaAppBase app1) {
        super(fmgr);

        app = app1;
    }

    @Override
    public Fragment getItem(int position) {
        Fragment fragDetail = null;
        Bundle bundle = new Bundle();
        bundle.putSerializable("bundle detail passing item data to adapter fragment", app);

        if (position == firstPosition) {
            fragDetail = (Fragment) new DetailPagerFragment();
        } else {
            fragDetail = (Fragment) new CommentListFragment();
        }
        fragDetail.setArguments(bundle);

        return fragDetail;
    }

    @Override
    public int getCount() {
        // Fixed at two pages, so any position other than firstPosition yields the comment list.
        return 2;
    }
}
