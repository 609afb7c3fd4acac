package gaba.game.mimenix.com.vn.gaba;

import android.app.Activity;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewParent;

import java.util.ArrayList;

import gaba.game.mimenix.com.vn.gaba.account.AccountManager;
import host.Device;
import vn.com.mimenix.clipvn.account.QuickRegister;
import vn.com.mimenix.clipvn.base.NativeActivityBase;

import static org.junit.Assert.assertTrue;

/** What the tests of the signed-in jobs do as a user: sign in, find a list row, read a dialog. */
public final class UserSteps {

    private UserSteps() {
    }

    /** Signs in from the Account tab: the SDK's login screen opens, its device sign-in reports the user back. */
    public static GabaHomeActivitiV2 signIn() {
        GabaHomeActivitiV2 home = (GabaHomeActivitiV2) Device.launch();
        home.findViewById(R.id.v2_menu_controller_infor).performClick();
        Activity sdk = Device.followStarted();
        // The device sign-in needs no typed input. The wait covers the reply reaching
        // AccountManager.
        new QuickRegister((NativeActivityBase) sdk).submitRegistration();
        assertTrue(Device.waitFor(() -> AccountManager.getInstance().isLoggedIn()));
        return home;
    }

    /** The texts of the dialog fragment last shown under the tag, or "" when none shows. */
    public static String dialogTexts(GabaHomeActivitiV2 home, String tag) {
        Fragment f = home.getSupportFragmentManager().findFragmentByTag(tag);
        // Returns "" when no fragment has the tag and also when its dialog is not created yet, so
        // a wait keeps polling. A fragment under the tag must be a DialogFragment.
        return f == null || ((DialogFragment) f).getDialog() == null ? ""
                : Device.texts(((DialogFragment) f).getDialog().getWindow().getDecorView()).toString();
    }

    /** The list row showing the title (id 0), or the view with that id inside it, once a list shows it. */
    public static View row(Activity screen, String title, int id) {
        // A one-slot array, because the lambda cannot assign a local variable.
        View[] found = new View[1];
        assertTrue(Device.waitFor(() -> {
            ArrayList<View> views = new ArrayList<>();
            screen.getWindow().getDecorView().findViewsWithText(views, title, View.FIND_VIEWS_WITH_TEXT);
            for (View v : views) {
                // Walks up from each matching view to the first shown ancestor whose parent is a
                // RecyclerView, which is the row.
                for (View child = v; child.getParent() instanceof View; child = (View) child.getParent()) {
                    if (child.isShown() && child.getParent() instanceof RecyclerView) {
                        found[0] = id == 0 ? child : child.findViewById(id);
                        // Stops at the first row found. If that row lacks the id, this poll fails
                        // and the wait tries again.
                        return found[0] != null;
                    }
                }
            }
            return false;
        }));
        return found[0];
    }
}
