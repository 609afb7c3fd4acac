/*
 * Base type for list entries: subclasses override createViewHolder and getLayoutId to turn a view
 * type into a holder and a layout, and getViewType supplies that type. The type is whatever
 * setViewType stored or, while that is 0, a number derived once per class from the class name and
 * kept in a static map shared by all subclasses.
 */
package vn.com.mimenix.clipvn.model;

import android.view.ViewGroup;

import java.util.HashMap;

import vn.com.mimenix.clipvn.holder.BaseViewHolder;

public class ListItem {

    /**
     * Keyed by fully qualified class name; created lazily by the first computeTypeHash call.
     */
    protected static HashMap<String, Integer> classHashCache;

    public BaseViewHolder<?> createViewHolder(int viewType, ViewGroup parent) {
        return null;
    }

    public int getLayoutId(int viewType) {
        return 0;
    }

    private int viewType;

    public int getViewType() {
        if (viewType == 0) {
            synchronized (getClass()) {
                if (viewType == 0) {
                    viewType = computeTypeHash();
                }
            }
        }
        return viewType;
    }

    // Derives a per-class id from the sum of the class name's characters, cached by class name
    public int computeTypeHash() {
        if (null == classHashCache) {
            synchronized (ListItem.class) {
                if (null == classHashCache) {
                    classHashCache = new HashMap<String, Integer>();
                }
            }
        }
        if (!classHashCache.containsKey(getClass().getName())) {
            synchronized (getClass()) {
                if (!classHashCache.containsKey(getClass().getName())) {
                    String className = getClass().getName();
                    int viewType = 0;
                    // Adds the char codes of the name, so a class named "ab" would get 97 + 98 =
                    // 195; the same name always yields the same id.
                    for (int i = 0; i < className.length(); i++) {
                        viewType += className.charAt(i);
                    }
                    classHashCache.put(getClass().getName(), viewType);
                }
            }
        }
        return classHashCache.get(getClass().getName());
    }

    public ListItem setViewType(int viewType) {
        this.viewType = viewType;
        return this;
    }
}
