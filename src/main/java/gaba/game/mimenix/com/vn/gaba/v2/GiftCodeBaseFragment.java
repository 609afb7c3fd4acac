/*
 * Shows a two-page pager built on HomePagerAdapter2, with a "new" tab over page 0 and a "top" tab
 * over page 1. The tabs and the pager drive each other. Tapping a tab moves the pager, and a page
 * change moves the selected state to the matching tab. The fragment asks for network access.
 */
package gaba.game.mimenix.com.vn.gaba.v2;

import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.TextView;

import gaba.game.mimenix.com.vn.gaba.R;
import gaba.game.mimenix.com.vn.gaba.base.SimpleNetworkFragment;

/**
 * Fragment with new and top download tabs
 */
public class GiftCodeBaseFragment extends SimpleNetworkFragment {
    private ViewPager viewPager;
    private TextView newTab, topTab;
    /**
     * Only read, never changed, so it stays 0: the new tab always goes to page 0 and the top tab
     * to page 1.
     */
    private int currentPage = 0;

    @Override
    protected int getLayoutResId() {
        return R.layout.v2_gaba_giftcode_base;
    }

    @Override
    protected void initViews() {
        // initialize tabs
        newTab = (TextView) rootView.findViewById(R.id.v2_gaba_giftcode_tab1);
        topTab = (TextView) rootView.findViewById(R.id.v2_gaba_giftcode_tab2);

        topTab.setText(getString(R.string.v2_top_download));
        newTab.setText(getString(R.string.v2_new_download));

        // initialize view pager
        viewPager = (ViewPager) rootView.findViewById(R.id.v2_gaba_gift_base_viewPager);
        viewPager.setAdapter(new HomePagerAdapter2(getChildFragmentManager()));
        viewPager.setCurrentItem(currentPage);
        // Only the new tab is marked at start, to match page 0; after that, onPageSelected keeps
        // the two tabs in step.
        newTab.setSelected(true);
        bindTabListeners();


    }

    private void bindTabListeners() {
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageSelected(int position) {
                // Any position other than 0 selects the top tab, which fits the adapter's two
                // pages.
                if (position == 0) {
                    newTab.setSelected(true);
                    topTab.setSelected(false);
                } else {
                    newTab.setSelected(false);
                    topTab.setSelected(true);
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
        newTab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                viewPager.setCurrentItem(currentPage);
            }
        });
        topTab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // currentPage + 1 is 1, the top list page.
                viewPager.setCurrentItem(currentPage + 1);
            }
        });
    }

    @Override
    protected boolean isNetworkRequired() {
        return true;
    }
}
