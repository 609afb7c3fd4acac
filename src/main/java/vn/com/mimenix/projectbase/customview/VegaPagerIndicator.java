/*
 * Draws page dots for a ViewPager as HTML-colored text. The selected page uses one color and every
 * other page uses a second color. setViewPager renders the dots once, then re-renders them on
 * every page selection. The view hides itself while the adapter has at most one page, but still
 * keeps its layout space.
 */
package vn.com.mimenix.projectbase.customview;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.text.Html;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TextView;

public class VegaPagerIndicator extends TextView {
    private String selectedColor = "#ffffff";
    private String unselectedColor = "#9c8c8b";

    public VegaPagerIndicator(Context context) {
        super(context);
    }

    public VegaPagerIndicator(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public VegaPagerIndicator(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setViewPager(final ViewPager pager) {
        pager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrollStateChanged(int i) {

            }

            @Override
            public void onPageScrolled(int i, float v, int i2) {

            }

            @Override
            public void onPageSelected(int i) {
                updateIndicators(pager);
            }
        });

        updateIndicators(pager);
    }

    /**
     * Does nothing while the pager has no adapter, so the text stays as it was.
     */
    private void updateIndicators(ViewPager pager){
        if (pager.getAdapter() != null) {
            int pagesCount = pager.getAdapter().getCount();

            if (pagesCount <= 1) {
                // INVISIBLE rather than GONE, so surrounding layout does not shift when a second
                // page appears.
                this.setVisibility(View.INVISIBLE);
            } else {
                this.setVisibility(View.VISIBLE);
            }

            StringBuilder builder = new StringBuilder();
            // For example, with three pages and current item 1, the text is an unselected dot,
            // then a selected dot, then an unselected dot. Each dot is a space followed by U+25CF
            // wrapped in a font tag.
            for (int i = 0; i < pagesCount; i++) {
                if (i == pager.getCurrentItem()) {
                    builder.append(String.format("<font color='%s'> \u25cf</font>", selectedColor));
                } else {
                    builder.append(String.format("<font color='%s'> \u25cf</font>", unselectedColor));
                }
            }
            this.setText(Html.fromHtml(builder.toString()));
        }
    }
}
