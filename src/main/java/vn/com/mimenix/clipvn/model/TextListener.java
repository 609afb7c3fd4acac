/*
 * Callback receiving the changed text content.
 */
package vn.com.mimenix.clipvn.model;

public interface TextListener {
    void onTextChanged(String content);
}
