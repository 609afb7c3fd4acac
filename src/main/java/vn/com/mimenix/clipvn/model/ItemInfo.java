/*
 * Serializable record whose private fields start as empty strings or 0; only title, code and
 * quantity have getters, and nothing in this class sets the fields.
 */
package vn.com.mimenix.clipvn.model;

import java.io.Serializable;

public class ItemInfo implements Serializable {
	private String title = "";
	private int quantity = 0;
	private String code = "";
	private String description = "";
	private String imageUrl = "";
	private int status = 0;

	public String getTitle() {
		return title;
	}

	public String getCode() {
		return code;
	}

	public int getQuantity() {
		return quantity;
	}
}
