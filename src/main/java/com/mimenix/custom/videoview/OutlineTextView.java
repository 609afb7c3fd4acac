package com.mimenix.custom.videoview;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.widget.TextView;

/**
 * Text with a dark outline, readable over the video (the seek time preview).
 */
public class OutlineTextView extends TextView {

	public OutlineTextView(Context context) {
		super(context);
		// A radius-3 black shadow with zero offset surrounds every glyph evenly, so it reads as an
		// outline rather than a drop shadow.
		setShadowLayer(3, 0, 0, Color.BLACK);
	}

	public OutlineTextView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setShadowLayer(3, 0, 0, Color.BLACK);
	}
}
