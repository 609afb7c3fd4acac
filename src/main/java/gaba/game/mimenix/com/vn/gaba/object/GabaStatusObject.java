/*
 * Empty ContentItem subtype with no fields or overrides.
 */
package gaba.game.mimenix.com.vn.gaba.object;

import vn.com.mimenix.projectbase.model.ContentItem;

public class GabaStatusObject extends ContentItem {

}
