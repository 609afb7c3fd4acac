/*
 * Account data parsed by Gson from snake-case keys: id and name fill facebookID and facebookName,
 * account_id and account_name fill the SDK fields, and the remaining keys fill the access and
 * refresh tokens.
 */
package gaba.game.mimenix.com.vn.gaba.object;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

import vn.com.mimenix.projectbase.model.ContentItem;

public class GabaSDKAccount extends ContentItem implements Serializable {

    @SerializedName("id")
    public String facebookID;

    @SerializedName("name")
    public String facebookName;

    @SerializedName("account_id")
    public long sdkId;

    @SerializedName("account_name")
    public String sdkName;

    @SerializedName("access_token")
    public String accessToken;

    @SerializedName("refresh_token")
    public String refreshToken;

}
