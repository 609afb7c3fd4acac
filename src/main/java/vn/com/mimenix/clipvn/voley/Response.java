/*
 * Defines empty listener interfaces; Request2 keeps the ErrorListener passed to its constructor.
 */
package vn.com.mimenix.clipvn.voley;

public class Response<T> {
	public interface Listener<T> {
	}

	public interface ErrorListener {
	}

}
