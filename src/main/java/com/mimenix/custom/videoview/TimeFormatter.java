package com.mimenix.custom.videoview;

import java.util.Locale;

public class TimeFormatter {
	/**
	 * Playback time as "mm:ss", or "h:mm:ss" from one hour on; e.g. 83000 ms gives "01:23".
	 */
	public static String formatTime(long millis) {
		long totalSeconds = millis / 1000;
		long seconds = totalSeconds % 60;
		long minutes = (totalSeconds / 60) % 60;
		// Hours do not wrap at 24, so 90000000 ms gives "25:00:00". Sub-second remainders are
		// always dropped.
		long hours = totalSeconds / 3600;
		if (hours > 0) {
			return String.format(Locale.US, "%d:%02d:%02d", hours, minutes, seconds);
		}
		return String.format(Locale.US, "%02d:%02d", minutes, seconds);
	}
}
