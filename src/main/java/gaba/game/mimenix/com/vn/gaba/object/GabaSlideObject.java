/*
 * Slide entry that adds to the app model the game linked under the JSON "game" key.
 */
package gaba.game.mimenix.com.vn.gaba.object;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class GabaSlideObject extends GabaAppBase implements Serializable {

	@SerializedName("game")
	public GabaGameObject gameObject;
}
