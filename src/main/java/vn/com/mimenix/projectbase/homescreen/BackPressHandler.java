package vn.com.mimenix.projectbase.homescreen;

/**
 * Handle back press.
 */
public interface BackPressHandler {
	/**
	 * Handle back press
	 *
	 * @return Back press is handled or not
	 */
	boolean handleBackPress();
}
