/*
 * Shell for the home tab: it loads its layout and places a new HomeGameListFragment into
 * home_view_detail using the child fragment manager.
 */
package gaba.game.mimenix.com.vn.gaba.screenHome;

import gaba.game.mimenix.com.vn.gaba.R;
import gaba.game.mimenix.com.vn.gaba.base.NetworkBaseFragment;

import vn.com.mimenix.projectbase.util.FragmentReplacer;

public class HomeFragment extends NetworkBaseFragment {

    @Override
    protected int getLayoutResId() {
        return R.layout.gaba_fragment_home;
    }

    @Override
    protected void initViews() {
        new FragmentReplacer(R.id.home_view_detail, getChildFragmentManager(),
                new HomeGameListFragment()).commit();
    }

}
