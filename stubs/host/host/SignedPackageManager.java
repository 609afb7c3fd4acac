/*
 * Stand-in for the device's part: an installed app always has a signing certificate, which
 * Robolectric's package manager leaves out. Registered for every run in robolectric.properties.
 */
package host;

import android.app.ApplicationPackageManager;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowApplicationPackageManager;

@Implements(value = ApplicationPackageManager.class, isInAndroidSdk = false)
public class SignedPackageManager extends ShadowApplicationPackageManager {

    @Implementation
    @Override
    protected PackageInfo getPackageInfo(String packageName, int flags) throws PackageManager.NameNotFoundException {
        PackageInfo info = super.getPackageInfo(packageName, flags);
        if ((flags & PackageManager.GET_SIGNATURES) != 0 && info.signatures == null) {
            // This signature is the package name's bytes, not a signing certificate as on Android.
            info.signatures = new Signature[] {new Signature(packageName.getBytes())};
        }
        return info;
    }
}
