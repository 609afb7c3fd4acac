/*
 * Base Gson model for list content, with title, description, thumbnail and content fields. It also
 * gives each item a view type for adapters. By default the view type comes from the runtime class
 * name, is computed once per class, and is stored in a static map shared by all subclasses. The
 * view holder, layout and detail hooks are empty defaults here. getBanner and getPoster both fall
 * back to the thumbnail URL.
 */
package vn.com.mimenix.projectbase.model;

import android.view.ViewGroup;

import com.google.gson.annotations.SerializedName;

import java.util.HashMap;

import vn.com.mimenix.projectbase.adapter.BaseViewHolder;
import vn.com.mimenix.projectbase.homescreen.HomeActivityBase;

public class ContentItem extends ResponseStatus{
    /**
     * Zero means unset; getViewType replaces it lazily with the class-based default.
     */
    private int viewType;
    @SerializedName("title")
    public String title;
    @SerializedName("description")
    public String description;
    @SerializedName("thumbUrl")
    protected String thumbUrl;

    @SerializedName("vegaContent")
    public String vegaContent;
    public BaseViewHolder<?> getViewItemViewHolder(int viewType, ViewGroup parent){
        return null;
    }

    public int getItemLayoutId(int viewType){
        return 0;
    }

    public int getViewType(){
        // An explicit setViewType(0) is indistinguishable from unset, so it still yields the
        // default.
        if (viewType == 0) {
            synchronized (getClass()) {
                if (viewType == 0) {
                    viewType = getTypeDefault();
                }
            }
        }
        return viewType;
    }

    /**
     * Maps a fully qualified class name to its derived view type, so the sum is computed once per
     * class.
     */
    protected static HashMap<String, Integer> typeCache;

    public int getTypeDefault(){
        if (typeCache == null){
            synchronized (ContentItem.class){
                if (typeCache == null){
                    typeCache = new HashMap<>();
                }
            }
        }

        if (!typeCache.containsKey(getClass().getName())){
            synchronized (getClass()){
                if (!typeCache.containsKey(getClass().getName())){
                    String className = getClass().getName();
                    int value = 0;
                    // The type is the sum of the character codes in the class name. For a name
                    // "a.B" that is 97 + 46 + 66 = 209. Every instance of the same class therefore
                    // gets the same type.
                    for(int i=0; i< className.length(); i++){
                        value += className.charAt(i);
                    }
                    typeCache.put(getClass().getName(), value);
                }
            }
        }
        return typeCache.get(getClass().getName());
    }

    /**
     * Returns this so the call can be chained when building items.
     */
    public ContentItem setViewType(int viewType){
        this.viewType = viewType;
        return this;
    }

    public String getThumb(){
        return thumbUrl;
    }

    public String getBanner() {
        return getThumb();
    }

    public String getPoster() {
        return getThumb();
    }

    public void showDetail(HomeActivityBase activity) {

    }

}
