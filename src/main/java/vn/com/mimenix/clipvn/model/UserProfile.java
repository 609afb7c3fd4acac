/*
 * Account data in the same JSON shape as UserAccount, plus a nickname, but built on ListItem so a
 * profile can be an entry in a list. The fields have no initializers, so keys missing from the
 * JSON leave Strings null and ints 0. ListItem is not Serializable, so Java serialization skips
 * its stored viewType; a restored profile starts at 0, and getViewType then recomputes the
 * per-class value.
 */
package vn.com.mimenix.clipvn.model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class UserProfile extends ListItem implements Serializable {
    @SerializedName("accountid")
    public String accountId;

    @SerializedName("name")
    public String name;

    /**
     * The only key here that UserAccount does not have.
     */
    @SerializedName("nickname")
    public String nickname;

    @SerializedName("access_token")
    public String accessToken;

    @SerializedName("refresh_token")
    public String refreshToken;

    @SerializedName("fullname")
    public String fullName;

    @SerializedName("email")
    public String email;

    @SerializedName("mobile")
    public String mobile;

    @SerializedName("sex")
    public int sex;

    @SerializedName("verifymobilestatus")
    public int verifyMobileStatus;

    @SerializedName("verifyemailstatus")
    public int verifyEmailStatus;

    @SerializedName("lastchange")
    public String lastChange;

    @SerializedName("createdate")
    public String createDate;

    @SerializedName("totalpay")
    public int totalPay;

    @SerializedName("totalcoin")
    public int totalCoin;

    @SerializedName("avatar")
    public String avatar;

    @SerializedName("identity_card")
    public String identityCard;

    @SerializedName("identity_card_date")
    public String identityCardDate;

    @SerializedName("identity_card_loc")
    public String identityCardLoc;

    @SerializedName("isverify")
    public int isVerify;

    @SerializedName("bird_day")
    public String birdDay;

    @SerializedName("address")
    public String address;

    @SerializedName("linkaccount")
    public String linkAccount;

    @SerializedName("originalId")
    public int originalId;
}
