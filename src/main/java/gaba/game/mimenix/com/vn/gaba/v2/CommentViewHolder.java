/*
 * Fills one comment row: the comment text, a "name - date" line, and an avatar that Universal
 * Image Loader loads from the thumb URL. The image uses display options that BlurOptions builds
 * from icon_app_default.
 */
package gaba.game.mimenix.com.vn.gaba.v2;

import android.view.View;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;

import gaba.game.mimenix.com.vn.gaba.R;
import gaba.game.mimenix.com.vn.gaba.object.GabaComment;
import gaba.game.mimenix.com.vn.gaba.ulti.BlurOptions;

import vn.com.mimenix.projectbase.adapter.BaseViewHolder;
import vn.com.mimenix.projectbase.customview.CircularImageView;

/**
 * View holder for list comment item
 */
public class CommentViewHolder extends BaseViewHolder<GabaComment> {
    private CircularImageView avatarImage;
    private TextView contentText;
    private TextView userText;
    private View fakeBottomView;

    public CommentViewHolder(View view) {
        super(view);
        avatarImage = (CircularImageView) view.findViewById(R.id.v2_gaba_comment_content_image);
        contentText = (TextView) view.findViewById(R.id.v2_gaba_comment_content_data);
        userText = (TextView) view.findViewById(R.id.v2_gaba_comment_content_user);
        fakeBottomView = view.findViewById(R.id.v2_gaba_comment_content_fake_bottom_view);
    }

    @Override
    public void bind(GabaComment comment) {
        // Both branches set the visibility, so a recycled row never keeps the fake bottom view
        // state of the comment it showed before.
        if (comment.isShowFake) {
            fakeBottomView.setVisibility(View.VISIBLE);
        } else {
            fakeBottomView.setVisibility(View.GONE);
        }
        contentText.setText(comment.content);
        // For example, name "userA" and date "today" show as "userA - today".
        userText.setText(comment.name + " - " + comment.date);
        ImageLoader.getInstance().displayImage(comment.thumb, avatarImage, BlurOptions.create(R.drawable.icon_app_default, getContext()));
    }
}
