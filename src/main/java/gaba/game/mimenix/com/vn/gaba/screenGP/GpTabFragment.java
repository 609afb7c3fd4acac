/*
 * Hosts three GP pages (hunt, guide and history) in a ViewPager below a row of tab buttons,
 * reusing the giftcode layout and relabelling its home, giftcode and gp slots. initViews finds the
 * views and attaches ScreenGpPagerAdapter through the child fragment manager. It then styles the
 * tabs, listens for page changes and wires tab clicks, in that order. Swipes and taps both end in
 * updateTabHighlight, which keeps the highlighted tab in step with the page shown. The third page
 * is gated on AccountManager's login state, and a signed-out user gets the login screen instead.
 */
package gaba.game.mimenix.com.vn.gaba.screenGP;

import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.TextView;

import gaba.game.mimenix.com.vn.gaba.GabaHomeActivity;
import gaba.game.mimenix.com.vn.gaba.R;
import gaba.game.mimenix.com.vn.gaba.account.AccountManager;
import gaba.game.mimenix.com.vn.gaba.adapter.ScreenGpPagerAdapter;
import gaba.game.mimenix.com.vn.gaba.base.NetworkBaseFragment;

public class GpTabFragment extends NetworkBaseFragment {

    private View topView, centerView1, centerView2, homeLayout, giftcodeLayout, gpLayout;
    private TextView homeTab, giftcodeTab, gpTab;
    private TextView homeTabBelow, giftcodeTabBelow, gpTabBelow;
    private ViewPager viewPager;
    /**
     * This is the page selected when the tabs are set up. It is never reassigned in this class, so
     * the pager opens on page 0, matching the first tab's highlight.
     */
    private int currentPage = 0;

    @Override
    protected int getLayoutResId() {
        return R.layout.gaba_fragment_giftcode;
    }

    @Override
    protected void initViews() {
        homeTab      = (TextView) rootView.findViewById(R.id.menu_controller_home);
        giftcodeTab  = (TextView) rootView.findViewById(R.id.menu_controller_giftcode);
        gpTab        = (TextView) rootView.findViewById(R.id.menu_controller_gp);
        homeTabBelow     = (TextView) rootView.findViewById(R.id.menu_controller_home_below);
        giftcodeTabBelow = (TextView) rootView.findViewById(R.id.menu_controller_giftcode_below);
        gpTabBelow       = (TextView) rootView.findViewById(R.id.menu_controller_gp_below);
        topView     = rootView.findViewById(R.id.menu_controllder_top_view);
        centerView1 = rootView.findViewById(R.id.menu_controllder_center_view_1);
        centerView2 = rootView.findViewById(R.id.menu_controllder_center_view_2);
        homeLayout     = rootView.findViewById(R.id.menu_controller_home_layout);
        giftcodeLayout = rootView.findViewById(R.id.menu_controller_giftcode_layout);
        gpLayout       = rootView.findViewById(R.id.menu_controller_gp_layout);
        viewPager   = (ViewPager) rootView.findViewById(R.id.tabs_view_detail);

        // The child fragment manager ties the pager's pages to this fragment's lifecycle rather
        // than to the activity's.
        viewPager.setAdapter(new ScreenGpPagerAdapter(this.getChildFragmentManager()));

        // The adapter is attached before setupTabs selects a page. The page listener is added
        // after that selection, so the initial page does not pass through the login check.
        setupTabs();
        setupPageListener();
        setupClickListeners();
    }

    private void setupTabs() {
        setupTabStyle();
        updateTabHighlight(true, false, false);
        viewPager.setCurrentItem(currentPage);
    }

    private void setupTabStyle() {
        homeTab.setText(getString(R.string.menu_controller_screen_gp_hunt));
        giftcodeTab.setText(getString(R.string.menu_controller_screen_gp_guide));
        gpTab.setText(getString(R.string.menu_controller_screen_gp_history));

        homeTab.setTextColor(getResources().getColor(R.color.white));
        giftcodeTab.setTextColor(getResources().getColor(R.color.white));
        gpTab.setTextColor(getResources().getColor(R.color.white));

        // Turns off the all-caps transform so the labels keep the case of their string resources.
        homeTab.setAllCaps(false);
        giftcodeTab.setAllCaps(false);
        gpTab.setAllCaps(false);
        // LayoutParams sizes are in pixels, so these borders are 2 px tall and 4 px wide on any
        // screen density.
        topView.getLayoutParams().height = 2;
        centerView1.getLayoutParams().width = 4;
        centerView2.getLayoutParams().width = 4;
        topView.setBackgroundColor(getResources().getColor(R.color.white));
        centerView1.setBackgroundColor(getResources().getColor(R.color.white));
        centerView2.setBackgroundColor(getResources().getColor(R.color.white));

    }

    private void setupPageListener() {
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int i, float v, int i2) {
            }

            @Override
            public void onPageSelected(int position) {
                // Position 0 is the hunt page and 1 is the guide page; any other position is
                // treated as the history page.
                if (position == 0) {
                    updateTabHighlight(true, false, false);
                }
                else if (position == 1) {
                    updateTabHighlight(false, true, false);
                }
                else {
                    // The history page needs a signed-in user; otherwise step back one page
                    if (AccountManager.getInstance().isLoggedIn()) {
                        updateTabHighlight(false, false, true);
                    }else {
                        ((GabaHomeActivity)getActivity()).showLogin();
                        // Moving back one page fires onPageSelected again. For example, a
                        // signed-out swipe to 2 lands on 1 and highlights the guide tab.
                        viewPager.setCurrentItem(position - 1);
                    }
                }
            }

            @Override
            public void onPageScrollStateChanged(int i) {

            }
        });
    }

    private void setupClickListeners() {
        homeLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The highlight is also set directly here, because setCurrentItem on the page
                // already shown does not fire onPageSelected.
                updateTabHighlight(true, false, false);
                viewPager.setCurrentItem(0);
            }
        });
        giftcodeLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                updateTabHighlight(false,true, false );
                viewPager.setCurrentItem(1);
            }
        });
        gpLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Unlike a swipe, a signed-out tap never changes the page. Only the login screen
                // opens, and the current tab stays highlighted.
                if (AccountManager.getInstance().isLoggedIn()) {
                    updateTabHighlight(false, false, true);
                    viewPager.setCurrentItem(2);
                } else {
                    ((GabaHomeActivity)getActivity()).showLogin();
                }
            }
        });
    }

    /**
     * Each flag colours its tab's layout and underline as selected or unselected. Every caller
     * passes exactly one true flag, so only one tab is highlighted at a time.
     */
    private void updateTabHighlight(boolean is1st, boolean is2nd, boolean is3rd) {
        if (is1st) {
            homeLayout.setBackgroundColor(getResources().getColor(R.color.bg_below_text_controller_clicked));
            homeTabBelow.setBackgroundColor(getResources().getColor(R.color.bg_below_text_controller_clicked));
        } else {
            homeLayout.setBackgroundColor(getResources().getColor(R.color.bg_below_text_controller_unclick));
            homeTabBelow.setBackgroundColor(getResources().getColor(R.color.bg_below_text_controller_unclick));
        }

        if (is2nd) {
            giftcodeLayout.setBackgroundColor(getResources().getColor(R.color.bg_below_text_controller_clicked));
            giftcodeTabBelow.setBackgroundColor(getResources().getColor(R.color.bg_below_text_controller_clicked));
        } else {
            giftcodeLayout.setBackgroundColor(getResources().getColor(R.color.bg_below_text_controller_unclick));
            giftcodeTabBelow.setBackgroundColor(getResources().getColor(R.color.bg_below_text_controller_unclick));
        }

        if (is3rd) {
            gpLayout.setBackgroundColor(getResources().getColor(R.color.bg_below_text_controller_clicked));
            gpTabBelow.setBackgroundColor(getResources().getColor(R.color.bg_below_text_controller_clicked));
        } else {
            gpLayout.setBackgroundColor(getResources().getColor(R.color.bg_below_text_controller_unclick));
            gpTabBelow.setBackgroundColor(getResources().getColor(R.color.bg_below_text_controller_unclick));
        }
    }

}
