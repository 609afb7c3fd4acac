/*
 * Menu entry holding a title string resource, normal and selected icon resources, and a row type;
 * getKey returns the title resource id as a decimal string, so items with the same title share a
 * key.
 */
package gaba.game.mimenix.com.vn.gaba.menu;

import vn.com.mimenix.projectbase.homescreen.HomeMenuItem;

public class MenuItem extends HomeMenuItem {
    public int titleRes;
    public int iconRes;
    public int selectedIconRes;
    public MenuItemType type;

    @Override
    public String getKey() {
        return String.valueOf(titleRes);
    }

    public MenuItem(int titleStringRes, int iconResId, int iconSelectedResId, MenuItemType menuItemType) {
        this.titleRes = titleStringRes;
        this.type = menuItemType;
        this.iconRes = iconResId;
        this.selectedIconRes = iconSelectedResId;
    }

    public static enum MenuItemType {
        ITEM, HEADER, ACCOUNT;
    }
}
