package vn.com.mimenix.projectbase.network;

import com.google.gson.Gson;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;

import vn.com.mimenix.projectbase.model.ContentItem;
import vn.com.mimenix.projectbase.model.ResponseStatus;

/**
 * A server reply {code, message, data}; code 0 means success. The JSON itself stays readable
 * through the JSONObject methods and toString().
 */
public class ApiResponse extends JSONObject {
    public static final int SUCCESS_CODE = 0;

    public int code;
    public String message;
    /**
     * The payload under the data key as text: objects and arrays as JSON, other values as
     * strings, null when missing.
     */
    public String data;
    private ItemParser itemParser;

    public ApiResponse(String json, String dataKey) throws JSONException {
        super(json);
        // A reply with no "code" reads as 0 and therefore counts as success.
        code = optInt("code");
        // Empty rather than null when "message" is missing.
        message = optString("message");
        Object value = opt(dataKey);
        // A JSON null becomes null; a number becomes text, so {"data": 5} gives "5".
        data = (value == null || value == JSONObject.NULL) ? null : value.toString();
    }

    public boolean isSuccess() {
        return code == SUCCESS_CODE;
    }

    public ApiResponse setItemParser(ItemParser itemParser) {
        this.itemParser = itemParser;
        return this;
    }

    /**
     * Parses data as one item of the class the parser names.
     */
    public ResponseStatus parseItem(ResponseParser parser) throws JSONException {
        if (data == null) {
            throw new JSONException("data is missing");
        }
        // data must be a JSON object here; an array throws JSONException.
        Class itemClass = parser.getItemClass(new JSONObject(data));
        // The class the parser returns must extend ResponseStatus, or the cast throws.
        return (ResponseStatus) new Gson().fromJson(data, itemClass);
    }

    /**
     * Parses data as a list, through the item parser when one is set, otherwise element by
     * element with the class and view type the parser gives.
     */
    public ArrayList<ResponseStatus> parseList(ResponseParser parser) {
        if (itemParser != null) {
            // The item parser replaces the default parsing entirely.
            return itemParser.parse(this);
        }
        ArrayList<ResponseStatus> items = new ArrayList<ResponseStatus>();
        if (data == null) {
            return items;
        }
        Gson gson = new Gson();
        try {
            JSONArray array = new JSONArray(data);
            for (int i = 0; i < array.length(); i++) {
                // An element that is not an object ends the loop; the items parsed before it are
                // still returned.
                JSONObject json = array.getJSONObject(i);
                ResponseStatus item = (ResponseStatus) gson.fromJson(json.toString(), parser.getItemClass(json));
                int viewType = parser.getViewType(item);
                // 0 keeps the view type that Gson read.
                if (viewType != 0 && item instanceof ContentItem) {
                    ((ContentItem) item).setViewType(viewType);
                }
                items.add(item);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return items;
    }
}
