/*
 * Shows the game list as a pull-to-refresh vertical list whose adapter loads items from the
 * "game/list" endpoint with the account's access token, and keeps rows current through two local
 * broadcasts. initViews registers both receivers before the base setup runs, refreshAdapter
 * unregisters them and then runs initViews again, and onDestroy unregisters them. One receiver
 * writes a new rate into the matching game and redraws its row; the other only redraws the row
 * whose bundle matches.
 */
package gaba.game.mimenix.com.vn.gaba.v2;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;

import gaba.game.mimenix.com.vn.gaba.R;
import gaba.game.mimenix.com.vn.gaba.account.AccountManager;
import gaba.game.mimenix.com.vn.gaba.base.PullRefreshListFragment;
import gaba.game.mimenix.com.vn.gaba.object.GabaGameObject;

import java.util.ArrayList;

import vn.com.mimenix.projectbase.network.AdapterListener;
import vn.com.mimenix.projectbase.network.ListAdapter;
import vn.com.mimenix.projectbase.network.ApiResponse;
import vn.com.mimenix.projectbase.network.request.RequestParam;
import vn.com.mimenix.projectbase.network.request.RequestParams;

public class GameListFragment extends PullRefreshListFragment {

    private ListAdapter<GabaGameObject> gameAdapter;
    private LocalBroadcastManager broadcastManager;

    @Override
    protected boolean hasPullToRefresh() {
        return true;
    }

    @Override
    protected void refreshAdapter() {
        // Unregistering first keeps each receiver registered once; LocalBroadcastManager adds a
        // record for every registration, so registering again on each refresh would deliver every
        // broadcast to the same receiver more than once.
        broadcastManager.unregisterReceiver(bundleReceiver);
        broadcastManager.unregisterReceiver(rateReceiver);
        initViews();
    }

    @Override
    protected void initViews() {
        broadcastManager = LocalBroadcastManager.getInstance(getActivity());
        broadcastManager.registerReceiver(bundleReceiver, new IntentFilter("update data views, it's home and other screen"));
        broadcastManager.registerReceiver(rateReceiver, new IntentFilter("update home view with new rate"));
        super.initViews();
    }

    @Override
    public void onDestroy() {
        // The null checks cover a destroy that comes before initViews has set the manager.
        if (broadcastManager != null && bundleReceiver != null) {
            broadcastManager.unregisterReceiver(bundleReceiver);
        }
        if (broadcastManager != null && rateReceiver != null) {
            broadcastManager.unregisterReceiver(rateReceiver);
        }
        super.onDestroy();
    }

    @Override
    protected RecyclerView.Adapter<?> createAdapter() {
        // loadData starts here, before the adapter is handed back to the base list; the empty load
        // listener leaves the start and end of each load without any handling.
        gameAdapter = new ListAdapter<GabaGameObject>(getActivity());
        gameAdapter.setRequestUrl("game/list")
                .setItemClass(GabaGameObject.class)
                .setTitleRes(R.string.type_list_game_home_v2)
                .setHost(this)
                .setParams(RequestParams.of(new RequestParam[]{
                        RequestParam.of("access_token", AccountManager.getInstance().getAccessToken())
                }))
                .setLoadListener(new AdapterListener() {
                    @Override
                    public void onLoadStart() {
                    }

                    @Override
                    public void onLoadFinished(boolean success, int page, ApiResponse response) {

                    }
                });
        gameAdapter.loadData();
        return gameAdapter;
    }

    @Override
    protected RecyclerView.LayoutManager createLayoutManager() {
        return new LinearLayoutManager(getActivity());
    }

    /**
     * Reads the game id and new rate from the bundle stored under the action name, updates only
     * the first game whose appID equals that id and rebinds just that row. For id "X" at position
     * 3 with rate 4.5, item 3 gets rate 4.5 and only row 3 is redrawn; no match leaves the list
     * untouched.
     */
    private BroadcastReceiver rateReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String id = intent.getBundleExtra("update home view with new rate").getString("passing game id from bundle to update rate");
            Float rate = intent.getBundleExtra("update home view with new rate").getFloat("passing rate game to update game view of home");
            ArrayList<GabaGameObject> gameObjects = gameAdapter.getItems();
            int size = gameObjects.size();

            for (int x = 0; x < size; x++) {
                GabaGameObject gameObject = gameObjects.get(x);
                if (gameObject.appID.equals(id)) {
                    gameObject.rate = rate;
                    gameAdapter.notifyItemChanged(x);
                    break;
                }
            }
        }
    };

    /**
     * Finds the first game whose bundle equals the id in the broadcast and asks the adapter to
     * rebind that row, so it shows whatever the item's views read at bind time; no field of the
     * item is changed here.
     */
    private BroadcastReceiver bundleReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String id = intent.getBundleExtra("update data views, it's home and other screen").getString("update data views, it's home and other screen");

            ArrayList<GabaGameObject> gameObject = gameAdapter.getItems();
            int size = gameObject.size();
            for (int x = 0; x < size; x ++) {
                GabaGameObject gameObject1 = gameObject.get(x);
                if (gameObject1.bundle.equals(id)) {
                    // update view
                    gameAdapter.notifyItemChanged(x);
                    break;
                }
            }
        }
    };

}
