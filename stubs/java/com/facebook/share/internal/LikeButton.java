package com.facebook.share.internal;

import android.content.Context;
import android.widget.Button;

/**
 * Stand-in for the Facebook SDK's LikeButton, the button inside a LikeView; selected means liked.
 */
public class LikeButton extends Button {

    public LikeButton(Context context) {
        super(context);
    }
}
