/*
 * Declares Cache with an empty Entry type, which Request2 uses for its cache entry.
 */
package vn.com.mimenix.clipvn.voley;

public interface Cache {
    public static class Entry {

    }
}
