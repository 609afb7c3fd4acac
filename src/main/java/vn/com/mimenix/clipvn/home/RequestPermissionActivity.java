/*
 * Gets the permission to draw over other apps and, once it is held, shows the FloatingButton
 * window through StandOutWindow. onCreate checks the permission: if it is held and AppConfig's
 * dirty flag is false, the window is shown and the activity finishes, and the flag is then set. If
 * the permission is missing, the system settings screen opens instead. On return, onActivityResult
 * reads the permission again and feeds it into onRequestPermissionsResult, which shows the window
 * on a grant and then finishes.
 */
package vn.com.mimenix.clipvn.home;

import android.Manifest;
import android.annotation.TargetApi;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;

import java.util.ArrayList;
import java.util.List;

import vn.com.mimenix.clipvn.AppConfig;
import vn.com.mimenix.clipvn.R;
import vn.com.mimenix.clipvn.floating.FloatingButton;

import wei.mark.standout.StandOutWindow;

public class RequestPermissionActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_request_permission);
        requestOverlayPermission();
    }

    /**
     * Settings.canDrawOverlays is an API level 23 method, and the annotation covers its use here.
     */
    @TargetApi(Build.VERSION_CODES.M)
    private void requestOverlayPermission() {
        // Drawing over other apps is granted on the system's own settings screen, not by a
        // runtime permission request.
        int overlayPermission = Settings.canDrawOverlays(this) ? PackageManager.PERMISSION_GRANTED : PackageManager.PERMISSION_DENIED;


        // The list gets the overlay permission only when it is missing, so an empty list means
        // nothing needs asking for.
        List<String> permissions = new ArrayList<>();
        if(overlayPermission != PackageManager.PERMISSION_GRANTED) {
            permissions.add(Manifest.permission.SYSTEM_ALERT_WINDOW);
        }
        else {
            // dirty is set after the first pass through here, so a later pass neither shows the
            // window again nor finishes.
            if(!AppConfig.getInstance().dirty) {
                StandOutWindow.show(this, FloatingButton.class, 0);
                finish();
            }
            AppConfig.getInstance().dirty=true;
        }
        if(!permissions.isEmpty()) {
            // The request code 1 here must match the case in onRequestPermissionsResult, which
            // onActivityResult hands the screen's answer to.
            startActivityForResult(new Intent(Settings.ACTION_MANAGE_OVERLAY_PERMISSION, Uri.parse("package:" + getPackageName())), 1);
        }
    }

    @TargetApi(Build.VERSION_CODES.M)
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The settings screen returns no grant array, so resultCode is not used and the grant is
        // read from canDrawOverlays into one-element arrays. A user who turned the switch on gets
        // PERMISSION_GRANTED even if they left the screen with back.
        onRequestPermissionsResult(requestCode, new String[]{Manifest.permission.SYSTEM_ALERT_WINDOW},
                new int[]{Settings.canDrawOverlays(this) ? PackageManager.PERMISSION_GRANTED : PackageManager.PERMISSION_DENIED});
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        switch (requestCode) {
            case 1:
                // grantResults is read at the same index as permissions.
                for(int i=0; i<permissions.length; i++) {
                    if(grantResults[i] == PackageManager.PERMISSION_GRANTED) {
                        Log.e("open permission", permissions[i].toString());
                        if(!AppConfig.getInstance().dirty) {
                            StandOutWindow.show(this, FloatingButton.class, 0);
                        }
                        AppConfig.getInstance().dirty=true;
                    }
                }
                break;

            default:
                super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
        // finish runs after every request code, granted or not, including codes passed to the
        // default case.
        finish();
    }
}
