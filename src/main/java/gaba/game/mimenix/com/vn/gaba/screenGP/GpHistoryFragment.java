/*
 * Shows the signed-in user's GP history as a pull-to-refresh vertical list, filled from the
 * "gp/history" request with the stored access token. Setup goes through initViews, and both the
 * pull-to-refresh hook and a local broadcast run it again to rebuild the list. The broadcast
 * receiver is registered only while the fragment is resumed, and that step relies on initViews
 * having already set broadcastManager.
 */
package gaba.game.mimenix.com.vn.gaba.screenGP;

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
import gaba.game.mimenix.com.vn.gaba.object.GabaGPObject;

import vn.com.mimenix.projectbase.network.ListAdapter;
import vn.com.mimenix.projectbase.network.request.RequestParam;
import vn.com.mimenix.projectbase.network.request.RequestParams;

public class GpHistoryFragment extends ListBaseFragment {
    private ListAdapter<GabaGPObject> adapter;

    private LocalBroadcastManager broadcastManager;

    // Rebuilds the list when the views-update broadcast arrives
    private BroadcastReceiver updateReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            initViews();
        }
    };

    @Override
    protected boolean hasPullToRefresh() {
        return true;
    }

    @Override
    protected void refreshAdapter() {
        initViews();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Senders must use this exact action string. The other list fragments listen for the same
        // one, so a single broadcast refreshes every list that is resumed.
        broadcastManager.registerReceiver(updateReceiver, new IntentFilter("update data views, it's need to update initView"));
    }

    @Override
    public void onPause() {
        broadcastManager.unregisterReceiver(updateReceiver);
        super.onPause();
    }

    @Override
    protected void initViews() {
        // This is assigned before the base setup so that onResume finds it set when it registers
        // the receiver.
        broadcastManager = LocalBroadcastManager.getInstance(getActivity());
        super.initViews();
    }

    @Override
    protected RecyclerView.Adapter<?> createAdapter() {
        adapter = new ListAdapter<>(getActivity());
        adapter.setStartIndex(0);
        // The access token is read once, when this adapter is created, so a token obtained later
        // is not seen by this adapter instance.
        adapter.setRequestUrl("gp/history").setItemClass(GabaGPObject.class)
                .setTitleRes(R.string.type_gp_history)
                .setParams(RequestParams.of(RequestParam.of("access_token",AccountManager.getInstance().getAccessToken())))
                .setEmptyMessage(getString(R.string.no_data))
        ;
        // This runs after the builder chain so that, for a signed-out user, the login prompt
        // replaces the no-data text shown for an empty list.
        if(!AccountManager.getInstance().isLoggedIn()){adapter.setEmptyMessage(getString(R.string.please_login_after_show));};

        return adapter;
    }

    @Override
    protected RecyclerView.LayoutManager createLayoutManager() {
        return new LinearLayoutManager(getActivity());
    }
}
