/*
 * List entry describing one payment method by id, name, icon URL and description.
 */
package vn.com.mimenix.clipvn.model;

public class PaymentMethod extends ListItem {
	public String methodId;
	public String methodName;
	public String iconUrl;
	public String description;
}
