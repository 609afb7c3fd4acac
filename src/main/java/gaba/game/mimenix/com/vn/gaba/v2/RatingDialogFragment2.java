/*
 * Rating popup that sends the user's star rating for a game. Tapping the close button or the
 * background pops this fragment from GabaHomeActivitiV2. Accept submits only when at least half a
 * star is set. submitRating reads the game and a refresh listener from the fragment arguments,
 * then builds a GameVoteRequest with the access token, the app ID and the doubled rating. A
 * cancellable progress dialog tied to that request is shown. On success the listener refreshes the
 * detail screen, a toast confirms the vote and the popup closes. On failure the server message is
 * shown and the popup stays open.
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

public class RatingDialogFragment2 extends SimpleNetworkFragment {

    private View backgroundView;
    private Button acceptButton;
    private Button closeButton;
    private RatingBar ratingBar;
    private GameDetailFragment2.RefreshListener voteListener;

    private View.OnClickListener acceptClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // A rating below half a star counts as no choice, so accept does nothing.
            if (ratingBar.getRating() >= 0.5) {
                submitRating();
            }
        }
    };

    /**
     * Shared by the close button and the background, so tapping outside the rating box also
     * dismisses it.
     */
    private View.OnClickListener closeClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            ((GabaHomeActivitiV2) getActivity()).popFragment();
        }
    };


    public RatingDialogFragment2() {
    }

    @Override
    protected int getLayoutResId() {
        return R.layout.v2_popup_rating;
    }

    @Override
    protected void initViews() {

        backgroundView = (View) rootView.findViewById(R.id.v2_gaba_ratting_bar_bg);
        acceptButton = (Button) rootView.findViewById(R.id.v2_gaba_ratting_accept);
        closeButton = (Button) rootView.findViewById(R.id.v2_gaba_ratting_close);
        ratingBar = (RatingBar) rootView.findViewById(R.id.v2_gaba_ratting_bar);

        backgroundView.setOnClickListener(closeClickListener);
        closeButton.setOnClickListener(closeClickListener);
        acceptButton.setOnClickListener(acceptClickListener);

        ratingBar.setOnRatingBarChangeListener(new RatingBar.OnRatingBarChangeListener() {
            @Override
            public void onRatingChanged(RatingBar ratingBar, float rating, boolean fromUser) {

            }
        });
    }

    private void submitRating() {
        // Both argument keys must match what the opener put in the bundle; a missing entry leaves
        // game or voteListener null.
        GabaAppBase game = (GabaAppBase) getArguments().getSerializable("bundle data game object");
        voteListener = (GameDetailFragment2.RefreshListener) getArguments().getSerializable("passing listener from detail game to vote view1");

        // the rating bar shows five stars, the server expects a score out of ten
        new GameVoteRequest(getActivity(), AccountManager.getInstance().getAccessToken(),
                game.appID, String.valueOf(ratingBar.getRating() * 2),
                this) {
            // Shows the waiting dialog; cancelling it asks RequestManager to cancel this request's
            // voteResult.
            @Override
            protected void onFinish() {
                ((GabaHomeActivitiV2) RatingDialogFragment2.this.getActivity()).showProgress(RatingDialogFragment2.this.getString(R.string.waiting_message), true,
                        new DialogInterface.OnCancelListener() {
                            @Override
                            public void onCancel(DialogInterface dialog) {
                                RequestManager.getInstance().cancel(voteResult);
                            }
                        });
            }

            @Override
            protected void onResult(boolean status, String message, ApiResponse data) {
                ((GabaHomeActivitiV2) RatingDialogFragment2.this.getActivity()).hideProgress();
                // The listener is called before the popup is popped, so the detail screen
                // refreshes while this fragment is still attached.
                if (status) {
                    voteListener.onRefresh();
                    Toast.makeText(RatingDialogFragment2.this.getActivity(), RatingDialogFragment2.this.getString(R.string.you_vote_succes), Toast.LENGTH_LONG).show();
                    ((GabaHomeActivitiV2) RatingDialogFragment2.this.getActivity()).popFragment();
                } else {

                    ((GabaHomeActivitiV2) RatingDialogFragment2.this.getActivity()).showToast(message);
                }
            }
        };
    }
}
