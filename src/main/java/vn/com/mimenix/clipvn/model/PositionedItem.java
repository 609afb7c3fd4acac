package vn.com.mimenix.clipvn.model;

import vn.com.mimenix.projectbase.model.ContentItem;

/**
 * Content item with setters only; position and label are never read here.
 */
public class PositionedItem extends ContentItem {

    private int position;

    private String label;


    /**
     * @param position the position to set
     */
    public void setPosition(int position) {
        this.position = position;
    }

    /**
     * @param label the label to set
     */
    public void setLabel(String label) {
        this.label = label;
    }
}
