/*
 * Inflates its layout once and reuses that view each time the fragment's view is recreated. It
 * also creates a session handler lazily and releases it on destroy, and on resume hides the
 * keyboard for fragments that ask for an overlay.
 */
package vn.com.mimenix.projectbase;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import vn.com.mimenix.projectbase.network.request.ApiConfig;
import vn.com.mimenix.projectbase.network.request.SessionHandler;
import vn.com.mimenix.projectbase.model.ContentItem;
import vn.com.mimenix.projectbase.util.KeyboardUtil;

public abstract class BaseFragment extends Fragment implements
        ApiConfig {

    public SessionHandler sessionHandler;

    protected View rootView;

    protected int viewType;
    protected ContentItem viewTypeView;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The first call inflates the layout and runs initViews once. Later calls return the same
        // view, detached from its old parent first because a view can have only one parent.
        if (rootView == null) {
            rootView = inflater.inflate(getLayoutResId(), container, false);
            rootView.setClickable(isClickable());
            initViews();
        } else {
            if (rootView.getParent() != null) {
                ((ViewGroup) rootView.getParent()).removeView(rootView);
            }
        }
        return rootView;
    }

    protected abstract void initViews();

    protected abstract int getLayoutResId();

    public boolean handleBackPress(Bundle args) {
        return false;
    }

    protected boolean isClickable() {
        return true;
    }

    public void applyViewType() {
        // Applies only a positive viewType, and only to a non-null viewTypeView; onDestroy calls
        // it after releasing the session handler.
        if (viewType > 0 && viewTypeView != null) {
            viewTypeView.setViewType(viewType);
        }
    }

    @Override
    public void onDestroy() {
        if (sessionHandler != null) {
            sessionHandler.release();
        }
        applyViewType();
        super.onDestroy();
    }

    @Override
    public SessionHandler getSessionHandler() {
        // Same double-checked lazy creation as in the activity, locked on the fragment class.
        if (sessionHandler == null) {
            synchronized (BaseFragment.class) {
                if (sessionHandler == null) {
                    sessionHandler = new SessionHandler();
                }
            }
        }
        return sessionHandler;
    }

    public ActivitiBase getBaseActivity() {
        FragmentActivity activitiBase = getActivity();
        // Throws ClassCastException if the host activity is not an ActivitiBase; returns null when
        // the fragment is detached.
        return activitiBase != null ? (ActivitiBase) activitiBase : null;
    }

    protected View createLoadingView() {
        return null;
    }

    protected boolean shouldShowOverlay() {
        return false;
    }

    @Override
    public void onResume() {
        super.onResume();

        // getActivity must be non-null here. createLoadingView returns null by default, so the
        // keyboard is hidden using the activity alone; a supplied view is passed along to
        // KeyboardUtil.
        if (!getActivity().isFinishing() && shouldShowOverlay()) {
            View overlay = createLoadingView();
            if (overlay != null) {
                KeyboardUtil.hideKeyboard(getActivity(), overlay);
            } else {
                KeyboardUtil.hideKeyboard(getActivity());
            }
        }
    }

    public boolean isBlocked() {
        return false;
    }

    public boolean isRefreshing() {
        return false;
    }

    public void onVisible() {
    }

}
