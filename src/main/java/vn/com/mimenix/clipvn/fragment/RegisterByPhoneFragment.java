/*
 * Lets a user start registration by entering a phone number, an email address, or either one,
 * depending on the app-wide quick register type. loadData reads the register mode, then findViews
 * adapts the logo, hint and skip text to the quick type. bindListeners then fetches the service
 * config that fills three app icons and wires the input actions. On submit, validateInput checks
 * the trimmed field and stores it in phoneNumber, and the click handler sends it in an AuthRequest
 * salt request. The skip button either opens the full register form or pops the back stack,
 * depending on the mode captured at load time.
 */
package vn.com.mimenix.clipvn.fragment;

import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import vn.com.mimenix.clipvn.AppConfig;
import vn.com.mimenix.clipvn.R;
import vn.com.mimenix.clipvn.account.AuthRequest;
import vn.com.mimenix.clipvn.account.ServiceConfigRequest;
import vn.com.mimenix.clipvn.base.BaseFragment;
import vn.com.mimenix.clipvn.home.HomeTypes;
import vn.com.mimenix.clipvn.home.VegaIDActivityHome;
import vn.com.mimenix.clipvn.model.IconItem;
import vn.com.mimenix.clipvn.util.CryptoUtil;
import vn.com.mimenix.projectbase.model.ResponseStatus;
import vn.com.mimenix.projectbase.network.ApiResponse;
import vn.com.mimenix.projectbase.network.BaseItemCallback;
import vn.com.mimenix.projectbase.util.ImageOptions;

import com.nostra13.universalimageloader.core.ImageLoader;

/**
 * Relies on BaseFragment to supply activity and rootView; it casts getActivity() to
 * VegaIDActivityHome for clear-button and focus helpers, so it only works when hosted there.
 */
public class RegisterByPhoneFragment extends BaseFragment
{
    private RelativeLayout containerLayout;
    private EditText phoneInput;
    private TextView registerPhoneButton;
    private TextView skipPhoneButton;
    private ImageView logoView;
    private ImageView firstIconView;
    private ImageView secondIconView;
    private ImageView thirdIconView;
    private ImageView clearPhoneButton;
    /**
     * Written only by validateInput, so it holds the trimmed field text (phone or email) that
     * submitClickListener sends right after a successful check.
     */
    private String phoneNumber;
    /**
     * Captured once in loadData, so a later change to AppConfig's registerMode does not affect the
     * skip button until the fragment loads again.
     */
    private HomeTypes.RegisterType mode;

    @Override
    protected int getLayoutResId() {
        return R.layout.native_fragment_register_by_phone;
    }

    @Override
    protected String getScreenName() {
        return null;
    }

    @Override
    protected void loadData()
    {
        // Must run before bindListeners wires backClickListener, which branches on this value.
        mode = AppConfig.getInstance().registerMode;

        findViews();
        bindListeners();
    }

    private void bindListeners()
    {
        // The progress dialog opened here stays up until iconLoadCallback hides it in either
        // onItemLoaded or onFailure.
        activity.showProgressWithCancel(getString(R.string.loading_please), null);
        ServiceConfigRequest request = new ServiceConfigRequest(activity);
        request.setListener(iconLoadCallback);
        request.getServiceConfig();

        // The Done or Enter key on the field goes through the same validation and request as a tap
        // on the register button.
        phoneInput.setOnEditorActionListener(editorActionListener);
        skipPhoneButton.setOnClickListener(backClickListener);
        registerPhoneButton.setOnClickListener(submitClickListener);
    }

    private void findViews()
    {
        // Shows the activity's own back button and hides the action bar's up arrow, so only one
        // back control is visible.
        activity.backNavigationButton.setVisibility(View.VISIBLE);
        activity.getSupportActionBar().setDisplayHomeAsUpEnabled(false);
        logoView = (ImageView) rootView.findViewById(R.id.logo_edt);
        phoneInput = (EditText) rootView.findViewById(R.id.et_register_phone);
        registerPhoneButton = (TextView) rootView.findViewById(R.id.btn_register_phone);
        skipPhoneButton = (TextView) rootView.findViewById(R.id.btn_register_no_phone);

        containerLayout = (RelativeLayout) rootView.findViewById(R.id.show_email_or_phone);
        firstIconView = (ImageView) rootView.findViewById(R.id.icon1);
        secondIconView = (ImageView) rootView.findViewById(R.id.icon2);
        thirdIconView = (ImageView) rootView.findViewById(R.id.icon3);
        clearPhoneButton = (ImageView) rootView.findViewById(R.id.clear_text_phone);
        ((VegaIDActivityHome) getActivity()).bindClearButton(phoneInput, clearPhoneButton);

        // If quickType matches none of the three branches (for example null), the layout's default
        // logo, hint and skip text stay as they are.
        HomeTypes.QuickRegisterType quickType = AppConfig.getInstance().quickRegisterType;

        if(quickType == HomeTypes.QuickRegisterType.EMAIL_REGISTER){
            logoView.setImageResource(R.drawable.email_logo);
            phoneInput.setHint(R.string.register_by_email_hint);
            skipPhoneButton.setText(getString(R.string.not_need_email));
        }
        else if(quickType == HomeTypes.QuickRegisterType.PHONE_REGISTER)
        {
            logoView.setImageResource(R.drawable.ic_phone_edittext);
            phoneInput.setHint(R.string.register_by_phone_hint);
            skipPhoneButton.setText(getString(R.string.not_need_phone));
        }else if (quickType == HomeTypes.QuickRegisterType.PHONEORMAIL_REGISTER)
        {
            // Uses the email logo for the phone-or-email case because the type of input is not
            // known until it is typed.
            logoView.setImageResource(R.drawable.email_logo);
            phoneInput.setHint(R.string.register_by_email_or_phone_hint);
            skipPhoneButton.setText(getString(R.string.not_need_phone_or_email));
        }


    }

    /**
     * Each call returns a new listener bound to its own url. The url goes into the Bundle under
     * the key "url payment", and PaymentWebFragment2 is opened with back navigation.
     */
    private View.OnClickListener createPaymentClickListener(final String url)
    {
        return new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                Bundle args = new Bundle();
                args.putString("url payment", url);
                activity.openFragmentWithBack(new PaymentWebFragment2(), args);
            }
        };
    }

    /**
     * Handles both soft-keyboard Done and a hardware Enter key press. For Enter it reacts only to
     * ACTION_DOWN, so one press does not submit twice.
     */
    private TextView.OnEditorActionListener editorActionListener = new TextView.OnEditorActionListener() {
        @Override
        public boolean onEditorAction(TextView textView, int i, KeyEvent keyEvent) {
            if (i == EditorInfo.IME_ACTION_DONE || (keyEvent != null && keyEvent.getAction() == KeyEvent.ACTION_DOWN &&
                    keyEvent.getKeyCode() == KeyEvent.KEYCODE_ENTER)) {
                registerPhoneButton.performClick();
            }
            // Returns true for every editor action, including ones that do not trigger a submit,
            // so the default IME handling never runs for this field.
            return true;
        }
    };

    /**
     * Returns false after showing a toast and scheduling a refocus. For a quick type other than
     * the three handled ones it returns true with no check, so even an empty string passes.
     */
    private boolean validateInput()
    {
        phoneNumber = phoneInput.getText().toString().trim();

        HomeTypes.QuickRegisterType quickType = AppConfig.getInstance().quickRegisterType;

        if(quickType == HomeTypes.QuickRegisterType.EMAIL_REGISTER)
        {
            if(phoneNumber.isEmpty())
            {
                activity.showToast(getString(R.string.email_empty));

                // The refocus and keyboard are posted 300 ms later on the container's queue, so
                // they run on the UI thread after the toast call returns.
                containerLayout.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        phoneInput.requestFocus();
                        activity.focusAndShowKeyboard(phoneInput);
                    }
                }, 300);
                return false;
            }

            //check input string
            if(!CryptoUtil.isEmail(phoneNumber))
            {
                // An input that is not empty but fails CryptoUtil.isEmail gets the format toast
                // and not the empty toast, because the empty check has already returned for blank
                // input.
                activity.showToast(getString(R.string.error_mail_format));

                containerLayout.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        phoneInput.requestFocus();
                        activity.focusAndShowKeyboard(phoneInput);
                    }
                }, 300);
                return false;
            }
        }
        else if(quickType == HomeTypes.QuickRegisterType.PHONE_REGISTER)
        {
            if(phoneNumber.isEmpty())
            {
                activity.showToast(getString(R.string.phone_empty));

                containerLayout.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        phoneInput.requestFocus();
                        activity.focusAndShowKeyboard(phoneInput);
                    }
                }, 300);
                return false;
            }

            //check input string
            if(!CryptoUtil.isValidPhone(phoneNumber))
            {
                activity.showToast(getString(R.string.error_phone_format));

                containerLayout.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        phoneInput.requestFocus();
                        activity.focusAndShowKeyboard(phoneInput);
                    }
                }, 300);
                return false;
            }
        }else if(quickType == HomeTypes.QuickRegisterType.PHONEORMAIL_REGISTER)
        {
            if(phoneNumber.isEmpty())
            {
                activity.showToast(getString(R.string.email_phone_empty));

                containerLayout.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        phoneInput.requestFocus();
                        activity.focusAndShowKeyboard(phoneInput);
                    }
                }, 300);
                return false;
            }

            //check input string
            if(CryptoUtil.isEmail(phoneNumber) || CryptoUtil.isValidPhone(phoneNumber))
            {

            }else{
                // In phone-or-email mode the input is rejected only when it passes neither
                // CryptoUtil check. The empty if-body above means "accept".
                activity.showToast(getString(R.string.mail_phone_format_error));

                containerLayout.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        phoneInput.requestFocus();
                        activity.focusAndShowKeyboard(phoneInput);
                    }
                }, 300);
                return false;

            }

        }
        return true;
    }

    /**
     * Runs validateInput first, which also sets phoneNumber. The progress dialog is shown only
     * once the request is about to be sent.
     */
    private View.OnClickListener submitClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            if (validateInput()){
                activity.showProgressWithCancel(getString(R.string.loading_please), null);
                AuthRequest request = new AuthRequest(activity);
                // The same trimmed input is used as both product id and user id. The salt request
                // is sent with keep-logged-in off.
                request.setActionType(2);

                request.setProductId(phoneNumber);
                request.setUserId(phoneNumber);

                request.setKeepLoggedIn(false);
                request.requestSalt();
            }
        }
    };

    /**
     * In QUICK_REGISTER mode, skipping pushes the full RegisterFragment on top. In any other mode
     * it pops back to the previous fragment.
     */
    private View.OnClickListener backClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            if(mode == HomeTypes.RegisterType.QUICK_REGISTER)
            {
                activity.openFragmentWithBack(new RegisterFragment(), null);
            }else{
                getActivity().getSupportFragmentManager().popBackStack();
            }
        }
    };

    @Override
    public void onResume() {
        super.onResume();

        // Gives the host activity a fresh focus list of the input container and the register
        // button. clearFocusViews runs first so views from the previous screen are dropped.
        ArrayList<View> list = new ArrayList<>();
        list.add(containerLayout);
        list.add(registerPhoneButton);
        ((VegaIDActivityHome) getActivity()).clearFocusViews();
        ((VegaIDActivityHome) getActivity()).setFocusViews(list);
    }

    /**
     * Fills up to three icon slots from the service config. The response data must be a JSON array
     * of objects with Name, PathIcon and URL. Entry 0 goes to the first icon, entry 1 to the
     * second and entry 2 to the third, and later entries are parsed but not shown.
     */
    private BaseItemCallback iconLoadCallback = new BaseItemCallback() {
        @Override
        public void onItemLoaded(boolean success, ResponseStatus status, ApiResponse response) {
            Log.e("get icon another app", response.toString());
            if (success) {
                try {
                    // A missing key in any entry throws JSONException and ends the loop there.
                    // Icons set before the failing entry keep their image and listener.
                    JSONArray jsonArray = new JSONArray(response.data);
                    if (jsonArray.length() > 0) {
                        for (int i = 0; i < jsonArray.length(); i++) {
                            JSONObject object = jsonArray.getJSONObject(i);
                            IconItem item = new IconItem();
                            item.name = object.getString("Name");
                            item.iconPath = object.getString("PathIcon");
                            item.url = object.getString("URL");
                            // The image loader's memory and disk caches are cleared for every
                            // entry, before that entry's icon is displayed.
                            ImageLoader imageLoader = ImageLoader.getInstance();
                            imageLoader.clearMemoryCache();
                            imageLoader.clearDiskCache();
                            Log.e("url", item.iconPath);
                            switch (i) {
                                case 0:
                                    imageLoader.displayImage(item.iconPath, firstIconView, ImageOptions.create(0, getActivity()));
                                    firstIconView.setOnClickListener(createPaymentClickListener(item.url));
                                    break;
                                case 1:
                                    imageLoader.displayImage(item.iconPath, secondIconView, ImageOptions.create(0, getActivity()));
                                    secondIconView.setOnClickListener(createPaymentClickListener(item.url));
                                    break;
                                case 2:
                                    imageLoader.displayImage(item.iconPath, thirdIconView, ImageOptions.create(0, getActivity()));
                                    thirdIconView.setOnClickListener(createPaymentClickListener(item.url));
                                    break;
                            }


                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
            // Reached after both a successful parse and a caught JSONException, so the progress
            // dialog from bindListeners closes in every onItemLoaded path.
            activity.hideProgress();
        }

        // On a failed config request, each of the three icons gets a bundled drawable and a fixed
        // portal link instead of server data.
        @Override
        public void onFailure(String error) {
            firstIconView.setImageResource(R.drawable.iconclip);
            firstIconView.setOnClickListener(createPaymentClickListener("https://video-portal.example"));

            secondIconView.setImageResource(R.drawable.iconwaka);
            secondIconView.setOnClickListener(createPaymentClickListener("https://ebook-portal.example"));

            thirdIconView.setImageResource(R.drawable.iconnhacvn);
            thirdIconView.setOnClickListener(createPaymentClickListener("https://music-portal.example"));
            activity.hideProgress();
        }
    };

}
