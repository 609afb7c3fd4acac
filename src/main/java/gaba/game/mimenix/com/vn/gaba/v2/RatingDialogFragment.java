/*
 * Popup that collects a star rating for a game and submits it. Tapping the background or the close
 * button pops the fragment. Accept sends a vote only when at least half a star is chosen. The vote
 * goes out as a GameVoteRequest for the game passed in the arguments. On success, the target
 * GameDetailFragment's reload listener runs, a toast confirms and the popup is popped.
 */
package gaba.game.mimenix.com.vn.gaba.v2;

import android.content.DialogInterface;
import android.view.View;
import android.widget.Button;
import android.widget.RatingBar;
import android.widget.Toast;

import gaba.game.mimenix.com.vn.gaba.GabaHomeActivitiV2;
import gaba.game.mimenix.com.vn.gaba.R;
import gaba.game.mimenix.com.vn.gaba.account.AccountManager;
import gaba.game.mimenix.com.vn.gaba.base.SimpleNetworkFragment;
import gaba.game.mimenix.com.vn.gaba.object.GabaAppBase;
import gaba.game.mimenix.com.vn.gaba.request.GameVoteRequest;
import vn.com.mimenix.projectbase.network.ApiResponse;
import vn.com.mimenix.projectbase.network.request.RequestManager;

public class RatingDialogFragment extends SimpleNetworkFragment {

    private View ratingBarBg;
    private Button acceptButton;
    private Button closeButton;
    private RatingBar ratingBar;

    @Override
    protected int getLayoutResId() {
        return R.layout.v2_popup_rating;
    }

    @Override
    protected void initViews() {

        ratingBarBg = rootView.findViewById(R.id.v2_gaba_ratting_bar_bg);
        acceptButton = (Button) rootView.findViewById(R.id.v2_gaba_ratting_accept);
        closeButton = (Button) rootView.findViewById(R.id.v2_gaba_ratting_close);
        ratingBar = (RatingBar) rootView.findViewById(R.id.v2_gaba_ratting_bar);

        ratingBarBg.setOnClickListener(closeClickListener);
        closeButton.setOnClickListener(closeClickListener);
        acceptButton.setOnClickListener(acceptClickListener);

        ratingBar.setOnRatingBarChangeListener(new RatingBar.OnRatingBarChangeListener() {

            @Override
            public void onRatingChanged(RatingBar ratingBar, float rating, boolean fromUser) {

            }
        });
    }

    private View.OnClickListener acceptClickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {

            // A rating of 0 means nothing was chosen, so accept does nothing.
            if(ratingBar.getRating() >= 0.5){

                submitRating();
            }
        }
    };

    private View.OnClickListener closeClickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {

            ((GabaHomeActivitiV2) getActivity()).popFragment();
        }
    };

    /**
     * Captured from the target fragment when a vote is sent, and called after a successful result.
     */
    private GameDetailFragment.ReloadListener voteCallback;
    /**
     * For example, 3.5 stars is sent as "7.0", from String.valueOf(7.0f).
     */
    private void submitRating(){

        // The game argument and the target's listener are read only when the vote is submitted, so
        // a dialog opened without them shows normally and fails only on accept.
        final GabaAppBase app = (GabaAppBase) getArguments().getSerializable("bundle data game object");
        voteCallback = ((GameDetailFragment) getTargetFragment()).reloadListener;
        // the star rating is sent on a ten-point scale
        new GameVoteRequest(getActivity(), AccountManager.getInstance().getAccessToken(), app.appID, String.valueOf(ratingBar.getRating() * 2), this){

            @Override
            protected void onFinish() {

                ((GabaHomeActivitiV2) RatingDialogFragment.this.getActivity()).showProgress(RatingDialogFragment.this.getString(R.string.waiting_message), true, new DialogInterface.OnCancelListener() {

                    @Override
                    public void onCancel(DialogInterface dialog) {

                        // Cancelling only cancels the pending vote request.
                        RequestManager.getInstance().cancel(voteResult);
                    }
                });
            }

            @Override
            protected void onResult(boolean success, String errorMessage, ApiResponse response) {

                ((GabaHomeActivitiV2) RatingDialogFragment.this.getActivity()).hideProgress();
                if(success){

                    // The callback is used without a null check, so the caller must always open
                    // this dialog with its detail as target fragment.
                    voteCallback.reload();
                    Toast.makeText(RatingDialogFragment.this.getActivity(), RatingDialogFragment.this.getString(R.string.you_vote_succes), Toast.LENGTH_LONG).show();
                    ((GabaHomeActivitiV2) RatingDialogFragment.this.getActivity()).popFragment();
                } else {

                    ((GabaHomeActivitiV2) RatingDialogFragment.this.getActivity()).showToast(errorMessage);
                }
            }
        };
    }
}
