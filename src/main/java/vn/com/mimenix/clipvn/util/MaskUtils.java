package vn.com.mimenix.clipvn.util;

import java.text.DecimalFormat;
import java.text.NumberFormat;
import java.util.Locale;

/**
 * Display helpers: masking of contact and card values, and number formatting.
 */
public class MaskUtils {

    /**
     * Emails keep the domain and two characters of the name on each side; other text keeps two
     * characters on each side.
     */
    public static String mask(String text) {
        if (text == null) {
            return "";
        }
        int at = text.indexOf('@');
        // An "@" at index 0 gives no name part, so the text is masked as plain text.
        if (at > 0) {
            return mask(text.substring(0, at), 2) + text.substring(at);
        }
        return mask(text, 2);
    }

    /**
     * Keeps the first and the last visible characters and stars the rest, e.g. mask("0912345678", 3)
     * gives "091****678". Text too short to hide anything is returned as is.
     */
    public static String mask(String text, int visible) {
        if (text == null) {
            return "";
        }
        // With visible 2, "abcd" comes back unchanged.
        if (text.length() <= visible * 2) {
            return text;
        }
        StringBuilder masked = new StringBuilder(text.substring(0, visible));
        for (int i = visible; i < text.length() - visible; i++) {
            masked.append('*');
        }
        return masked.append(text.substring(text.length() - visible)).toString();
    }

    /**
     * Date part (before the first space) with every digit but the last four (the year) starred;
     * separators stay.
     */
    public static String maskDate(String date) {
        if (date == null) {
            return "";
        }
        String day = date.split(" ")[0];
        StringBuilder masked = new StringBuilder();
        for (int i = 0; i < day.length(); i++) {
            char c = day.charAt(i);
            masked.append(Character.isDigit(c) && i < day.length() - 4 ? '*' : c);
        }
        return masked.toString();
    }

    /**
     * True when the text holds a character other than a letter, digit, space or one of ",./-".
     */
    public static boolean containsSpecialChars(String text) {
        // text must not be null.
        for (int i = 0; i < text.length(); i++) {
            char c = text.charAt(i);
            if (!Character.isLetterOrDigit(c) && !Character.isWhitespace(c) && ",./-".indexOf(c) < 0) {
                return true;
            }
        }
        return false;
    }

    /**
     * Thousands separated by dots: 1234567 gives "1.234.567".
     */
    public static String formatNumber(double number) {
        DecimalFormat formatter = (DecimalFormat) NumberFormat.getInstance(Locale.US);
        // "#,###" prints no decimals, and fractions are rounded. Locale.US makes the grouping
        // character a comma before it is swapped for a dot.
        formatter.applyPattern("#,###");
        return formatter.format(number).replaceAll(",", "\\.");
    }
}
