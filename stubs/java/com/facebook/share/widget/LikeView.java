package com.facebook.share.widget;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import com.facebook.share.internal.LikeButton;

/**
 * Stand-in for the Facebook SDK's LikeView. As in the SDK, its first child is a layout holding a
 * LikeButton; a click on the button likes the object, or unlikes it when it is liked already. A
 * new object starts unliked.
 */
public class LikeView extends FrameLayout {

    public enum ObjectType {
        PAGE
    }

    private final LikeButton likeButton;
    private String objectId;
    private ObjectType objectType;

    public LikeView(Context context) {
        super(context);
        LinearLayout container = new LinearLayout(context);
        likeButton = new LikeButton(context);
        likeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                likeButton.setSelected(!likeButton.isSelected());
            }
        });
        container.addView(likeButton);
        addView(container);
    }

    public void setObjectIdAndType(String objectId, ObjectType objectType) {
        if (!TextUtils.equals(objectId, this.objectId) || objectType != this.objectType) {
            likeButton.setSelected(false);
        }
        this.objectId = objectId;
        this.objectType = objectType;
    }
}
