package vn.com.mimenix.clipvn.util;

import vn.com.mimenix.clipvn.model.PositionedItem;

/**
 * Host hook that AppConfig.eventListener holds; told of SDK events such as a failed product
 * load.
 */
public interface EventListener {
    /**
     * Receives the item the event is about.
     */
    void onEvent(PositionedItem item);
}
