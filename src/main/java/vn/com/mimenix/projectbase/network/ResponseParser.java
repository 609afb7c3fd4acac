package vn.com.mimenix.projectbase.network;

import org.json.JSONObject;

import vn.com.mimenix.projectbase.model.ContentItem;
import vn.com.mimenix.projectbase.model.ResponseStatus;

/**
 * Tells which model class a response item is parsed into; subclasses override what they need.
 */
public class ResponseParser {

    /**
     * Every item becomes a ContentItem by default; the JSON is passed in so subclasses can choose
     * by field.
     */
    public Class getItemClass(JSONObject json) {
        return ContentItem.class;
    }

    /**
     * View type given to each parsed list item; 0 leaves the item's own type.
     */
    public int getViewType(ResponseStatus item) {
        return 0;
    }
}
