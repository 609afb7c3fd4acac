/*
 * Token response holding an access token and a gp value, both as strings.
 */
package gaba.game.mimenix.com.vn.gaba.object;

import java.io.Serializable;

import vn.com.mimenix.projectbase.model.ContentItem;

public class GabaToken extends ContentItem implements Serializable {

	/**
	 * access_token for gaba app
	 */
	public String gaba_access_token;
	
	public String gp;
	
}
