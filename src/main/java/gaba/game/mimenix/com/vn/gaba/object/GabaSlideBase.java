/*
 * Slide payload holding the slide objects and a list of message strings.
 */
package gaba.game.mimenix.com.vn.gaba.object;

import java.util.ArrayList;

import vn.com.mimenix.projectbase.model.ContentItem;

public class GabaSlideBase extends ContentItem {

	public ArrayList<GabaSlideObject> slides;
	public ArrayList<String> message;
	
}
