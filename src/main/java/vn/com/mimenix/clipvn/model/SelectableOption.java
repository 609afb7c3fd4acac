/*
 * A text label paired with a mutable selected flag.
 */
package vn.com.mimenix.clipvn.model;

public class SelectableOption {
    public boolean selected;
    public String label;
}
