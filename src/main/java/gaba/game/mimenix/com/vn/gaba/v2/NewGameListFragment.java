/*
 * A pull-to-refresh list of new games, backed by a ListAdapter that loads "game/offline" with type
 * "1" and the current access token. A pull refresh and a local broadcast both rerun initViews,
 * which fetches the broadcast manager again and repeats the base setup. The refresh receiver is
 * registered only between onResume and onPause, so broadcasts sent while the fragment is paused
 * are not seen.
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
import gaba.game.mimenix.com.vn.gaba.base.ListBaseFragment;

import vn.com.mimenix.projectbase.network.AdapterListener;
import vn.com.mimenix.projectbase.network.ListAdapter;
import vn.com.mimenix.projectbase.network.ApiResponse;
import vn.com.mimenix.projectbase.network.request.RequestParam;
import vn.com.mimenix.projectbase.network.request.RequestParams;

/**
 * Fragment show list new game
 */
public class NewGameListFragment extends ListBaseFragment {
    private ListAdapter<GameItem> gameAdapter;
    private LocalBroadcastManager localBroadcastManager;

    @Override
    protected boolean hasPullToRefresh() {
        return true;
    }

    @Override
    protected void refreshAdapter() {
        initViews();
    }

    @Override
    protected void initViews() {
        // onResume and onPause use this field, so initViews must have run before the fragment
        // resumes. It is assigned before super.initViews.
        localBroadcastManager = LocalBroadcastManager.getInstance(getActivity());
        super.initViews();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Register here and unregister in onPause, always as a pair; registering twice without an
        // unregister would deliver each broadcast twice.
        localBroadcastManager.registerReceiver(refreshReceiver, new IntentFilter("update data views, it's need to update initView"));
    }

    @Override
    public void onPause() {
        localBroadcastManager.unregisterReceiver(refreshReceiver);
        super.onPause();
    }

    /**
     * This is the broadcast receiver to update the view
     */
    private BroadcastReceiver refreshReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Reruns the whole initViews, the same path a pull refresh takes.
            initViews();
        }
    };

    @Override
    protected RecyclerView.Adapter<?> createAdapter() {
        gameAdapter = new ListAdapter<>(getActivity());
        // The title id is the same one GameItem.getViewItemViewHolder maps to AppViewHolder2.
        gameAdapter.setRequestUrl("game/offline")
                .setItemClass(GameItem.class)
                .setTitleRes(R.string.type_list_game_relex_new)
                .setHost(this)
                .setParams(RequestParams.of(
                        RequestParam.of("access_token", AccountManager.getInstance().getAccessToken()),
                        RequestParam.of("type", "1")))
                .setLoadListener(new AdapterListener() {
                    // Both load callbacks are empty; this fragment does nothing on load start or
                    // finish.
                    @Override
                    public void onLoadStart() {
                    }

                    @Override
                    public void onLoadFinished(boolean success, int page, ApiResponse response) {
                    }
                });
        // Loading starts before the adapter is handed back to the base class.
        gameAdapter.loadData();
        return gameAdapter;
    }

    @Override
    protected RecyclerView.LayoutManager createLayoutManager() {
        return new LinearLayoutManager(getActivity());
    }
}
