/*
 * Account screen that fills its header from the shared UserProfile and sets up the tab pager, all
 * in loadData. scrollListener shows or hides the header. touchListener, which the activity feeds
 * raw touches, calls it to hide the header on a long upward swipe. Both read headerLayout, so they
 * must only run after loadData has set it. onActivityResult handles the avatar pick itself and
 * passes every other result on to the tab fragments.
 */
package vn.com.mimenix.clipvn.fragment;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.provider.MediaStore;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;

import vn.com.mimenix.clipvn.AppConfig;
import vn.com.mimenix.clipvn.R;
import vn.com.mimenix.clipvn.account.AvatarUpdater;
import vn.com.mimenix.clipvn.adapter.TabPagerAdapter;
import vn.com.mimenix.clipvn.base.BaseFragment;
import vn.com.mimenix.clipvn.home.VegaIDActivityHome;
import vn.com.mimenix.clipvn.model.StateListener;
import vn.com.mimenix.clipvn.model.TouchHandler;
import vn.com.mimenix.clipvn.model.UserProfile;
import vn.com.mimenix.clipvn.util.MaskUtils;

/**
 * Account hub: a header with avatar, name and balance above the tabs of TabPagerAdapter (account
 * details, recharge history, device history). The header hides when the user swipes up and comes
 * back when a tab scrolls to its top.
 */
public class UserHeaderFragment extends BaseFragment {
    /**
     * Request code that sets the avatar pick's result apart from the tabs' results.
     */
    private static final int PICK_AVATAR = 1001;

    private View headerLayout;
    private ImageView avatarImage;
    private ViewPager pager;
    private TabPagerAdapter pagerAdapter;

    /**
     * true shows the header, false hides it.
     */
    public StateListener scrollListener = new StateListener() {
        @Override
        public void onStateChanged(boolean state) {
            // GONE rather than INVISIBLE, so the pager takes the freed height.
            headerLayout.setVisibility(state ? View.VISIBLE : View.GONE);
        }
    };

    /**
     * Gets every touch of the activity; a swipe up longer than the header hides it.
     */
    public TouchHandler touchListener = new TouchHandler() {
        // Raw Y of the last ACTION_DOWN; each swipe is measured from it.
        private float downY;

        @Override
        public void handleTouch(MotionEvent event) {
            // Raw screen coordinates keep the reference fixed while the header changes; for
            // example, with a header 200 px tall, moving from 900 up to 650 travels 250 px and
            // hides it.
            if (event.getAction() == MotionEvent.ACTION_DOWN) {
                downY = event.getRawY();
            } else if (event.getAction() == MotionEvent.ACTION_MOVE
                    && headerLayout.getVisibility() == View.VISIBLE
                    && downY - event.getRawY() > headerLayout.getHeight()) {
                // Only hides the header; showing it again is left to callers of scrollListener.
                scrollListener.onStateChanged(false);
            }
        }
    };

    @Override
    protected String getScreenName() {
        return null;
    }

    @Override
    protected int getLayoutResId() {
        return R.layout.native_fragment_user_header;
    }

    @Override
    protected void loadData() {
        // The hub shows neither the back button nor the action bar's up arrow.
        activity.backNavigationButton.setVisibility(View.GONE);
        activity.getSupportActionBar().setDisplayHomeAsUpEnabled(false);
        headerLayout = rootView.findViewById(R.id.header_layout);
        avatarImage = (ImageView) rootView.findViewById(R.id.user_avatar);
        TextView nameText = (TextView) rootView.findViewById(R.id.user_name);
        TextView balanceText = (TextView) rootView.findViewById(R.id.user_balance);

        UserProfile userInfo = AppConfig.getInstance().userInfo;
        // The nickname is preferred; the name is shown when the nickname is null or empty.
        nameText.setText(TextUtils.isEmpty(userInfo.nickname) ? userInfo.name : userInfo.nickname);
        balanceText.setText(MaskUtils.formatNumber(userInfo.totalCoin) + " Vxu");
        // With no avatar URL nothing is loaded, and the layout's own image stays.
        if (!TextUtils.isEmpty(userInfo.avatar)) {
            ImageLoader.getInstance().displayImage(userInfo.avatar, avatarImage);
        }

        avatarImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The picked image comes back in onActivityResult under PICK_AVATAR.
                Intent intent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
                startActivityForResult(intent, PICK_AVATAR);
            }
        });
        rootView.findViewById(R.id.btn_edit_info).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opened with back, so back returns to this hub.
                activity.openFragmentWithBack(new AccountInfoFragment(), null);
            }
        });
        rootView.findViewById(R.id.btn_logout).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ((VegaIDActivityHome) getActivity()).logout();
            }
        });

        pager = (ViewPager) rootView.findViewById(R.id.user_pager);
        // The tabs live in the child fragment manager, which is why results are forwarded to its
        // fragments below.
        pagerAdapter = new TabPagerAdapter(getChildFragmentManager(), getActivity());
        pager.setAdapter(pagerAdapter);
    }

    /**
     * A tab's content changed (e.g. the social rows loaded).
     */
    public void notifyPagerChanged() {
        pagerAdapter.notifyDataSetChanged();
    }

    /**
     * Handles the picked avatar and hands every result on to the tabs (Facebook login of the
     * account details tab reports here).
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The avatar result is consumed here and never forwarded; a cancelled pick or empty data
        // does nothing.
        if (requestCode == PICK_AVATAR) {
            if (resultCode == Activity.RESULT_OK && data != null && data.getData() != null) {
                try {
                    // Reading the bitmap can throw, for example when the stream cannot be opened;
                    // the exception's message is shown as a toast.
                    Bitmap bitmap = MediaStore.Images.Media.getBitmap(getActivity().getContentResolver(), data.getData());
                    // The progress has no cancel listener while AvatarUpdater encodes and uploads
                    // the picked image.
                    activity.showProgressWithCancel(getString(R.string.loading_please), null);
                    AvatarUpdater avatarUpdater = new AvatarUpdater(activity);
                    avatarUpdater.setAvatar(bitmap);
                    avatarUpdater.uploadAvatar();
                } catch (Exception e) {
                    activity.showToast(e.getMessage());
                }
            }
            return;
        }
        // getFragments can return null or contain null entries, so both are skipped.
        if (getChildFragmentManager().getFragments() != null) {
            for (Fragment child : getChildFragmentManager().getFragments()) {
                if (child != null) {
                    child.onActivityResult(requestCode, resultCode, data);
                }
            }
        }
    }
}
