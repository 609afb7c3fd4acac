package vn.com.mimenix.projectbase.network.request;

import java.util.LinkedHashMap;

/**
 * Request parameters in the order given; a null value is sent empty.
 */
public class RequestParams extends LinkedHashMap<String, String> {

    public static RequestParams of(RequestParam<?>... params) {
        RequestParams map = new RequestParams();
        for (RequestParam<?> param : params) {
            // A repeated key keeps its first position and takes the later value. Other values go
            // through String.valueOf, so 2 gives "2".
            map.put(param.key, param.value == null ? "" : String.valueOf(param.value));
        }
        return map;
    }
}
