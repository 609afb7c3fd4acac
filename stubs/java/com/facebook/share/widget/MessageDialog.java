package com.facebook.share.widget;

import android.support.v4.app.Fragment;

import com.facebook.internal.CallbackManagerImpl;
import com.facebook.internal.FacebookDialogBase;

/**
 * Stand-in for the Facebook SDK's MessageDialog: shares in a Messenger message (see
 * FacebookDialogBase).
 */
public class MessageDialog extends FacebookDialogBase {

    public MessageDialog(Fragment fragment) {
        super(fragment, CallbackManagerImpl.MESSAGE_REQUEST_CODE);
    }
}
