/*
 * Stand-in for the device's part: like every phone, the emulated one has an ANDROID_ID, which
 * Robolectric's settings leave out. Registered for every run in robolectric.properties.
 */
package host;

import android.content.ContentResolver;
import android.provider.Settings;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowSettings;

@Implements(Settings.Secure.class)
public class DeviceSettings extends ShadowSettings.ShadowSecure {

    /** This phone's id. */
    private static final String ANDROID_ID = "5f3c9a21d7e40b68";

    @Implementation
    protected static String getString(ContentResolver resolver, String name) {
        String value = ShadowSettings.ShadowSecure.getString(resolver, name);
        // This id is fixed, whereas on a real device ANDROID_ID differs from device to device.
        return value == null && Settings.Secure.ANDROID_ID.equals(name) ? ANDROID_ID : value;
    }
}
