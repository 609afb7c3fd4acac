/*
 * Computes SHA-256 over a string's UTF-8 bytes and renders it as 64 lowercase hex characters,
 * wrapping any checked exception in a RuntimeException. hashParts hashes the game id, order number
 * and secret joined with hyphens.
 */
package gaba.game.mimenix.com.vn.gaba.ulti;

import java.security.MessageDigest;

public class HashUtil {
    public static String sha256Hex(String input) {
        try {
            MessageDigest digest = MessageDigest.getInstance("SHA-256");
            byte[] hash = digest.digest(input.getBytes("UTF-8"));
            StringBuffer hexString = new StringBuffer();

            for (int i = 0; i < hash.length; i++) {
                String hex = Integer.toHexString(0xff & hash[i]);
                // Pads single-digit bytes, e.g. 0x0A becomes "0a" rather than "a".
                if(hex.length() == 1) hexString.append('0');
                hexString.append(hex);
            }

            return hexString.toString();
        } catch(Exception ex){
            throw new RuntimeException(ex);
        }
    }

    public static String hashParts(String game_id, String ordernumber, String partnerSecret) {
        // A null game id becomes empty, e.g. (null, "42", secret) hashes "-42-" followed by the
        // secret; a null order number becomes the text "null" through concatenation.
        return sha256Hex((game_id != null ? game_id : "") + "-" + ordernumber + "-" + partnerSecret );
    }
}
