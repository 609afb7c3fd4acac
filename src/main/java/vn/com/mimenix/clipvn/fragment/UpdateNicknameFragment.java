/*
 * Asks the user for a nickname, validates it, and submits it through a NicknameUpdater along with
 * a login type passed in the fragment arguments. loadData reads that type, findViews hides the
 * back button and focuses the field after 300 ms, and the login button runs validateNickname
 * before any request is sent. The validated text is kept in the nickname field between validation
 * and submit.
 */
package vn.com.mimenix.clipvn.fragment;

import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.util.ArrayList;

import vn.com.mimenix.clipvn.R;
import vn.com.mimenix.clipvn.account.NicknameUpdater;
import vn.com.mimenix.clipvn.base.BaseFragment;
import vn.com.mimenix.clipvn.home.VegaIDActivityHome;

/**
 * Expects a host activity that is a VegaIDActivityHome and arguments containing "type login".
 */
public class UpdateNicknameFragment extends BaseFragment
{
    private EditText nicknameInput;
    private TextView loginButton;
    private RelativeLayout containerLayout;
    private ImageView clearButton;
    private String nickname;
    private String loginType;

    @Override
    protected int getLayoutResId() {
        return R.layout.sdk_update_nickname;
    }

    @Override
    protected String getScreenName() {
        return null;
    }

    @Override
    protected void loadData()
    {
        // getArguments() must not be null: the fragment has to be created with a Bundle that holds
        // the "type login" string, which is later passed to setAction.
        loginType = getArguments().getString("type login");

        findViews();
        bindListeners();

    }

    private void bindListeners()
    {
        loginButton.setOnClickListener(submitClickListener);
    }

    private void findViews()
    {
        // The back button is hidden here, so the screen offers no back control of its own.
        activity.backNavigationButton.setVisibility(View.GONE);
        nicknameInput = (EditText) rootView.findViewById(R.id.et_nickname);
        clearButton = (ImageView) rootView.findViewById(R.id.clear_text_nickname);
        containerLayout = (RelativeLayout) rootView.findViewById(R.id.relative_nickname);
        loginButton = (TextView) rootView.findViewById(R.id.btn_login);
        activity.bindClearButton(nicknameInput, clearButton);

        // Focuses the field and opens the keyboard 300 ms after the views are bound, without
        // waiting for user input.
        containerLayout.postDelayed(new Runnable() {
            @Override
            public void run() {
                nicknameInput.requestFocus();
                activity.focusAndShowKeyboard(nicknameInput);
            }
        }, 300);
    }

    /**
     * Checks run in order empty, then length, then characters, and the first failure returns with
     * its own toast. Example: "ab c" has a length of 4 but fails the character check because of
     * the space.
     */
    private boolean validateNickname()
    {
        nickname = nicknameInput.getText().toString().trim();

        //check empty
        if(nickname.isEmpty())
        {
            activity.showToast(getString(R.string.nickname_empty));

            containerLayout.postDelayed(new Runnable() {
                @Override
                public void run() {
                    nicknameInput.requestFocus();
                    activity.focusAndShowKeyboard(nicknameInput);
                }
            }, 300);
            return false;
        }

        //check length
        if(nickname.length() < 4 || nickname.length() > 16)
        {
            // Length is counted after trimming, so "abc" (3) and a 17-character name are rejected,
            // while "john" (4) passes.
            activity.showToast(getString(R.string.length_4_16_nickname));

            containerLayout.postDelayed(new Runnable() {
                @Override
                public void run() {
                    nicknameInput.requestFocus();
                    activity.focusAndShowKeyboard(nicknameInput);
                }
            }, 300);
            return false;
        }

        //check special
        if(!nickname.matches("[a-zA-Z0-9._]*"))
        {
            // Only ASCII letters, digits, dot and underscore are allowed, so "john_doe.1" passes
            // and "jöhn" fails. The pattern's * would accept an empty string, but emptiness was
            // already rejected above.
            activity.showToast(getString(R.string.special_char_nickname));
            containerLayout.postDelayed(new Runnable() {
                @Override
                public void run() {
                    nicknameInput.requestFocus();
                    activity.focusAndShowKeyboard(nicknameInput);
                }
            }, 300);
            return false;
        }



        return true;
    }

    /**
     * nickname is set by validateNickname just before it is sent, so the request always carries
     * the trimmed text.
     */
    private View.OnClickListener submitClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            if (validateNickname()){
                activity.showProgressWithCancel(getString(R.string.loading_please), null);
                NicknameUpdater nicknameRequest = new NicknameUpdater(activity);
                nicknameRequest.setAction(loginType);
                nicknameRequest.setNickname(nickname);
                nicknameRequest.submit();
            }
        }
    };

    /**
     * Registers the input container and login button as the activity's focus views, after clearing
     * any that were registered earlier.
     */
    @Override
    public void onResume() {
        super.onResume();

        ArrayList<View> list = new ArrayList<>();
        list.add(containerLayout);
        list.add(loginButton);
        ((VegaIDActivityHome) getActivity()).clearFocusViews();
        ((VegaIDActivityHome) getActivity()).setFocusViews(list);
    }

}
