/*
 * Shows one image from a URL array. initViews reads the position and the array from the arguments
 * that ImagePagerAdapter sets under "showImagePosition" and "arrayImage". It then asks the shared
 * ImageLoader to load that URL into the layout's image view.
 */
package gaba.game.mimenix.com.vn.gaba.base;

import android.widget.ImageView;

import com.nostra13.universalimageloader.core.ImageLoader;

import gaba.game.mimenix.com.vn.gaba.R;

import vn.com.mimenix.projectbase.util.ImageOptions;

public class ImageViewFragment extends NetworkBaseFragment{

    private int imagePosition;
    private String[] imageUrls;
    private ImageView imageView;


    @Override
    protected int getLayoutResId() {
        return R.layout.gaba_image_view_base;
    }

    @Override
    protected void initViews() {
        imagePosition = getArguments().getInt("showImagePosition");
        imageUrls = getArguments().getStringArray("arrayImage");

        imageView = (ImageView) rootView.findViewById(R.id.gaba_image_view_base);
        // The position must lie within the array. The display options are built from the
        // gaba_image_default drawable and the host activity.
        ImageLoader.getInstance().displayImage(imageUrls[imagePosition], imageView,
                ImageOptions.create(
                        R.drawable.gaba_image_default,
                        getActivity()));
    }
}
