/*
 * Full-screen fragment with two tabs over a ViewPager. The lucky tab maps to page 0 and the gift
 * tab to page 1, whose fragments come from GiftPagerAdapter. initViews hides the status bar, finds
 * the views, attaches the adapter, marks the first tab selected and then wires listeners. From
 * then on the pager's page-selected callback is the only place that moves the selected state
 * between the two tab views. Tab clicks only move the pager.
 */
package gaba.game.mimenix.com.vn.gaba.v2;

import android.os.Build;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

import gaba.game.mimenix.com.vn.gaba.R;
import gaba.game.mimenix.com.vn.gaba.base.SimpleNetworkFragment;

/**
 * show TAB giftcode
 *
 */
public class GiftCodeFragment extends SimpleNetworkFragment {

    /**
     * Page shown first and the base for tab clicks: the lucky tab targets this index and the gift
     * tab targets this index plus one.
     */
    private int selectedTabIndex = 0;
    private TextView luckyTabView;
    private TextView giftTabView;
    private ViewPager viewPager;


    public GiftCodeFragment() {
    }

    @Override
    protected int getLayoutResId() {
        return R.layout.v2_gaba_giftcode_base;
    }

    @Override
    protected void initViews() {

        // SYSTEM_UI_FLAG_FULLSCREEN exists only from API 16, so older devices fall back to the
        // window-level fullscreen flag.
        if (Build.VERSION.SDK_INT < 16) {
            getActivity().getWindow().setFlags(
                    WindowManager.LayoutParams.FLAG_FULLSCREEN,
                    WindowManager.LayoutParams.FLAG_FULLSCREEN);

        } else {
            View decorView = getActivity().getWindow().getDecorView();
            decorView.setSystemUiVisibility(View.SYSTEM_UI_FLAG_FULLSCREEN);
        }

        luckyTabView = (TextView) rootView.findViewById(R.id.v2_gaba_giftcode_tab1);
        giftTabView = (TextView) rootView.findViewById(R.id.v2_gaba_giftcode_tab2);

        luckyTabView.setText(getString(R.string.v3_giftcode_lucky));
        giftTabView.setText(getString(R.string.v3_controller_gift));

        viewPager = (ViewPager) rootView.findViewById(R.id.v2_gaba_gift_base_viewPager);
        GiftPagerAdapter adapter = new GiftPagerAdapter(getChildFragmentManager());
        viewPager.setAdapter(adapter);
        // With selectedTabIndex 0 this opens the lucky page.
        viewPager.setCurrentItem(selectedTabIndex);
        // The page listener is added only later in setupListeners, so the initial tab highlight
        // has to be set here by hand.
        luckyTabView.setSelected(true);

        setupListeners();
    }

    private void setupListeners() {

        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                // Any page other than 0 highlights the gift tab, so this assumes the adapter has
                // exactly two pages.
                if (position == 0) {
                    luckyTabView.setSelected(true);
                    giftTabView.setSelected(false);

                } else {
                    luckyTabView.setSelected(false);
                    giftTabView.setSelected(true);
                }
            }

            @Override
            public void onPageScrollStateChanged(int value) {

            }
        });

        luckyTabView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                viewPager.setCurrentItem(selectedTabIndex);
            }
        });

        giftTabView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // With selectedTabIndex 0 this selects page 1; the listener above then updates
                // both tab highlights.
                viewPager.setCurrentItem(selectedTabIndex + 1);
            }
        });
    }

    /**
     * Tells the network-aware base fragment that this screen needs a connection.
     */
    @Override
    protected boolean isNetworkRequired() {
        return true;
    }
}
