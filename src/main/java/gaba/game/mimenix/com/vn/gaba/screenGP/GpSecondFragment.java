package gaba.game.mimenix.com.vn.gaba.screenGP;

import gaba.game.mimenix.com.vn.gaba.R;
import gaba.game.mimenix.com.vn.gaba.base.NetworkBaseFragment;

/**
 * Guide page of the GP tab: how to earn GP (static text of its layout).
 */
public class GpSecondFragment extends NetworkBaseFragment {

    @Override
    protected int getLayoutResId() {
        return R.layout.gaba_fragment_gp_guide;
    }

    @Override
    protected boolean isNetworkRequired() {
        // The page is static text only, so it shows without a connection.
        return false;
    }

    /**
     * Nothing to bind; the layout alone makes up the page.
     */
    @Override
    protected void initViews() {
    }
}
