package vn.com.mimenix.clipvn.payment;

import android.util.Base64;
import android.util.Log;

import java.net.Inet4Address;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.net.SocketException;
import java.security.InvalidKeyException;
import java.security.Key;
import java.security.KeyFactory;
import java.security.NoSuchAlgorithmException;
import java.security.spec.InvalidKeySpecException;
import java.security.spec.X509EncodedKeySpec;
import java.util.Enumeration;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.NoSuchPaddingException;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Build request for payment.
 *
 */
public class PaymentRequestBuilder {

    /**
     * Build MoMo Request JSON.
     *
     * @param phoneNumberForCharging phone num.
     * @param transid transaction id.
     * @param billId bill code.
     * @param accountName user account.
     * @param money payment money.
     * @return payment request JSON as string.
     */
    public static String buildRequestJson(String phoneNumberForCharging, String transid,
            String billId, String accountName, String money) {

        String hash = "";
        JSONObject hashData = new JSONObject();
        try {
            hashData.put("merchantcode", "YOUR_MERCHANT_CODE");
            hashData.put(PaymentKeys.transIdKey, transid);
            hashData.put("billid", billId);
            hashData.put("username", accountName);
            hashData.put("amount", Integer.parseInt(money));
            hashData.put("phonenumber", phoneNumberForCharging.split("\u0007").length >= 1 ?
                    phoneNumberForCharging.split("\u0007")[0] : "");

            hash = encryptRsa(hashData.toString(),
                    "MIIBIjANBgkqhkiG9w0BAQEFAAOCAQ8AMIIBCgKCAQEAip7E4c5ylxCsH+g/GMco4/6/nhc1rqZGhGzk0E3cT11OQUeQ9F1rRGML3mk9FAirzzwjsrndxdJaOZTj8xFsxPmBf8j46oac7PgbOL9i/veDDDjUIFITPa+BRzL6DIUXG0PasiU6CLgpCKPUHZLIi7ZedAruWUideIbRoaBuzpaqDuuMqFeLiIapJj6TaAwllS1EwcZyvAD+jRBDsiOnOMRz/KvJZxZ957TtaUVn+UzBDhrYsIMpt8rcFxIFkZBgpgfWbvVaP3nLyWuUrrJMSdNsslnUlOlmfCz2JtIAq3711hfXxYhkY5FjdJwTK5HJEVrUqtC3CPUJG1STNlo1IwIDAQAB");

        } catch (JSONException e) {
            e.printStackTrace();
        }

        JSONObject data = new JSONObject();
        try {
            data.put("phonenumber", phoneNumberForCharging.split("\u0007").length >= 1 ?
                    phoneNumberForCharging.split("\u0007")[0] : "");
            data.put("data", phoneNumberForCharging.split("\u0007").length >= 2 ? phoneNumberForCharging
                    .split("\u0007")[1] : "");

            data.put("hash", hash);
            data.put("ipaddress", getLocalIpAddress());
            data.put("merchantcode", "YOUR_MERCHANT_CODE");

        } catch (JSONException e) {
            e.printStackTrace();
        }
        return data.toString();
    }

    /**
     * Encrypt.
     *
     * @param data data need encrypt.
     * @param rsakey key.
     * @return result.
     */
    public static String encryptRsa(String data, String rsakey) {
        byte[] encodedKey = Base64.decode(rsakey, Base64.NO_WRAP);
        X509EncodedKeySpec keySpec = new X509EncodedKeySpec(encodedKey);
        String resultStr = "";
        try {
            KeyFactory keyFactory = KeyFactory.getInstance("RSA");

            Key key = keyFactory.generatePublic(keySpec);

            Cipher cipher = Cipher.getInstance("RSA/ECB/PKCS1Padding");

            cipher.init(Cipher.ENCRYPT_MODE, key);
            byte cipheredBytes[] = cipher.doFinal(data.getBytes());
            resultStr = Base64.encodeToString(cipheredBytes, Base64.NO_WRAP);
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        } catch (NoSuchPaddingException e) {
            e.printStackTrace();
        } catch (InvalidKeySpecException e) {
            e.printStackTrace();
        } catch (InvalidKeyException e) {
            e.printStackTrace();
        } catch (BadPaddingException e) {
            e.printStackTrace();
        } catch (IllegalBlockSizeException e) {
            e.printStackTrace();
        }
        return resultStr;
    }

    /**
     * Get local ip address.
     *
     * @return ip address.
     */
    public static String getLocalIpAddress() {
        try {
            for (Enumeration en = NetworkInterface.getNetworkInterfaces();
                    en.hasMoreElements(); ) {
                NetworkInterface intf = (NetworkInterface) en.nextElement();
                for (Enumeration enumIpAddr = intf.getInetAddresses();
                        enumIpAddr.hasMoreElements(); ) {
                    InetAddress inetAddress = (InetAddress) enumIpAddr.nextElement();
                    if (!inetAddress.isLoopbackAddress() && (inetAddress instanceof Inet4Address)) {
                        Log.e("IP", inetAddress.getHostAddress().toString());
                        return inetAddress.getHostAddress().toString();
                    }
                }
            }
        } catch (SocketException ex) {
        } catch (Exception e) {
        }
        return "";
    }
}
