/*
 * Gson model for an icon entry; iconPath is read from the JSON key pathicon.
 */
package vn.com.mimenix.clipvn.model;

import com.google.gson.annotations.SerializedName;

public class IconItem {
    @SerializedName("name")
    public String name;

    @SerializedName("pathicon")
    public String iconPath;

    @SerializedName("url")
    public String url;
}
