/*
 * Shows one radio button per ViewPager page inside a horizontally scrolling strip, and checks the
 * button that matches the selected page. init inflates a layout holding a RadioGroup and reads an
 * optional item drawable from XML attributes. The setters only affect buttons created later, so
 * they must be called before setViewPager. setViewPager builds the buttons from the adapter count
 * and attaches a page-change listener that keeps the checked button in sync.
 */
package vn.com.mimenix.projectbase.customview;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.HorizontalScrollView;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import vn.com.mimenix.projectbase.R;

public class VegaPageIndicatorV1 extends HorizontalScrollView{

    private RadioGroup radioGroup;
    private int itemDrawable;
    private int itemMargin;

    public VegaPageIndicatorV1(Context context) {
        super(context);
        init(context, null);
    }

    public VegaPageIndicatorV1(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs);
    }


    private void init(Context context, AttributeSet attrs){
        LayoutInflater.from(context).inflate(R.layout.vega_viewpager_indicator_v1, this);
        radioGroup = (RadioGroup) findViewById(R.id.radi_group);

        // When the view is created in code there are no attributes, so itemDrawable stays 0 and
        // the default radio drawable is used.
        if (null == attrs) {
            return;
        }

        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.VegaPageIndicatorV1, 0, 0);

        itemDrawable = a.getResourceId(R.styleable.VegaPageIndicatorV1_item_drawable, 0);

        a.recycle();
    }

    public VegaPageIndicatorV1 setItemDrawable(int drw){
        itemDrawable = drw;
        return this;
    }

    public VegaPageIndicatorV1 setItemMargin(int margin){
        itemMargin = margin;
        return this;
    }

    public void setViewPager(final ViewPager pager){
        // The pager must already have an adapter, because its count decides how many buttons are
        // built.
        int count = pager.getAdapter().getCount();
        for (int i=0; i<count; i++){
            RadioButton button = new RadioButton(getContext());
            // A resource id of 0 means no drawable was supplied, so the platform radio drawable is
            // kept.
            if (itemDrawable > 0){
                button.setButtonDrawable(itemDrawable);
            }
            button.setBackgroundColor(Color.TRANSPARENT);
            // The buttons only display the current page and cannot be tapped to change it.
            button.setClickable(false);

            // The margins are set after addView, because the RadioGroup layout params exist only
            // once the button has been added to the group.
            radioGroup.addView(button);
            ((RadioGroup.LayoutParams)button.getLayoutParams()).setMargins(itemMargin, 0, itemMargin, 0);
        }

        pager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrollStateChanged(int i) {

            }

            @Override
            public void onPageScrolled(int i, float v, int i2) {

            }

            @Override
            public void onPageSelected(int i) {
                // Checking one button through the RadioGroup unchecks the others. getChildAt
                // returns null for an index with no button, and the catch absorbs that case.
                try {
                    ((RadioButton) radioGroup.getChildAt(i)).setChecked(true);
                } catch (NullPointerException e){
                    e.printStackTrace();
                }
            }
        });
        // Marks the starting page at once, since onPageSelected fires only on later changes.
        if (pager.getAdapter().getCount() > 0){
            ((RadioButton)radioGroup.getChildAt(pager.getCurrentItem())).setChecked(true);
        }
    }
}
