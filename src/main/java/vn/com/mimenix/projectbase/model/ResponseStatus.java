package vn.com.mimenix.projectbase.model;

import java.io.Serializable;

/**
 * Base of every model parsed from a response; subclasses are put into bundles, hence Serializable.
 */
public class ResponseStatus implements Serializable {
}
