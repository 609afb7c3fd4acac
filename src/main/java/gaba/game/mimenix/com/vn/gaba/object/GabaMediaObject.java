/*
 * Entry type for GabaAppBase's media list; it adds nothing to the app model.
 */
package gaba.game.mimenix.com.vn.gaba.object;

import java.io.Serializable;

public class GabaMediaObject extends GabaAppBase implements Serializable {

}
