/*
 * Shows a video thumbnail from an app's media list at three sevenths of the screen dimensions,
 * with its play and time icons visible. Tapping it tries a vnd.youtube intent built from the
 * entry's url. If no activity handles that intent, it falls back to a plain view intent for the
 * url. The entry is located by adapter position both when binding and when clicked.
 */
package gaba.game.mimenix.com.vn.gaba.viewholder;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.ImageView;

import gaba.game.mimenix.com.vn.gaba.GabaHomeActivitiV2;
import gaba.game.mimenix.com.vn.gaba.R;
import gaba.game.mimenix.com.vn.gaba.object.GabaShowDetailObject;
import com.nostra13.universalimageloader.core.ImageLoader;
import vn.com.mimenix.projectbase.adapter.BaseViewHolder;
import vn.com.mimenix.projectbase.util.ImageOptions;

public class VideoViewHolder extends BaseViewHolder<GabaShowDetailObject> {

    private ImageView thumbImage, playIcon, timeIcon;
    private GabaShowDetailObject detail;

    @Override
    public void bind(final GabaShowDetailObject object) {

        detail = object;
        thumbImage.getLayoutParams().height = GabaHomeActivitiV2.screenHeight / 7 * 3;
        thumbImage.getLayoutParams().width = GabaHomeActivitiV2.screenWidth / 7 * 3;
        // Made visible on every bind so a reused view always shows them.
        playIcon.setVisibility(View.VISIBLE);
        timeIcon.setVisibility(View.VISIBLE);

        ImageLoader.getInstance().displayImage(detail.appObject.mediaObject.get(getAdapterPosition()).appThumb, thumbImage, ImageOptions.create(R.drawable.gaba_image_default, getContext()));

        itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    // If no app handles the youtube scheme, startActivity throws
                    // ActivityNotFoundException and the catch opens the raw url instead.
                    getContext().startActivity(createVideoIntent());
                } catch (ActivityNotFoundException ex) {
                    getContext().startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(detail.appObject.mediaObject.get(getAdapterPosition()).url)));
                }
            }
        });
    }

    /**
     * Takes the text after the first "v=" as the video id, so "watch?v=abc" becomes
     * "vnd.youtube:abc". A url without "v=" splits into one piece, so parts[1] throws and a plain
     * url intent is returned.
     */
    private Intent createVideoIntent() {
        Intent intent;
        String url = detail.appObject.mediaObject.get(getAdapterPosition()).url;
        try {
            String[] parts = url.split("v=");
            intent = new Intent(Intent.ACTION_VIEW, Uri.parse("vnd.youtube:" + parts[1]));
        } catch (ActivityNotFoundException | ArrayIndexOutOfBoundsException ex) {
            intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
        }

        return intent;
    }


    public VideoViewHolder(View view) {
        super(view);
        thumbImage = (ImageView) view.findViewById(R.id.gaba_image_view_base);
        playIcon = (ImageView) view.findViewById(R.id.gaba_image_view_icon_play_video);
        timeIcon = (ImageView) view.findViewById(R.id.gaba_image_view_icon_time_video);
    }

}
