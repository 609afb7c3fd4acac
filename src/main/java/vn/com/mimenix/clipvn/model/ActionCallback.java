/*
 * Callback with no arguments and no result that runs a single action.
 */
package vn.com.mimenix.clipvn.model;

public interface ActionCallback {
    void execute();
}
