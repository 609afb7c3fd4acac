/*
 * Wheel data: integer counts, gp, turn price and time, plus an image string.
 */
package gaba.game.mimenix.com.vn.gaba.object;

import vn.com.mimenix.projectbase.model.ContentItem;

public class GabaWheelObject extends ContentItem {

	public int count;
	public int gp;
	public int remaining_count;
	public String image;
	public int turn_price;
	public int time;
}
