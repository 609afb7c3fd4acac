/*
 * Gson target for an error response's data: a type, a countdown in seconds kept as text, and an
 * update URL.
 */
package vn.com.mimenix.projectbase.ListErrorRequest;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

import vn.com.mimenix.projectbase.model.ContentItem;

public class ListErrorRequestData extends ContentItem implements Serializable {

    @SerializedName("type")
    public String type;

    @SerializedName("countdown")
    public String countdown;

    @SerializedName("update_url")
    public String update_url;
}
