/*
 * Base fragment that wraps a subclass layout in a common frame with an error stub and calls
 * initViews only when connected; otherwise it shows a retry panel. The root view is built once and
 * reused. retryLoad and showLoadError call each other through the retry button until connectivity
 * returns. When hosted in GabaHomeActivity, onResume sets a back icon whose click removes the last
 * fragment, and onDestroy restores the navigation_toolbar icon once no fragments remain.
 */
package gaba.game.mimenix.com.vn.gaba.base;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.widget.TextView;

import gaba.game.mimenix.com.vn.gaba.GabaHomeActivity;
import gaba.game.mimenix.com.vn.gaba.R;
import gaba.game.mimenix.com.vn.gaba.ulti.EventTracker;

import vn.com.mimenix.projectbase.BaseFragment;
import vn.com.mimenix.projectbase.receiver.NetworkStatusReceiver;

public abstract class NetworkBaseFragment extends BaseFragment {

    private View loadErrorView;
    private TextView errorMessageView;


    @Override
    protected boolean shouldShowOverlay() {
        return true;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // The view is inflated once and kept in rootView, and the subclass layout goes into
        // fragment_content. initViews runs at once only when no network is needed or the receiver
        // reports a connection.
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.gaba_fragment_base, container, false);
            View content = inflater.inflate(getLayoutResId(), container, false);
            ((ViewGroup) rootView.findViewById(R.id.fragment_content)).addView(content);
            rootView.setClickable(isClickable());
            if (isNetworkRequired()) {
                NetworkStatusReceiver.register(getActivity());
                if (NetworkStatusReceiver.isConnected()) {
                    initViews();
                }else showLoadError(null);
            }else initViews();
        } else {
            //In case this fragment still has a parent, remove it.
            if (rootView.getParent() != null) {
                ((ViewGroup) rootView.getParent()).removeView(rootView);
            }
        }
        return rootView;
    }

    /**
     * Subclasses that work offline override this to return false, so initViews runs without a
     * connectivity check.
     */
    protected boolean isNetworkRequired() {
        return true;
    }
    /**
     * A non-empty tag is used as the action bar title on resume and after a successful retry.
     */
    protected String getRequestTag() {
        return null;
    }

    @Override
    public void onResume() {
        super.onResume();
        if (!TextUtils.isEmpty(getRequestTag())) {
            getBaseActivity().setActionBarTitle(getRequestTag());
        }
        // The back icon is set only while GabaHomeActivity reports at least one fragment and has a
        // toolbar. Its click removes the last fragment and broadcasts "status bar resume".
        if(getActivity() instanceof GabaHomeActivity){
            if(((GabaHomeActivity) getActivity()).getFragments().size() > 0
                    && ((GabaHomeActivity) getActivity()).getToolbar() != null){
                ((GabaHomeActivity) getActivity()).getToolbar().setNavigationIcon(R.drawable.ic_back_screen_detail);
                ((GabaHomeActivity) getActivity()).getToolbar().setNavigationOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        ((GabaHomeActivity) getActivity()).removeLastFragment();
                        EventTracker.sendBroadcast(getActivity(), "status bar resume");
                    }
                });
            }
        }
    }

    @Override
    public void onDestroy() {
        if(getActivity() instanceof GabaHomeActivity){
            // Once the fragment count reaches 0, the navigation icon reverts to the
            // navigation_toolbar drawable.
            if(((GabaHomeActivity) getActivity()).getFragments().size() == 0
                    && ((GabaHomeActivity) getActivity()).getToolbar() != null){
                ((GabaHomeActivity) getActivity()).getToolbar().setNavigationIcon(R.drawable.navigation_toolbar);
            }
        }
        super.onDestroy();
    }

    protected boolean retryLoad() {
        // The listener is cleared first so further taps do nothing during this attempt;
        // showLoadError sets a new listener if the device is still offline.
        rootView.findViewById(R.id.bt_retry).setOnClickListener(null);
        NetworkStatusReceiver.register(getActivity());
        if (NetworkStatusReceiver.isConnected()) {
            if (!TextUtils.isEmpty(getRequestTag())) {
                getBaseActivity().setActionBarTitle(getRequestTag());
            }
            initViews();
            return true;
        }else showLoadError(null);
        return false;
    }
    /**
     * Only direct children of rootView are searched for the stub; if none is found, the method
     * returns without showing anything. The stub is inflated once and the result is cached in
     * loadErrorView, because a ViewStub can only be inflated once.
     */
    protected void showLoadError(String errorMessage) {
        if (loadErrorView == null) {
            ViewStub stubErrorView = null;
            int childCount = ((ViewGroup) rootView).getChildCount();
            for (int i = 0; i < childCount; i++) {
                View view = ((ViewGroup) rootView).getChildAt(i);
                if (view.getId() == R.id.stub_load_data_error) {
                    stubErrorView = (ViewStub) ((ViewGroup) rootView).getChildAt(i);
                    break;
                }
            }
            if (stubErrorView == null) {
                return;
            }
            stubErrorView.setLayoutResource(R.layout.gaba_layout_load_data_error);
            stubErrorView.inflate();
            loadErrorView = rootView.findViewById(R.id.fragment_load_error);
            errorMessageView = (TextView) rootView.findViewById(R.id.tv_message_load_error);
        }
        rootView.findViewById(R.id.bt_retry).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The panel is hidden before retrying, so it reappears only if retryLoad finds no
                // connection again.
                loadErrorView.setVisibility(View.GONE);
                retryLoad();
            }
        });
        loadErrorView.setVisibility(View.VISIBLE);
        // A null or empty message keeps whatever text the error view already shows.
        if (!TextUtils.isEmpty(errorMessage)) {
            errorMessageView.setText(errorMessage);
        }
    }
}
