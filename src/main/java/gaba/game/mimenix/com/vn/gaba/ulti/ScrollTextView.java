package gaba.game.mimenix.com.vn.gaba.ulti;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.widget.TextView;

/**
 * One-line text that keeps scrolling horizontally (marquee) while it is selected.
 */
public class ScrollTextView extends TextView {

    public ScrollTextView(Context context) {
        super(context);
        init();
    }

    public ScrollTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public ScrollTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    /**
     * The marquee moves only on a single line with horizontal scrolling enabled.
     */
    private void init() {
        setSingleLine(true);
        setEllipsize(TextUtils.TruncateAt.MARQUEE);
        // -1 repeats forever.
        setMarqueeRepeatLimit(-1);
        setHorizontallyScrolling(true);
    }

    /**
     * Starts the scroll again from the beginning, e.g. after the text changed.
     */
    public void resetScroll() {
        // The marquee runs only while the view is selected, so clearing and setting the selection
        // restarts it.
        setSelected(false);
        setSelected(true);
    }
}
