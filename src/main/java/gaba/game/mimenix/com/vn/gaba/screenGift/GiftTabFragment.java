/*
 * Hosts the gift pages in a ViewPager under a two-tab header, reusing the three-slot giftcode
 * layout. Its home and giftcode slots become the gift and history tabs, and the gp slot is hidden.
 * initViews finds the views and attaches GiftPagerAdapter through the child fragment manager. It
 * then styles the tabs, hides the extra slot, and wires the page and click listeners. Swipes and
 * taps both go through updateTabHighlight, and the history tab needs a signed-in user; otherwise
 * the login screen opens.
 */
package gaba.game.mimenix.com.vn.gaba.screenGift;

import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.TextView;

import gaba.game.mimenix.com.vn.gaba.GabaHomeActivity;
import gaba.game.mimenix.com.vn.gaba.R;
import gaba.game.mimenix.com.vn.gaba.account.AccountManager;
import gaba.game.mimenix.com.vn.gaba.adapter.GiftPagerAdapter;
import gaba.game.mimenix.com.vn.gaba.base.NetworkBaseFragment;

public class GiftTabFragment extends NetworkBaseFragment {
    private View topView, centerView1, centerView2, giftLayout, historyLayout, hiddenLayout;
    private TextView giftTab, historyTab;
    private TextView giftTabBelow, historyTabBelow;
    private ViewPager viewPager;
    /**
     * Starting page. It is never reassigned in this class, so the pager opens on the gift page,
     * matching the first tab's highlight.
     */
    private int currentPage = 0;

    @Override
    protected int getLayoutResId() {
        return R.layout.gaba_fragment_giftcode;
    }

    @Override
    protected void initViews() {
        giftTab        = (TextView) rootView.findViewById(R.id.menu_controller_home);
        historyTab     = (TextView) rootView.findViewById(R.id.menu_controller_giftcode);
        giftTabBelow = (TextView) rootView.findViewById(R.id.menu_controller_home_below);
        historyTabBelow = (TextView) rootView.findViewById(R.id.menu_controller_giftcode_below);
        topView     = rootView.findViewById(R.id.menu_controllder_top_view);
        centerView1 = rootView.findViewById(R.id.menu_controllder_center_view_1);
        centerView2 = rootView.findViewById(R.id.menu_controllder_center_view_2);
        giftLayout     = rootView.findViewById(R.id.menu_controller_home_layout);
        historyLayout  = rootView.findViewById(R.id.menu_controller_giftcode_layout);
        // The third slot of the shared layout has no page here, and hideExtraTabs hides it.
        hiddenLayout = rootView.findViewById(R.id.menu_controller_gp_layout);
        viewPager   = (ViewPager) rootView.findViewById(R.id.tabs_view_detail);

        viewPager.setAdapter(new GiftPagerAdapter(this.getChildFragmentManager()));
        setupTabs();
        hideExtraTabs();
        // The page listener is added only after setupTabs selects the start page, so that first
        // selection skips the login check.
        setupPageListener();
        setupClickListeners();
    }

    private void hideExtraTabs() {
        hiddenLayout.setVisibility(View.GONE);
        // The second divider is hidden along with the slot, while centerView1 stays and is styled
        // in setupTabStyle.
        centerView2.setVisibility(View.GONE);
    }

    private void setupTabs() {
        setupTabStyle();
        updateTabHighlight(true, false);
        viewPager.setCurrentItem(currentPage);
    }

    private void setupTabStyle() {
        giftTab.setText(getString(R.string.menu_controller_screen_giftcode_gift));
        historyTab.setText(getString(R.string.menu_controller_screen_giftcode_history));

        giftTab.setTextColor(getResources().getColor(R.color.white));
        historyTab.setTextColor(getResources().getColor(R.color.white));

        // Sizes are in pixels: a 2 px top border and a 4 px divider. centerView2 is left unstyled
        // because it is hidden.
        topView.getLayoutParams().height = 2;
        centerView1.getLayoutParams().width = 4;
        topView.setBackgroundColor(getResources().getColor(R.color.white));
        centerView1.setBackgroundColor(getResources().getColor(R.color.white));
    }

    private void setupPageListener() {
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int i, float v, int i2) {
            }

            @Override
            public void onPageSelected(int position) {
                // Any position other than 0 is handled as the history page.
                if (position == 0) {
                    updateTabHighlight(true, false);
                }
                else {
                    // The history page needs a signed-in user; otherwise step back one page
                    if (AccountManager.getInstance().isLoggedIn()) {
                        updateTabHighlight(false, true);
                    }else {
                        ((GabaHomeActivity)getActivity()).showLogin();
                        // Stepping back fires onPageSelected again. For example, a signed-out
                        // swipe to 1 lands on 0 and highlights the gift tab.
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
        giftLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The highlight is set directly as well, because selecting the page already shown
                // does not fire onPageSelected.
                updateTabHighlight(true, false);
                viewPager.setCurrentItem(0);
            }
        });
        historyLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A signed-out tap leaves the pager where it is and only opens the login screen.
                if (AccountManager.getInstance().isLoggedIn()) {
                    updateTabHighlight(false, true);
                    viewPager.setCurrentItem(1);
                } else {
                    ((GabaHomeActivity)getActivity()).showLogin();
                }
            }
        });
    }

    /**
     * Each flag sets its tab's layout and underline to the selected or unselected colour. Callers
     * always pass exactly one true flag.
     */
    private void updateTabHighlight(boolean is1st, boolean is2nd) {
        if (is1st) {
            giftLayout.setBackgroundColor(getResources().getColor(R.color.bg_below_text_controller_clicked));
            giftTabBelow.setBackgroundColor(getResources().getColor(R.color.bg_below_text_controller_clicked));
        } else {
            giftLayout.setBackgroundColor(getResources().getColor(R.color.bg_below_text_controller_unclick));
            giftTabBelow.setBackgroundColor(getResources().getColor(R.color.bg_below_text_controller_unclick));
        }

        if (is2nd) {
            historyLayout.setBackgroundColor(getResources().getColor(R.color.bg_below_text_controller_clicked));
            historyTabBelow.setBackgroundColor(getResources().getColor(R.color.bg_below_text_controller_clicked));
        } else {
            historyLayout.setBackgroundColor(getResources().getColor(R.color.bg_below_text_controller_unclick));
            historyTabBelow.setBackgroundColor(getResources().getColor(R.color.bg_below_text_controller_unclick));
        }
    }
}
