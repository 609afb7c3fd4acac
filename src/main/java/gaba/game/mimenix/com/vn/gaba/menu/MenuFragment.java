/*
 * Supplies the menu for the inherited NavigationDrawerFragment. createAdapter picks a fresh item
 * list by login state and wraps it in MenuAdapter. Guests get the header, account, support, other
 * apps and version rows, and signed-in users get the same rows with logout before version. Between
 * onAttach and onDetach, a receiver for the "gaba account change" action calls the inherited
 * refreshAdapter on each broadcast.
 */
package gaba.game.mimenix.com.vn.gaba.menu;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import gaba.game.mimenix.com.vn.gaba.R;
import gaba.game.mimenix.com.vn.gaba.account.AccountManager;

import java.util.ArrayList;

import vn.com.mimenix.projectbase.homescreen.HomeMenuAdapter;
import vn.com.mimenix.projectbase.homescreen.HomeMenuItem;
import vn.com.mimenix.projectbase.homescreen.NavigationDrawerFragment;

public class MenuFragment extends NavigationDrawerFragment {
    private ArrayList<HomeMenuItem> items;
    /**
     * Kept in a field so the same receiver instance can be unregistered in onDetach.
     */
    private BroadcastReceiver accountChangeReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            refreshAdapter();
        }
    };

    @Override
    protected void initViews() {
        // The background colour is applied before the inherited view setup runs.
        rootView.setBackgroundColor(getResources().getColor(R.color.bg_menu_sermi_white));
        super.initViews();
    }

    @Override
    protected HomeMenuAdapter createAdapter() {
        // Each call starts a new list, so rows from an earlier call are never carried over.
        items = new ArrayList<>();
        if (AccountManager.getInstance().isLoggedIn()) {
            addUserItems();
        } else {
            addGuestItems();
        }
        return new MenuAdapter(getActivity(), items);
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // Registered on the host activity; onDetach unregisters through getActivity(), which must
        // still return that same activity at that point.
        activity.registerReceiver(accountChangeReceiver, new IntentFilter("gaba account change"));
    }

    @Override
    public void onDetach() {
        getActivity().unregisterReceiver(accountChangeReceiver);
        super.onDetach();
    }

    private MenuItem createItem(int titleStringRes, int iconResId, int iconSelectedResId, MenuItem.MenuItemType menuItemType) {
        return new MenuItem(titleStringRes, iconResId, iconSelectedResId, menuItemType);
    }

    private void addGuestItems() {
        // The header's selected icon is 0; onBindSelected does nothing for headers, so that value
        // is never used.
        items.add(createItem(R.string.menu_header, R.drawable.navigation_toolbar_menu, 0, MenuItem.MenuItemType.HEADER));
        items.add(createItem(R.string.menu_account, R.drawable.ic_menu_account_un_selected, R.drawable.ic_menu_account_selected, MenuItem.MenuItemType.ACCOUNT));
        items.add(createItem(R.string.menu_support, R.drawable.ic_menu_support_un_selected, R.drawable.ic_menu_support_selected, MenuItem.MenuItemType.ITEM));
        items.add(createItem(R.string.menu_other_app, R.drawable.ic_menu_other_app_un_selected, R.drawable.ic_menu_other_app_selected, MenuItem.MenuItemType.ITEM));
        // The order in which rows are added is the display order; the version row uses one icon
        // for both states.
        items.add(createItem(R.string.menu_version, R.drawable.ic_menu_version, R.drawable.ic_menu_version, MenuItem.MenuItemType.ITEM));

    }

    private void addUserItems() {
        items.add(createItem(R.string.menu_header, R.drawable.navigation_toolbar_menu, 0, MenuItem.MenuItemType.HEADER));
        items.add(createItem(R.string.menu_account, R.drawable.ic_menu_account_un_selected, R.drawable.ic_menu_account_selected, MenuItem.MenuItemType.ACCOUNT));
        items.add(createItem(R.string.menu_support, R.drawable.ic_menu_support_un_selected, R.drawable.ic_menu_support_selected, MenuItem.MenuItemType.ITEM));
        items.add(createItem(R.string.menu_other_app, R.drawable.ic_menu_other_app_un_selected, R.drawable.ic_menu_other_app_selected, MenuItem.MenuItemType.ITEM));
        // Logout is the only row that signed-in users get beyond the guest list.
        items.add(createItem(R.string.menu_logout, R.drawable.ic_menu_logout, R.drawable.ic_menu_logout, MenuItem.MenuItemType.ITEM));
        items.add(createItem(R.string.menu_version, R.drawable.ic_menu_version, R.drawable.ic_menu_version, MenuItem.MenuItemType.ITEM));

    }
}
