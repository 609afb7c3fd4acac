/*
 * Shows one of two GP history lists in a popup, chosen by the title passed in the fragment
 * arguments. The title becomes the heading. If it contains the take-history label, the list loads
 * "gp/history"; otherwise it loads "gp/deductHistory". Tapping the header area or the title pops
 * this fragment off the host activity.
 */
package gaba.game.mimenix.com.vn.gaba.v2;

import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import gaba.game.mimenix.com.vn.gaba.GabaHomeActivitiV2;
import gaba.game.mimenix.com.vn.gaba.R;
import gaba.game.mimenix.com.vn.gaba.account.AccountManager;
import gaba.game.mimenix.com.vn.gaba.base.SimpleNetworkFragment;
import gaba.game.mimenix.com.vn.gaba.object.GabaPopup;

import vn.com.mimenix.projectbase.network.ListAdapter;
import vn.com.mimenix.projectbase.network.request.RequestParam;
import vn.com.mimenix.projectbase.network.request.RequestParams;

/**
 * Fragment to show list bonus history/deduct balance history
 */
public class PopupFragment extends SimpleNetworkFragment {
   private RecyclerView recyclerView;
   private TextView titleText;
   private View headerView;

   @Override
   protected int getLayoutResId() {
      return R.layout.v2_popup_fragment_layout;
   }

   @Override
   protected void initViews() {
      headerView = rootView.findViewById(R.id.v2_popup_header_trans);
      titleText = (TextView) rootView.findViewById(R.id.v2_popup_title);
      // Arguments must exist and hold this key; a null title makes the contains call below throw
      // NullPointerException.
      String title = getArguments().getString("put bundle with title popup");
      titleText.setText(title);
      // This is a substring match, so any title that contains the label picks the take history,
      // and every other title, the empty one too, picks the deduct history.
      if(title.contains(getString(R.string.v2_item_account_history_take_label))) {
         showHistory();
      }
      else {
         showDeductHistory();
      }
   }
/**
 * Shows the history of gp the user took
 */
   private void showHistory() {
      loadList("gp/history");
   }
   /**
    * Shows the history of deducted gp
    */
   private void showDeductHistory() {
      loadList("gp/deductHistory");
   }
   /**
    * View for history show in a list
    */
   private void loadList(String url) {
      recyclerView = (RecyclerView) rootView.findViewById(R.id.v2_popup_list);
      // Padding is cleared in code, whatever the layout sets.
      recyclerView.setPadding(0, 0, 0, 0);
      recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
      ListAdapter adapter = new ListAdapter(getActivity());
      // Both lists send only the access token, and each row is built as a GabaPopup.
      adapter.setRequestUrl(url)
              .setParams(
                      RequestParams.of(
                              RequestParam.of("access_token", AccountManager.getInstance().getAccessToken())
                      ))
              .setItemClass(GabaPopup.class)
              .loadData();
      recyclerView.setAdapter(adapter);
      // The header and the title both close the popup the same way.
      headerView.setOnClickListener(new View.OnClickListener() {
         @Override
         public void onClick(View v) {
            ((GabaHomeActivitiV2) getActivity()).popFragment();
         }

      });
      titleText.setOnClickListener(new View.OnClickListener() {
         @Override
         public void onClick(View v) {
            ((GabaHomeActivitiV2) getActivity()).popFragment();
         }
      });
   }
}
