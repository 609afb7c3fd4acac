/*
 * Lets a user write and post a comment for the app the bound item points to. The send button and
 * the enter key both go through submitComment. It posts only when EditTextUtil.handleEnter returns
 * false and the user is logged in; a logged-out user gets initClipVn on the host activity instead.
 * The request shows a cancellable progress dialog and hides it on result. On success it clears the
 * field and broadcasts an intent so comment lists can reload. The holder's context must be a
 * GabaHomeActivitiV2, since every path casts to it.
 */
package gaba.game.mimenix.com.vn.gaba.v2;

import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import gaba.game.mimenix.com.vn.gaba.GabaHomeActivitiV2;
import gaba.game.mimenix.com.vn.gaba.R;
import gaba.game.mimenix.com.vn.gaba.account.AccountManager;
import gaba.game.mimenix.com.vn.gaba.object.GabaComment;
import gaba.game.mimenix.com.vn.gaba.request.AddCommentRequest;

import vn.com.mimenix.projectbase.ActivitiBase;
import vn.com.mimenix.projectbase.adapter.BaseViewHolder;
import vn.com.mimenix.projectbase.network.ApiResponse;
import vn.com.mimenix.projectbase.network.request.RequestManager;
import vn.com.mimenix.projectbase.util.EditTextUtil;
import vn.com.mimenix.projectbase.util.KeyboardUtil;

/**
 * Handling adding comment
 */
public class CommentInputViewHolder extends BaseViewHolder<GabaComment> {
    private EditText inputEdit;
    private TextView sendButton;
    /**
     * Kept from bind so that sendComment can read the appID of the bound item.
     */
    private GabaComment comment;


    public CommentInputViewHolder(View view) {
        super(view);
        inputEdit = (EditText) view.findViewById(R.id.v2_comment_input);
        sendButton = (TextView) view.findViewById(R.id.v2_comment_button);
    }

    @Override
    public void bind(GabaComment comment) {
        this.comment = comment;
        sendButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                submitComment();
            }
        });

        EditTextUtil.setOnEnterListener(inputEdit, new EditTextUtil.Listener() {
            @Override
            public void onEnter() {
                submitComment();
            }
        });

        // Focus goes to the field each time the holder is bound.
        inputEdit.requestFocus();
    }

    /**
     * Sending a comment
     */
    private void submitComment() {
        KeyboardUtil.hideKeyboard(((GabaHomeActivitiV2) getContext()));
        // The boolean from handleEnter picks the path: true stops here, and false goes on to the
        // login check.
        boolean accepted = EditTextUtil.handleEnter(inputEdit, null, (ActivitiBase) getContext());
        if (!accepted) {
            if (!AccountManager.getInstance().isLoggedIn()) {
                ((GabaHomeActivitiV2) getContext()).initClipVn();
            } else {
                sendComment();
            }
        }
    }

    private void sendComment() {
        // The request carries the access token, the bound item's appID and the field text as it
        // reads at this moment; the last argument is null.
        new AddCommentRequest(getContext(),
                AccountManager.getInstance().getAccessToken(),
                comment.appID,
                inputEdit.getText().toString(),
                null) {
            @Override
            protected void onResult(boolean success, String message, ApiResponse response) {
                ((GabaHomeActivitiV2) CommentInputViewHolder.this.getContext()).hideProgress();
                // On failure, the server message is toasted; a null message shows an empty toast.
                if (success) {
                    clearInputAndNotify();
                } else {
                    ((GabaHomeActivitiV2) CommentInputViewHolder.this.getContext()).showToast(message != null ? message : "");
                }
            }

            @Override
            protected void onFinish() {
                ((GabaHomeActivitiV2) CommentInputViewHolder.this.getContext()).showProgress(CommentInputViewHolder.this.getContext().getString(R.string.loading_please), true, new DialogInterface.OnCancelListener() {
                    @Override
                    public void onCancel(DialogInterface dialog) {
                        RequestManager.getInstance().cancel(response);
                    }
                });
            }
        };
    }

    // Clears the input and tells the comment list that a comment was posted
    private void clearInputAndNotify() {
        inputEdit.setText("");
        // This is a global broadcast through Context.sendBroadcast, not a local one, so a listener
        // must register for this exact action string on a context.
        getContext().sendBroadcast(new Intent("updating comment listener when comment"));
    }
}
