/*
 * Subclass of ResponseStatus that adds no members of its own.
 */
package vn.com.mimenix.clipvn.model;

import vn.com.mimenix.projectbase.model.ResponseStatus;

public class AdItem extends ResponseStatus {
}
