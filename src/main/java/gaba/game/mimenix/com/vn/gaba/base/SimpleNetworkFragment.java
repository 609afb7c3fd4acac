/*
 * Gives subclasses the same frame, connectivity check and retry panel as NetworkBaseFragment, but
 * without any toolbar handling: onResume only sets the action bar title from the request tag, and
 * onDestroy only delegates. Subclasses provide getLayoutResId and initViews. initViews runs either
 * at view creation or after a successful retry.
 */
package gaba.game.mimenix.com.vn.gaba.base;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.widget.TextView;

import gaba.game.mimenix.com.vn.gaba.R;

import vn.com.mimenix.projectbase.BaseFragment;
import vn.com.mimenix.projectbase.receiver.NetworkStatusReceiver;

public abstract class SimpleNetworkFragment extends BaseFragment {

    private View loadErrorView;
    private TextView errorMessageView;


    @Override
    protected boolean shouldShowOverlay() {
        return true;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // rootView is cached across onCreateView calls, so initViews or showLoadError run only the
        // first time; later calls detach the cached view from its old parent and return it.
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
     * Network is required by default; subclasses return false to skip the connectivity check.
     */
    protected boolean isNetworkRequired() {
        return true;
    }
    protected String getRequestTag() {
        return null;
    }

    @Override
    public void onResume() {
        super.onResume();
        if (!TextUtils.isEmpty(getRequestTag())) {
            getBaseActivity().setActionBarTitle(getRequestTag());
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    /**
     * Returns true when connected and initViews has run. Returns false when still offline, in
     * which case the error panel is shown again with a fresh retry listener.
     */
    protected boolean retryLoad() {
        // Clearing the listener before the check means repeated taps cannot start a second attempt
        // until the panel is re-armed.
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
     * The stub is looked up by the id stub_load_data_error among the root's direct children. When
     * it is absent, nothing is shown and the retry button is never armed.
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
                loadErrorView.setVisibility(View.GONE);
                retryLoad();
            }
        });
        // The panel is made visible after its listener is set; a retry click hides it before
        // calling retryLoad.
        loadErrorView.setVisibility(View.VISIBLE);
        if (!TextUtils.isEmpty(errorMessage)) {
            errorMessageView.setText(errorMessage);
        }
    }
}
