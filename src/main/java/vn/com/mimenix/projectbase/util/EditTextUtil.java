package vn.com.mimenix.projectbase.util;

import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.TextView;

import vn.com.mimenix.projectbase.ActivitiBase;

public class EditTextUtil {

    public interface Listener {
        void onEnter();
    }

    /**
     * Calls the listener when the keyboard's action button or the Enter key is pressed.
     */
    public static void setOnEnterListener(EditText editText, final Listener listener) {
        editText.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Any keyboard action other than IME_NULL counts. IME_NULL comes from the Enter
                // key and counts only on key down, so one press fires once.
                if (actionId != EditorInfo.IME_NULL
                        || (event != null && event.getKeyCode() == KeyEvent.KEYCODE_ENTER
                        && event.getAction() == KeyEvent.ACTION_DOWN)) {
                    // listener must be non-null; it is called without a check.
                    listener.onEnter();
                    // Returning true stops the editor's default action, such as hiding the
                    // keyboard.
                    return true;
                }
                return false;
            }
        });
    }

    /**
     * Returns true when the input is rejected because it is empty; the message is then shown as a
     * toast. False means the input can be used.
     */
    public static boolean handleEnter(EditText editText, String message, ActivitiBase activity) {
        // Whitespace-only input is rejected as well: "   " counts as empty.
        if (TextUtils.isEmpty(editText.getText().toString().trim())) {
            // With a null activity the input is still rejected, but no message is shown.
            if (activity != null) {
                activity.showToast(message);
            }
            return true;
        }
        return false;
    }
}
