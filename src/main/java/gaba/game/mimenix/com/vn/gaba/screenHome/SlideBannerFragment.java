/*
 * Shows one page of the slide pager. It reads a GabaSlideObject from the arguments, loads its
 * appThumb into the banner with a default drawable, and on click routes by typeObject. Type 0
 * opens a game detail, type 1 opens a web view of the slide's url, and type 2 slides up a download
 * dialog carrying the whole slide object. With no slide object, the banner gets a white background
 * and no click handler. The hosting activity must be a GabaHomeActivitiV2.
 */
package gaba.game.mimenix.com.vn.gaba.screenHome;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.ImageLoader;

import gaba.game.mimenix.com.vn.gaba.GabaHomeActivitiV2;
import gaba.game.mimenix.com.vn.gaba.R;
import gaba.game.mimenix.com.vn.gaba.base.DownloadDialogFragment;
import gaba.game.mimenix.com.vn.gaba.base.WebViewFragment;
import gaba.game.mimenix.com.vn.gaba.base.NetworkBaseFragment;
import gaba.game.mimenix.com.vn.gaba.object.GabaSlideObject;
import gaba.game.mimenix.com.vn.gaba.v2.GameDetailFragment2;

import vn.com.mimenix.projectbase.util.ImageOptions;

public class SlideBannerFragment extends NetworkBaseFragment {

    /**
     * Values matched against slideObject.typeObject. Any other value makes a click do nothing.
     */
    private final int TYPE_DETAIL = 0;
    private final int TYPE_INTRODUCE = 1;
    private final int TYPE_GAME_BUNDLE = 2;

    private GabaSlideObject slideObject;
    private ImageView banner;

    @Override
    protected int getLayoutResId() {
        return R.layout.gaba_view_pager_screen;
    }

    @Override
    protected void initViews() {
        // getArguments must be non-null. A missing key gives null, which takes the
        // white-background branch below.
        slideObject = (GabaSlideObject) getArguments().getSerializable("gaba slide object");
        banner = (ImageView) rootView.findViewById(R.id.gaba_imv_viewpager);
        if (slideObject != null) {
            ImageLoader.getInstance().displayImage(
                    slideObject.appThumb,
                    banner,
                    ImageOptions.create(R.drawable.gaba_ic_banner_default, getActivity()));
            banner.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    onBannerClick();
                }
            });
        } else {
            banner.setBackgroundColor(getActivity().getResources().getColor(R.color.white));
        }
    }

    private void onBannerClick() {
        switch (slideObject.typeObject) {
            case TYPE_DETAIL:
                openGameDetail();
                break;
            case TYPE_INTRODUCE:
                openIntroduce();
                break;
            case TYPE_GAME_BUNDLE:
                openGameBundle();
                break;
        }
    }

    private void openGameDetail() {
        Bundle bundle = new Bundle();
        // Passes the nested game object. openGameBundle uses the same key but passes the slide
        // object itself, so the receiving fragments must expect different types.
        bundle.putSerializable("bundle data game object", slideObject.gameObject);
        GabaHomeActivitiV2 activity = (GabaHomeActivitiV2) getActivity();
        activity.showFragment(new GameDetailFragment2(), bundle, false);
    }

    private void openIntroduce() {
        Bundle bundle = new Bundle();
        bundle.putString("passing url to show introduce view game", slideObject.url);
        GabaHomeActivitiV2 activity = (GabaHomeActivitiV2) getActivity();
        activity.showFragment(new WebViewFragment(), bundle, false);
    }

    private void openGameBundle() {
        Bundle bundle = new Bundle();
        bundle.putSerializable("bundle data game object", slideObject);
        GabaHomeActivitiV2 activity = (GabaHomeActivitiV2) getActivity();
        // Unlike the other two routes, this one adds the fragment from the bottom instead of
        // calling showFragment.
        activity.addFragmentFromBottom(bundle, new DownloadDialogFragment());
    }

}
