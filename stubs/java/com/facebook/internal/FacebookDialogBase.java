package com.facebook.internal;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.app.Fragment;

import com.facebook.CallbackManager;
import com.facebook.FacebookActivity;
import com.facebook.FacebookCallback;
import com.facebook.share.Sharer;
import com.facebook.share.model.ShareContent;

/**
 * Stand-in for the Facebook SDK's FacebookDialogBase, the part ShareDialog and MessageDialog
 * share. show starts FacebookActivity for result from the fragment or activity the dialog was made
 * with; the request carries a post id built from the app and the shared link, and the result
 * reaches the callback registered for the dialog's request code.
 */
public abstract class FacebookDialogBase {
    private static final String EXTRA_POST_ID = "com.facebook.share.post_id";

    private final Activity activity;
    private final Fragment fragment;
    private final int requestCode;

    protected FacebookDialogBase(Activity activity, int requestCode) {
        this.activity = activity;
        this.fragment = null;
        this.requestCode = requestCode;
    }

    protected FacebookDialogBase(Fragment fragment, int requestCode) {
        this.activity = null;
        this.fragment = fragment;
        this.requestCode = requestCode;
    }

    public void registerCallback(CallbackManager callbackManager, final FacebookCallback<Sharer.Result> callback) {
        ((CallbackManagerImpl) callbackManager).registerCallback(requestCode, new CallbackManagerImpl.Callback() {
            @Override
            public void onActivityResult(int resultCode, Intent data) {
                if (resultCode == Activity.RESULT_OK) {
                    callback.onSuccess(new Sharer.Result(data != null ? data.getStringExtra(EXTRA_POST_ID) : null));
                } else {
                    callback.onCancel();
                }
            }
        });
    }

    public void show(ShareContent content) {
        Activity host = fragment != null ? fragment.getActivity() : activity;
        String postId = Math.abs((long) host.getPackageName().hashCode()) + "_"
                + Math.abs((long) String.valueOf(content.getContentUrl()).hashCode());
        Intent intent = new Intent(host, FacebookActivity.class).putExtra(EXTRA_POST_ID, postId);
        if (fragment != null) {
            fragment.startActivityForResult(intent, requestCode);
        } else {
            activity.startActivityForResult(intent, requestCode);
        }
    }
}
