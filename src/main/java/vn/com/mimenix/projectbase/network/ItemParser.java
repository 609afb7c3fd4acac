package vn.com.mimenix.projectbase.network;

import java.util.ArrayList;

import org.json.JSONObject;

import vn.com.mimenix.projectbase.model.ResponseStatus;

/**
 * Parses a JSON object into a list of items.
 */
public interface ItemParser {
    /**
     * Handed to ApiResponse through setItemParser before parseList runs.
     */
    public ArrayList<ResponseStatus> parse(JSONObject json);
}
