package vn.com.mimenix.clipvn.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.Base64;
import android.util.Patterns;

import java.io.ByteArrayOutputStream;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.security.MessageDigest;
import java.security.SecureRandom;
import java.util.Collections;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

import vn.com.mimenix.projectbase.ApplicationBase;

/**
 * Request protocol helpers: the "data" cipher keyed by the client secret, the hash used for "sign"
 * and passwords, request time, nonce, client IP and device id, plus input checks.
 */
public class CryptoUtil {

    /**
     * One generator is shared by IVs and nonces.
     */
    private static final SecureRandom random = new SecureRandom();
    private static String deviceId;

    /**
     * AES/CBC/PKCS5Padding with the MD5 digest of key (UTF-8) as the 128-bit key and a random
     * 16-byte IV; the result is Base64 (no wrap) of IV followed by the ciphertext.
     */
    public static String encrypt(String key, String plain) {
        try {
            // A fresh IV on every call makes equal texts encrypt differently. The reader takes the
            // first 16 decoded bytes as the IV.
            byte[] iv = new byte[16];
            random.nextBytes(iv);
            Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
            // MD5 gives 16 bytes, so this is AES-128.
            cipher.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(md5(key), "AES"), new IvParameterSpec(iv));
            byte[] encrypted = cipher.doFinal(plain.getBytes("UTF-8"));
            byte[] out = new byte[iv.length + encrypted.length];
            System.arraycopy(iv, 0, out, 0, iv.length);
            System.arraycopy(encrypted, 0, out, iv.length, encrypted.length);
            // A 5-byte text pads to 16 bytes; with the IV that is 32 bytes, or 44 Base64
            // characters.
            return Base64.encodeToString(out, Base64.NO_WRAP);
        } catch (Exception e) {
            // Checked crypto and encoding errors come out unchecked.
            throw new IllegalStateException(e);
        }
    }

    /**
     * Lower-case hex MD5 of the UTF-8 text.
     */
    public static String hash(String text) {
        return hex(md5(text));
    }

    private static byte[] md5(String text) {
        try {
            // String.valueOf turns null into "null", so hash(null) equals hash("null").
            return MessageDigest.getInstance("MD5").digest(String.valueOf(text).getBytes("UTF-8"));
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    /**
     * Value of the request_time parameter: Unix time in seconds.
     */
    public static String getRequestTime() {
        // 123456789 ms gives "123456": the fraction of a second is dropped.
        return String.valueOf(System.currentTimeMillis() / 1000);
    }

    /**
     * A fresh random value (32 hex digits) on every call.
     */
    public static String generateNonce() {
        byte[] bytes = new byte[16];
        random.nextBytes(bytes);
        return hex(bytes);
    }

    private static String hex(byte[] bytes) {
        StringBuilder hex = new StringBuilder();
        for (byte b : bytes) {
            // The & 0xff stops sign extension, so byte -1 gives "ff". %02x pads 10 to "0a", so
            // each byte is exactly two digits.
            hex.append(String.format("%02x", b & 0xff));
        }
        return hex.toString();
    }

    /**
     * First non-loopback IPv4 address of the device, or 127.0.0.1 when there is none.
     */
    public static String getIpAddress() {
        try {
            for (NetworkInterface intf : Collections.list(NetworkInterface.getNetworkInterfaces())) {
                for (InetAddress address : Collections.list(intf.getInetAddresses())) {
                    // Four address bytes means IPv4; 16-byte IPv6 addresses are skipped.
                    if (!address.isLoopbackAddress() && address.getAddress().length == 4) {
                        return address.getHostAddress();
                    }
                }
            }
        } catch (Exception e) {
        }
        // Reached when no address qualifies or the lookup throws.
        return "127.0.0.1";
    }

    /**
     * IMEI, else SIM serial, else ANDROID_ID; kept after the first lookup.
     */
    public static String getDeviceId(Context context) {
        // The cached id is looked up again whenever it is empty, so an empty result is never
        // cached for good.
        if (TextUtils.isEmpty(deviceId)) {
            String id = null;
            try {
                TelephonyManager telephonyManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
                // Without phone-state permission these calls can throw; the catch falls through to
                // ANDROID_ID.
                id = telephonyManager.getDeviceId();
                if (TextUtils.isEmpty(id)) {
                    id = telephonyManager.getSimSerialNumber();
                }
            } catch (Exception e) {
            }
            if (TextUtils.isEmpty(id)) {
                id = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
            }
            // Stored as "" rather than null, so later calls never return null.
            deviceId = id == null ? "" : id;
        }
        return deviceId;
    }

    /**
     * Same device id, looked up with the application context.
     */
    public static String getDeviceId() {
        // ApplicationBase.instance must already be set.
        return getDeviceId(ApplicationBase.instance);
    }

    public static boolean isEmail(String text) {
        return !TextUtils.isEmpty(text) && Patterns.EMAIL_ADDRESS.matcher(text).matches();
    }

    /**
     * Vietnamese mobile number: 0 or 84 followed by 9 or 10 digits.
     */
    public static boolean isValidPhone(String text) {
        // "0" plus 9 digits is 10 characters; "84" plus 10 digits is 12. A leading "+" or any
        // separator fails.
        return !TextUtils.isEmpty(text) && text.matches("^(0|84)\\d{9,10}$");
    }

    /**
     * JPEG (quality 100) of the bitmap as Base64 without line breaks.
     */
    public static String encodeBitmap(Bitmap bitmap) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.JPEG, 100, out);
        return Base64.encodeToString(out.toByteArray(), Base64.NO_WRAP);
    }
}
