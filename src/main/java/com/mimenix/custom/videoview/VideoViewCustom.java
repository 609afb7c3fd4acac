/*
 * Subclasses VideoView without adding any behavior; each constructor only passes its arguments to
 * the matching VideoView constructor, so the view can be created in code or inflated from a
 * layout.
 */
package com.mimenix.custom.videoview;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.VideoView;

/**
 * The video surface of VegaVideoView (id mediacontroller_video_view in vega_video_view).
 */
public class VideoViewCustom extends VideoView {

	public VideoViewCustom(Context context) {
		super(context);
	}

	public VideoViewCustom(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public VideoViewCustom(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
	}
}
