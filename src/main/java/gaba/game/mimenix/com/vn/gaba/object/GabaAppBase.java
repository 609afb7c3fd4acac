/*
 * Shared JSON model for an app or game entry, extended by the game, gift, GP, media, slide and
 * detail objects. Gson fills it, and @SerializedName gives the server's key wherever it differs
 * from the field name. It implements Serializable, so subclasses can be put into a Bundle, as both
 * showDetail methods do.
 */
package gaba.game.mimenix.com.vn.gaba.object;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.ArrayList;

import vn.com.mimenix.projectbase.model.ContentItem;

public class GabaAppBase extends ContentItem implements Serializable {
	@SerializedName("id")
	public String appID;

	@SerializedName("name")
	public String appName;

	@SerializedName("thumb")
	public String appThumb;

	public int like_facebook;

	public String download;

	@SerializedName("url_store")
	public String googleStore;

	@SerializedName("url_file")
	public String apkUrl;

	public String category;

	@SerializedName("versionCode")
	public String versionCode;

	@SerializedName("media")
	public ArrayList<GabaMediaObject> mediaObject;

	@SerializedName("url")
	public String url;

	@SerializedName("player")
	public long totalPlayer;

	public float rate;

	@SerializedName("rate_count")
	public String rateCount;

	public String size;

	@SerializedName("type")
	public int typeObject;

	public int can_play;

	public String play;

	@SerializedName("gp")
	public long takeGP;

	@SerializedName("game_id")
	public String bundle;

	public String url_like;

	public String url_share;

	public String url_html;

	@SerializedName("status")
	public int status;

	@SerializedName("game_new")
	public int game_new;

	@SerializedName("time_upload")
	public String time_upload;

	@SerializedName("date")
	public String dateUTC;

	@SerializedName("giftcode")
	public String giftcode;

	@SerializedName("html")
	public String html;

}
