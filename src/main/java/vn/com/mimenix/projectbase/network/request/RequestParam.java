package vn.com.mimenix.projectbase.network.request;

/**
 * One request parameter: a key and its value.
 */
public class RequestParam<V> {
    /**
     * Package-private so that only RequestParams reads them.
     */
    final String key;
    final V value;

    public RequestParam(String key, V value) {
        this.key = key;
        this.value = value;
    }

    public static RequestParam<String> of(String key, String value) {
        return new RequestParam<String>(key, value);
    }
}
