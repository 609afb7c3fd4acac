/*
 * Opens Facebook's ShareDialog for a link as soon as an instance is constructed and routes every
 * outcome into the single abstract onShareResult: the result on success, the exception on error,
 * and both null on cancel. The callback is registered on GabaApplication.callbackManager2, which
 * has to receive the hosting activity's onActivityResult for any outcome to arrive.
 */
package gaba.game.mimenix.com.vn.gaba.ulti;

import android.app.Activity;

import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.share.Sharer;
import com.facebook.share.model.ShareLinkContent;
import com.facebook.share.widget.ShareDialog;

import gaba.game.mimenix.com.vn.gaba.base.GabaApplication;

public abstract class FacebookShareTask{
	ShareDialog shareDialog;
	public FacebookShareTask(Activity activity, ShareLinkContent content) {
		shareDialog = new ShareDialog(activity);
		shareDialog.registerCallback(GabaApplication.callbackManager2, new FacebookCallback() {
			@Override
			public void onSuccess(Object o) {
				onSuccessResult((Sharer.Result)o);
			}

            public void onSuccessResult(Sharer.Result result) {
                FacebookShareTask.this.onShareResult(result, null);
            }

            @Override
			public void onError(FacebookException error) {
                FacebookShareTask.this.onShareResult(null, error);
			}

			@Override
			public void onCancel() {
                FacebookShareTask.this.onShareResult(null, null);
			}
		});

		// When the dialog cannot be shown nothing is displayed and neither hook is called.
		if (ShareDialog.canShow(ShareLinkContent.class)) {
			shareDialog.show(content);
			onShareShown();
		}
	}

    protected abstract void onShareShown();
    protected abstract void onShareResult(Sharer.Result result, FacebookException exception);
}
