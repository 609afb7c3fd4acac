/*
 * Builds a pull-to-refresh game list on ListBaseFragment, backed by a ListAdapter that requests
 * "game/list" with the current access token. initViews registers a local update receiver and then
 * runs the base setup. refreshAdapter unregisters that receiver before running initViews again, so
 * there is only ever one registration. onDestroy unregisters it at the end of the fragment's life.
 */
package gaba.game.mimenix.com.vn.gaba.screenHome;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;

import gaba.game.mimenix.com.vn.gaba.R;
import gaba.game.mimenix.com.vn.gaba.account.AccountManager;
import gaba.game.mimenix.com.vn.gaba.base.ListBaseFragment;
import gaba.game.mimenix.com.vn.gaba.object.GabaGameObject;

import java.util.ArrayList;

import vn.com.mimenix.projectbase.network.AdapterListener;
import vn.com.mimenix.projectbase.network.ListAdapter;
import vn.com.mimenix.projectbase.network.ApiResponse;
import vn.com.mimenix.projectbase.network.request.RequestParam;
import vn.com.mimenix.projectbase.network.request.RequestParams;

/**
 * Game list shown on the home tab; refreshes a row when an update broadcast names its bundle.
 */
public class HomeGameListFragment extends ListBaseFragment {

    /**
     * Created in createAdapter. The update receiver reads its items to find the row to redraw.
     */
    private ListAdapter<GabaGameObject> gameAdapter;
    private LocalBroadcastManager localBroadcastManager;

    @Override
    protected boolean hasPullToRefresh() {
        return true;
    }

    @Override
    protected void refreshAdapter() {
        // Unregistering first keeps the receiver registered once, because initViews registers it
        // again.
        localBroadcastManager.unregisterReceiver(updateReceiver);
        initViews();
    }

    @Override
    protected void initViews() {
        localBroadcastManager = LocalBroadcastManager.getInstance(getActivity());
        localBroadcastManager.registerReceiver(updateReceiver,
                new IntentFilter("update data views, it's home and other screen"));
        super.initViews();
    }

    @Override
    public void onDestroy() {
        localBroadcastManager.unregisterReceiver(updateReceiver);
        super.onDestroy();
    }

    private BroadcastReceiver updateReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // The sender must put a Bundle under this key, and the package name inside that Bundle
            // under the same key. If the extra is missing, bundle is null and the next line
            // throws.
            Bundle bundle = intent.getBundleExtra("update data views, it's home and other screen");
            String packageName = bundle.getString("update data views, it's home and other screen");
            // Scans the adapter's current items and redraws only the first row whose bundle equals
            // the package name. Each item's bundle must be non-null, because equals is called on
            // it. If no row matches, nothing changes.
            ArrayList<GabaGameObject> dataList = gameAdapter.getItems();
            for (int i = 0; i < dataList.size(); i++) {
                if (dataList.get(i).bundle.equals(packageName)) {
                    gameAdapter.notifyItemChanged(i);
                    return;
                }
            }
        }
    };

    @Override
    protected RecyclerView.Adapter<?> createAdapter() {
        gameAdapter = new ListAdapter<>(getActivity());
        gameAdapter.setRequestUrl("game/list")
                .setItemClass(GabaGameObject.class)
                .setTitleRes(R.string.type_list_game_home)
                .setHost(this)
                .setParams(RequestParams.of(RequestParam.of("access_token", AccountManager.getInstance().getAccessToken())))
                .setLoadListener(new AdapterListener() {
                    @Override
                    public void onLoadStart() {
                    }

                    @Override
                    public void onLoadFinished(boolean success, int loadedItems, ApiResponse response) {
                        // Runs its body only when the user is logged in, the load succeeded and
                        // the response carries data.
                        if (AccountManager.getInstance().isLoggedIn()) {
                            if (success) {
                                if (response != null && response.data != null) {
                                    ArrayList<GabaGameObject> listItem = new ArrayList<>();
                                    // Walks backwards over the newly loaded items: with 10 items
                                    // in the adapter and 3 loaded, index takes the values 9, 8 and
                                    // 7.
                                    for (int i = 1; i < loadedItems + 1; i++) {
                                        int index = gameAdapter.getItems().size() - i;
                                        listItem.add(gameAdapter.getItems().get(index));
                                    }
                                }
                            }
                        }
                    }
                });
        gameAdapter.setStartIndex(0);
        return gameAdapter;
    } // end createAdapter

    @Override
    protected RecyclerView.LayoutManager createLayoutManager() {
        return new LinearLayoutManager(getActivity());
    }

}
