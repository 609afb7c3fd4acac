/*
 * Shows one image from an app's media list at three sevenths of the screen's width and height.
 * Tapping it starts GabaSlidingImageView with the whole media list and the appID of the tapped
 * entry.
 */
package gaba.game.mimenix.com.vn.gaba.viewholder;

import android.content.Intent;
import android.view.View;
import android.widget.ImageView;

import gaba.game.mimenix.com.vn.gaba.GabaHomeActivitiV2;
import gaba.game.mimenix.com.vn.gaba.R;
import gaba.game.mimenix.com.vn.gaba.object.GabaShowDetailObject;
import gaba.game.mimenix.com.vn.gaba.ulti.GabaSlidingImageView;
import com.nostra13.universalimageloader.core.ImageLoader;
import vn.com.mimenix.projectbase.adapter.BaseViewHolder;
import vn.com.mimenix.projectbase.util.ImageOptions;

public class ShowDetailImageViewHolder extends BaseViewHolder<GabaShowDetailObject> {

    private ImageView imageView;

    @Override
    public void bind(final GabaShowDetailObject object) {

        final GabaShowDetailObject detail = object;
        imageView.getLayoutParams().height = GabaHomeActivitiV2.screenHeight / 7 * 3;
        imageView.getLayoutParams().width = GabaHomeActivitiV2.screenWidth / 7 * 3;
        // The media entry is chosen by this holder's adapter position in the nested list, not by
        // the bound object, which carries the whole app.
        ImageLoader.getInstance().displayImage(detail.appObject.mediaObject.get(getAdapterPosition()).appThumb, imageView, ImageOptions.create(R.drawable.gaba_image_default, getContext()));

        itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent sliding = new Intent(getContext(), GabaSlidingImageView.class);
                // Sends the full list so the slider can page through it, and sends the tapped
                // entry's appID as the starting point.
                sliding.putExtra("intent arrayList media", detail.appObject.mediaObject);
                sliding.putExtra("intent index app id", detail.appObject.mediaObject.get(getAdapterPosition()).appID);
                getContext().startActivity(sliding);
            }
        });

    }

    public ShowDetailImageViewHolder(View view) {
        super(view);
        imageView = (ImageView) view.findViewById(R.id.gaba_image_view_base);
        // Sets the root's width once here, while bind resets the image's own size every time.
        view.getLayoutParams().width = GabaHomeActivitiV2.screenWidth / 7 * 3;

    }
}
