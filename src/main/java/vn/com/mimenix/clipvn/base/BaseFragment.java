/*
 * Base screen that wraps a subclass layout in a shared frame with an error panel that is inflated
 * only when first needed. onCreateView builds the frame once, puts the subclass content inside it,
 * and then either calls loadData or shows the error panel, depending on connectivity. The root
 * view is kept across later onCreateView calls and re-attached without loading again.
 * showLoadError wires the retry button to retryLoad, which checks connectivity again and either
 * reloads or shows the panel once more. onPause clears the presenter's cache keys and onResume
 * sets the title again.
 */
package vn.com.mimenix.clipvn.base;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.widget.TextView;

import com.facebook.appevents.AppEventsLogger;

import vn.com.mimenix.clipvn.R;
import vn.com.mimenix.clipvn.cache.CacheKeyList;
import vn.com.mimenix.clipvn.util.ActivityHelper;
import vn.com.mimenix.projectbase.network.request.ApiConfig;
import vn.com.mimenix.projectbase.network.request.SessionHandler;
import vn.com.mimenix.projectbase.receiver.NetworkStatusReceiver;

/**
 * Implementing ApiConfig lets requests get their SessionHandler from the fragment, so each one
 * carries this screen's contentKey.
 */
public abstract class BaseFragment extends Fragment implements ApiConfig {

    /**
     * Once set, it is reused by every later onCreateView call, and the setup, including loadData,
     * is skipped.
     */
    protected View rootView;
    /**
     * Stays null until showLoadError inflates the stub, and also marks whether that inflation has
     * happened.
     */
    private View errorView;
    private TextView errorMessageView;
    protected NativeActivityBase activity;
    /**
     * Copied into every SessionHandler built by getSessionHandler; null unless set from outside.
     */
    public String contentKey;
    public CacheKeyList presenter;

    /**
     * @return title text on action bar.
     */
    protected abstract String getScreenName();

    /**
     * @return layout resource id of content.
     */
    protected abstract int getLayoutResId();

    /**
     * Load main data of screen.
     */
    protected abstract void loadData();

    /**
     * @return whether screen content is clickable or not.
     */
    protected boolean isContentClickable() {
        return true;
    }

    /**
     * @return whether need network to work.
     */
    protected boolean needsNetwork() {
        return true;
    }

    /**
     * @return title to show when retrying, or null to keep the current one.
     */
    protected String getRetryTag() {
        return null;
    }

    @Override
    public SessionHandler getSessionHandler() {
        // A new handler is built on each call, so a change to contentKey shows up in the next
        // request.
        SessionHandler request = new SessionHandler();
        request.setContentKey(contentKey);
        return request;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // With no host activity there is nothing to cast or title, so no view is returned.
        if (getActivity() == null) {
            return null;
        }
        // Assumes the host extends NativeActivityBase; any other activity makes this cast throw
        // ClassCastException.
        activity = (NativeActivityBase) getActivity();
        AppEventsLogger.activateApp(getActivity());
        activity.showTitle(getScreenName());

        if (rootView == null) {
            rootView = inflater.inflate(R.layout.native_fragment_base, container, false);
            // Inflated with container only to get its layout params, not attached to it, then
            // placed inside fragment_content.
            View contentView = inflater.inflate(getLayoutResId(), container, false);
            ((ViewGroup) rootView.findViewById(R.id.fragment_content)).addView(contentView);
            // When clickable, the root takes the touches itself, so they do not reach views behind
            // this screen.
            rootView.setClickable(isContentClickable());
            // Screens that need the network register the receiver before checking; when offline
            // they show the retry panel instead of loading.
            if (needsNetwork()) {
                NetworkStatusReceiver.register(getActivity());
                if (NetworkStatusReceiver.isConnected()) {
                    loadData();
                } else {
                    showLoadError(null);
                }
            } else {
                loadData();
            }
        } else {
            //detach the reused root view from its old parent.
            if (rootView.getParent() != null) {
                ((ViewGroup) rootView.getParent()).removeView(rootView);
            }
        }
        return rootView;
    }

    /**
     * Retry loading data.
     *
     * @return whether retry load success or not.
     */
    protected boolean retryLoad() {
        // Cleared first so that more taps during a retry cannot start a second load; showLoadError
        // sets it again if this attempt fails.
        rootView.findViewById(R.id.bt_retry).setOnClickListener(null);
        NetworkStatusReceiver.register(getActivity());
        if (NetworkStatusReceiver.isConnected()) {
            // A null or empty tag keeps the current title.
            if (!TextUtils.isEmpty(getRetryTag())) {
                getNativeActivity().showTitle(getRetryTag());
            }
            loadData();
            return true;
        } else {
            showLoadError(null);
            return false;
        }
    }

    /**
     * Show load data error.
     *
     * @param msg error message.
     */
    protected void showLoadError(String msg) {
        // Only rootView's direct children are searched, so the stub must sit at the top level of
        // native_fragment_base; if it is not found, no error is shown.
        if (errorView == null) {
            ViewStub errorLayout = null;
            for (int i = 0, childCount = ((ViewGroup) rootView).getChildCount(); i < childCount; i++) {
                if (((ViewGroup) rootView).getChildAt(i).getId() == R.id.stub_load_data_error) {
                    errorLayout = (ViewStub) ((ViewGroup) rootView).getChildAt(i);
                    break;
                }
            }
            if (errorLayout == null) {
                return;
            }
            errorLayout.setLayoutResource(R.layout.native_load_data_error);
            // Inflating replaces the stub, so this block runs only once and later calls reuse
            // errorView.
            errorLayout.inflate();
            errorView = rootView.findViewById(R.id.fragment_load_error);
            errorMessageView = ((TextView) rootView.findViewById(R.id.tv_message_load_error));
        }
        // Set on every call because retryLoad clears it before each attempt.
        rootView.findViewById(R.id.bt_retry).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Hidden before retrying; if still offline, retryLoad calls showLoadError and the
                // panel comes back.
                errorView.setVisibility(View.GONE);
                retryLoad();
            }
        });
        errorView.setVisibility(View.VISIBLE);
        // A null or empty msg leaves the earlier text in place, which is the layout's own text on
        // the first show.
        if (!TextUtils.isEmpty(msg)) {
            errorMessageView.setText(msg);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onPause() {
        // Runs on every pause, so cached keys do not outlive the screen's time in the foreground.
        if (presenter != null) {
            presenter.clearAll();
        }
        super.onPause();
    }

    public NativeActivityBase getNativeActivity() {
        return (NativeActivityBase) getActivity();
    }

    public boolean handleSavedState(Bundle savedState) {
        // Default for any bundle, including null: reports that nothing was handled.
        return false;
    }

    @Override
    public void onResume() {
        super.onResume();
        // The keyboard is hidden and the title set again, because another screen may have changed
        // them while this one was paused.
        ActivityHelper.hideKeyboard(getNativeActivity());
        getNativeActivity().showTitle(getScreenName());
    }
}
