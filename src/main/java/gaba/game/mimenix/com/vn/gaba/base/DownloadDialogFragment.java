/*
 * Shows a dialog screen for one game, taken from the fragment arguments, that offers an APK
 * download, the game's store page, or a login to receive GP. initViews wires the dismiss areas and
 * the login button first, then starts a GameDownloadRequest. The response shows or hides the login
 * button and attaches the APK and store listeners. The dismiss, login and store paths cast the
 * host to GabaHomeActivitiV2 and remove this fragment. The APK path pops the fragment only if the
 * host is still that activity.
 */
package gaba.game.mimenix.com.vn.gaba.base;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import gaba.game.mimenix.com.vn.gaba.GabaHomeActivitiV2;
import gaba.game.mimenix.com.vn.gaba.R;
import gaba.game.mimenix.com.vn.gaba.account.AccountManager;
import gaba.game.mimenix.com.vn.gaba.object.GabaAppBase;
import gaba.game.mimenix.com.vn.gaba.object.GabaDownloadApkListener;
import gaba.game.mimenix.com.vn.gaba.request.GameDownloadRequest;
import gaba.game.mimenix.com.vn.gaba.ulti.ApkDownloader;

import java.io.File;
import java.util.concurrent.Future;

import vn.com.mimenix.projectbase.ActivitiBase;
import vn.com.mimenix.projectbase.network.ApiResponse;

public class DownloadDialogFragment extends NetworkBaseFragment {
    private View topView;
    private View bottomView;
    private TextView downloadApkButton;
    private TextView storeButton;
    private TextView loginReceiveButton;

    /**
     * Set in onCreateView from the arguments. The request and every listener read appID, takeGP,
     * googleStore and url from it, so it must be set before initViews sends the request.
     */
    private GabaAppBase gameObject;

    /**
     * Bound to both the top and the bottom view, so a tap on either area outside the dialog body
     * closes it.
     */
    private View.OnClickListener dismissClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            ((GabaHomeActivitiV2) getActivity()).removeFragment(DownloadDialogFragment.this);
        }
    };

    /**
     * Removes this fragment first, then asks the host to run initClipVn. Both casts require the
     * host to be GabaHomeActivitiV2.
     */
    private View.OnClickListener loginReceiveClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            ((GabaHomeActivitiV2) getActivity()).removeFragment(DownloadDialogFragment.this);
            ((GabaHomeActivitiV2)getContext()).initClipVn();
        }
    };

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Assigned before calling super, so the game is already set for anything the superclass
        // runs while building the view. If the arguments Bundle is null, this line throws.
        gameObject = (GabaAppBase) getArguments().getSerializable("bundle data game object");
        return super.onCreateView(inflater, container, savedInstanceState);
    }

    /**
     * Passes the game's appID, the current access token and this fragment as the ApiConfig. All UI
     * work for the response happens in onResult.
     */
    private void requestPackageInfo() {
        new GameDownloadRequest(getActivity(), gameObject.appID, AccountManager.getInstance().getAccessToken(), this) {
            @Override
            protected void onResult(boolean isSuccess, String message, ApiResponse response) {
                // The buttons are looked up only when the response arrives, and this setup runs
                // whatever isSuccess is.
                downloadApkButton = (TextView) rootView.findViewById(R.id.gaba_download_button_apk);
                storeButton = (TextView) rootView.findViewById(R.id.gaba_download_button_store);

                // A takeGP of 0 always hides the login button. When the user is logged in and
                // takeGP is nonzero, its visibility stays as the layout set it.
                if (AccountManager.getInstance().isLoggedIn()) {
                    if (gameObject.takeGP == 0) {
                        loginReceiveButton.setVisibility(View.GONE);
                    }
                } else {
                    if (gameObject.takeGP == 0) {
                        loginReceiveButton.setVisibility(View.GONE);
                    } else {
                        loginReceiveButton.setVisibility(View.VISIBLE);
                        // Example: takeGP 50 gives the login-to-receive text, a space, 50, a
                        // space, then the GP label text.
                        loginReceiveButton.setText(getResources().getString(R.string.v2_login_to_receive) + " " + gameObject.takeGP + " " + getResources().getString(R.string.init_Gp));
                    }
                }

                // The listeners are attached only here, so taps on these buttons before the
                // response arrives do nothing.
                downloadApkButton.setOnClickListener(apkDownloadClickListener);
                storeButton.setOnClickListener(storeClickListener);
            }

            @Override
            protected void onFinish() {

            }
        };
    }

    private View.OnClickListener apkDownloadClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {

            ApkDownloader.startDownload(gameObject, (ActivitiBase) getContext(), new GabaDownloadApkListener() {
                @Override
                public void onStartLoadUrlApk() {

                }

                @Override
                public void onStartDownloadApkFile(Future<File> future) {
                    // The download may start after this fragment is detached or moved to another
                    // host, when getActivity() is null or another type, so the pop is guarded.
                    if (getActivity() != null && getActivity() instanceof GabaHomeActivitiV2) {
                        ((GabaHomeActivitiV2) getActivity()).popFragment();
                    }
                }

                @Override
                public void onDownloadFinish() {
                    Log.e("finish Download", "finish Download");
                }
            });
        }
    };

    private View.OnClickListener storeClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            String googleStore = gameObject.googleStore;
            String url = gameObject.url;
            String packageName = null;

            // googleStore is used whenever it is non-null, even if it has no "id=" and url does.
            // url is tried only when googleStore is null. If neither gives a segment, packageName
            // stays null.
            if (googleStore != null){
                // The package name is the text after the first "id=". Example:
                // "details?id=a.b.game" splits into two parts and gives "a.b.game". Any text after
                // a second "id=" is cut off.
                String[] split = googleStore.split("id=");
                if (split.length > 1){
                    packageName = split[1];
                }
            } else if (url != null) {
                String[] urlSplit = url.split("id=");
                if (urlSplit.length > 1) {
                    packageName = urlSplit[1];
                }
            }

            try {
                // Tries the market host first. If no app can handle that intent, it retries with
                // the Google Play host string.
                startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(getString(R.string.host_market) + packageName)));
            } catch (ActivityNotFoundException e) {
                startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(getString(R.string.host_google_play) + packageName)));
            }
            ((GabaHomeActivitiV2) getActivity()).removeFragment(DownloadDialogFragment.this);
        }
    };

    @Override
    protected int getLayoutResId() {
        return R.layout.gaba_dialog_fragment_download;
    }

    @Override
    protected void initViews() {

        // Hides the APK button before the request is sent.
        rootView.findViewById(R.id.gaba_download_button_apk).setVisibility(View.GONE);
        topView = rootView.findViewById(R.id.gaba_download_top_view);
        bottomView = rootView.findViewById(R.id.gaba_download_bottom_view);
        // Must be assigned before requestPackageInfo, because onResult changes this button's
        // visibility and text.
        loginReceiveButton = (TextView) rootView.findViewById(R.id.gaba_download_button_login_receive);

        topView.setOnClickListener(dismissClickListener);
        bottomView.setOnClickListener(dismissClickListener);
        loginReceiveButton.setOnClickListener(loginReceiveClickListener);
        // Called last, so every view the response handler touches already exists.
        requestPackageInfo();
    }
}
