/*
 * Shell screen that inflates the home layout, sets its title to the other-app string, and places
 * an OtherAppListFragment in the detail container through the child fragment manager.
 */
package gaba.game.mimenix.com.vn.gaba.menu.screenOtherApp;

import android.widget.TextView;

import gaba.game.mimenix.com.vn.gaba.R;
import gaba.game.mimenix.com.vn.gaba.base.NetworkBaseFragment;

import vn.com.mimenix.projectbase.util.FragmentReplacer;

public class OtherAppFragment extends NetworkBaseFragment {

	private TextView titleView;
	@Override
	protected int getLayoutResId() {
		return R.layout.gaba_fragment_home;
	}

	@Override
	protected void initViews() {
		titleView = (TextView)rootView.findViewById(R.id.home_view_title);
		titleView.setText(getString(R.string.other_app_title_screen));
		// The child fragment manager ties the list's lifecycle to this fragment.
		FragmentReplacer detailFrame = new FragmentReplacer(R.id.home_view_detail, getChildFragmentManager(), new OtherAppListFragment());
		detailFrame.commit();
	}

}
