/*
 * Fills a balance summary row whose layout depends on AppConfig's serviceType rather than on the
 * bound item. For ZENID it shows the conversion rate, the header and the current Zen balance read
 * from lastCode. For other types it shows the account title with the user's total coin in Vxu.
 * Both branches set the visibility of the same seven views, so the result does not depend on what
 * a recycled row showed before.
 */
package vn.com.mimenix.clipvn.holder;

import android.app.Activity;
import android.util.Log;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import org.json.JSONException;
import org.json.JSONObject;

import vn.com.mimenix.clipvn.AppConfig;
import vn.com.mimenix.clipvn.R;
import vn.com.mimenix.clipvn.home.HomeTypes;
import vn.com.mimenix.clipvn.model.RechargePayWayItem;
import vn.com.mimenix.clipvn.util.MaskUtils;
import vn.com.mimenix.clipvn.util.SessionUtil;
import vn.com.mimenix.projectbase.model.ResponseStatus;
import vn.com.mimenix.projectbase.network.ApiResponse;
import vn.com.mimenix.projectbase.network.BaseItemCallback;

public class BalanceHolder2 extends BaseViewHolder<RechargePayWayItem> {

  private TextView typePayText;
  private TextView priceCoinText;
  private TextView myCoinText;
  private TextView currentBalanceText;
  private LinearLayout accountTitleLayout;
  private LinearLayout paymentTitleLayout;
  private LinearLayout priceTitleLayout;
  private LinearLayout balanceTitleLayout;
  private TextView headerText;
  private TextView exchangeRateText;
  private BaseItemCallback balanceCallback = new BaseItemCallback() {
    @Override public void onFailure(String error) {
      Log.e("error", error);
    }

    @Override public void onItemLoaded(boolean success, ResponseStatus responseStatus, ApiResponse response) {
      Log.e("get balance", response.toString());
      if (success) {
        try {
          JSONObject jsonObject = new JSONObject(response.data);
          int total = jsonObject.getInt("total");
          accountTitleLayout.setVisibility(View.VISIBLE);
          myCoinText.setText(total + " " + getContext().getString(R.string.coin));

        } catch (JSONException e) {
          e.printStackTrace();
        }
      } else {
        if (response.code == -102) {
          Toast.makeText(getContext(), getContext().getString(R.string.accesstoken_error), Toast.LENGTH_SHORT).show();
          SessionUtil.clearSession(((Activity) getContext()));
          AppConfig.getInstance().userInfo = null;
          ((Activity) getContext()).finish();
        } else if (response.code == -103) {
          Toast.makeText(getContext(), getContext().getString(R.string.phienlamviechethan), Toast.LENGTH_SHORT).show();
          SessionUtil.clearSession(((Activity) getContext()));
          AppConfig.getInstance().userInfo = null;
          ((Activity) getContext()).finish();
        } else {
          try {
            JSONObject object = new JSONObject(response.toString());
            String message = object.getString("message");
            Toast.makeText(getContext(), message, Toast.LENGTH_SHORT).show();
          } catch (JSONException e) {
            e.printStackTrace();
          }
        }
      }
    }
  };

  public BalanceHolder2(View itemView) {
    super(itemView);
    typePayText = (TextView) itemView.findViewById(R.id.tv_type_pay);
    priceCoinText = (TextView) itemView.findViewById(R.id.tv_price_coin);
    myCoinText = (TextView) itemView.findViewById(R.id.tv_my_coin);
    currentBalanceText = (TextView) itemView.findViewById(R.id.tv_soduhientai);
    accountTitleLayout = (LinearLayout) itemView.findViewById(R.id.tai_khoan_co_title);
    paymentTitleLayout = (LinearLayout) itemView.findViewById(R.id.thanh_toan_cho_title);
    priceTitleLayout = (LinearLayout) itemView.findViewById(R.id.gia_tien_title);
    balanceTitleLayout = (LinearLayout) itemView.findViewById(R.id.so_du_hien_tai_title);
    headerText = (TextView) itemView.findViewById(R.id.header_of_item_header);
    exchangeRateText = (TextView) itemView.findViewById(R.id.title_ti_le_quy_doi);


  }

  @Override public void bind(RechargePayWayItem item) {
    // bind ignores the item; everything shown comes from the AppConfig singleton.
    if(AppConfig.getInstance().serviceType == HomeTypes.AccountType.ZENID) {
      exchangeRateText.setVisibility(View.VISIBLE);
      headerText.setVisibility(View.VISIBLE);
      balanceTitleLayout.setVisibility(View.VISIBLE);
      currentBalanceText.setVisibility(View.VISIBLE);
      accountTitleLayout.setVisibility(View.GONE);
      // paymentTitleLayout and priceTitleLayout are hidden in both branches.
      paymentTitleLayout.setVisibility(View.GONE);
      priceTitleLayout.setVisibility(View.GONE);
      // The rate is concatenated as stored, so with conversionRate 100 the text ends in "1 Zen =
      // 100 VNĐ".
      exchangeRateText.setText("Tỉ lệ quy đổi: 1 Zen = "+AppConfig.getInstance().conversionRate + " VNĐ");
      // lastCode must be a numeric string: Double.parseDouble throws NumberFormatException on
      // other text and NullPointerException on null. The value is then formatted by
      // MaskUtils.formatNumber and given a " Zen" suffix.
      currentBalanceText.setText(MaskUtils.formatNumber(Double.parseDouble(AppConfig.getInstance().lastCode))+" Zen");
    } else {
      exchangeRateText.setVisibility(View.GONE);
      headerText.setVisibility(View.GONE);
      balanceTitleLayout.setVisibility(View.GONE);
      currentBalanceText.setVisibility(View.GONE);
      // Only the account title row stays visible here, so myCoinText is the one balance shown in
      // this mode.
      accountTitleLayout.setVisibility(View.VISIBLE);
      paymentTitleLayout.setVisibility(View.GONE);
      priceTitleLayout.setVisibility(View.GONE);
      // userInfo must be set, since totalCoin is read from it with no null check; the formatted
      // total gets a " Vxu" suffix.
      myCoinText.setText(MaskUtils.formatNumber(AppConfig.getInstance().userInfo.totalCoin)+" Vxu");
    }
  }
}
