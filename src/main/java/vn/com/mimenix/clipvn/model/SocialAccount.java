/*
 * Gson model for a linked social account, reading id, email, name and connection type from
 * snake_case JSON keys.
 */
package vn.com.mimenix.clipvn.model;

import com.google.gson.annotations.SerializedName;

public class SocialAccount {
    @SerializedName("social_id")
    public String socialId;

    @SerializedName("social_email")
    public String socialEmail;

    @SerializedName("social_name")
    public String socialName;

    @SerializedName("connect_type")
    public String connectType;
}
