/*
 * Account record that Gson parses from JSON, where @SerializedName maps the server's capitalised
 * keys. The class also serves as a clickable menu entry built from a title, an icon resource and a
 * callback. View type type_account_content_item_v2 selects the v2 account layout and
 * AccountViewHolder. Every other type falls back to ContentItem's defaults.
 */
package gaba.game.mimenix.com.vn.gaba.object;

import android.view.ViewGroup;

import com.google.gson.annotations.SerializedName;

import gaba.game.mimenix.com.vn.gaba.R;
import gaba.game.mimenix.com.vn.gaba.v2.AccountViewHolder;

import java.io.Serializable;

import vn.com.mimenix.projectbase.adapter.BaseViewHolder;
import vn.com.mimenix.projectbase.model.ContentItem;

public class GabaAccountObject extends ContentItem implements Serializable {
    public int icon;
    public AccountItemClickListener mListener;
    /**
     * Menu-entry constructor: title is the inherited ContentItem field, and all JSON-mapped fields
     * keep their defaults.
     */
    public GabaAccountObject(String title, int icon, AccountItemClickListener listener) {
        super();
        this.title = title;
        this.icon = icon;
        this.mListener = listener;
    }

    /**
     * No-argument form that leaves every field null or zero.
     */
    public GabaAccountObject() {
        super();
    }

    @SerializedName("Id")
    public String sdkId;

    @SerializedName("Name")
    public String sdkName;

    @SerializedName("FName")
    public String fullName;

    @SerializedName("Email")
    public String email;

    @SerializedName("Mobile")
    public String mobile;

    @SerializedName("Gender")
    public int gender;

    @SerializedName("BDay")
    public String birthDay;

    @SerializedName("Add")
    public String address;

    @SerializedName("UrlAvatar")
    public String urlAvatar;

    @SerializedName("gp")
    public String Vcoin;

    @SerializedName("Level")
    public String Level;

    @SerializedName("RegisterOtpStatus")
    public int registerOtpStatus;

    @SerializedName("gaba_access_token")
    public String accessToken;

    public String tokenSDK;
    public String mLinkAccount;
    public String mNickName;
    public String bonus;
    public int mIs_Verify;

    public interface AccountItemClickListener {
        void onAccountClickListener();
    }

    @Override
    public BaseViewHolder<?> getViewItemViewHolder(int viewType, ViewGroup parent) {
        if (viewType == R.string.type_account_content_item_v2) {
            return new AccountViewHolder(parent);
        }
        return super.getViewItemViewHolder(viewType, parent);
    }

    @Override
    public int getItemLayoutId(int viewType) {
        if (viewType == R.string.type_account_content_item_v2) {
            return R.layout.v2_gaba_account_item;
        }
        return super.getItemLayoutId(viewType);
    }
}
