package vn.com.mimenix.projectbase.homescreen;

/**
 * Base class for navigation item.
 */
public abstract class HomeMenuItem {
	/**
	 * Get the named key String of this item.
	 * 
	 * @return The named key String of this item
	 */
	public abstract String getKey();
}
