/*
 * Gson model of an account response. It extends ResponseStatus, so the inherited status fields and
 * the account fields below are read from one JSON object. Every String starts as "" and every int
 * as 0, so keys missing from the JSON keep those defaults instead of null. An explicit JSON null
 * still sets a String field to null.
 */
package vn.com.mimenix.clipvn.model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

import vn.com.mimenix.projectbase.model.ResponseStatus;

public class UserAccount extends ResponseStatus implements Serializable {
    /**
     * Stores the password_md5 value exactly as received; nothing in this class computes it.
     */
    @SerializedName("password_md5")
    public String passwordMd5 = "";

    @SerializedName("accountid")
    public String accountId = "";


    @SerializedName("name")
    public String name = "";

    @SerializedName("access_token")
    public String accessToken = "";

    @SerializedName("refresh_token")
    public String refreshToken = "";

    @SerializedName("fullname")
    public String fullName = "";

    @SerializedName("email")
    public String email = "";

    @SerializedName("mobile")
    public String mobile = "";

    @SerializedName("sex")
    public int sex = 0;

    @SerializedName("verifymobilestatus")
    public int verifyMobileStatus = 0;

    @SerializedName("verifyemailstatus")
    public int verifyEmailStatus = 0;

    @SerializedName("lastchange")
    public String lastChange = "";

    @SerializedName("createdate")
    public String createDate = "";

    @SerializedName("totalpay")
    public int totalPay = 0;

    @SerializedName("totalcoin")
    public int totalCoin = 0;

    @SerializedName("avatar")
    public String avatar = "";

    @SerializedName("identity_card")
    public String identityCard = "";

    @SerializedName("identity_card_date")
    public String identityCardDate = "";

    @SerializedName("identity_card_loc")
    public String identityCardLoc = "";

    @SerializedName("isverify")
    public int isVerify = 0;

    @SerializedName("bird_day")
    public String birdDay = "";

    @SerializedName("address")
    public String address = "";

    @SerializedName("linkaccount")
    public String linkAccount = "";

    /**
     * Gson matches keys case-sensitively, so this key must stay originalId, unlike the lowercase
     * keys above.
     */
    @SerializedName("originalId")
    public int originalId = 0;
}
