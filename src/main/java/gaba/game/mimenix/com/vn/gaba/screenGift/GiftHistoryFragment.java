/*
 * Lists the signed-in user's gift history from the "gift/history" request in a pull-to-refresh
 * vertical list, sending the stored access token. initViews fetches the local broadcast manager
 * and then runs the base setup. Pull-to-refresh and the update broadcast both call it again to
 * rebuild the list. The receiver is registered in onResume and removed in onPause, so a paused
 * fragment ignores the broadcast.
 */
package gaba.game.mimenix.com.vn.gaba.screenGift;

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
import gaba.game.mimenix.com.vn.gaba.object.GabaGiftObject;

import vn.com.mimenix.projectbase.network.ListAdapter;
import vn.com.mimenix.projectbase.network.request.RequestParam;
import vn.com.mimenix.projectbase.network.request.RequestParams;

public class GiftHistoryFragment extends ListBaseFragment {
    private ListAdapter<GabaGiftObject> adapter;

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
    public void onResume() {
        super.onResume();
        // Broadcasts must carry this exact action, which all the list fragments share, so one send
        // refreshes every resumed list.
        broadcastManager.registerReceiver(updateReceiver, new IntentFilter("update data views, it's need to update initView"));
    }

    @Override
    public void onPause() {
        broadcastManager.unregisterReceiver(updateReceiver);
        super.onPause();
    }

    @Override
    protected void refreshAdapter() {
        initViews();
    }

    @Override
    protected void initViews() {
        // onResume depends on this assignment, so initViews has to run before the first onResume.
        broadcastManager = LocalBroadcastManager.getInstance(getActivity());
        super.initViews();
    }

    @Override
    protected RecyclerView.Adapter<?> createAdapter() {
        adapter = new ListAdapter<>(getActivity());
        adapter.setStartIndex(0);
        // The token is read once, when the adapter is built, so a token obtained afterwards is not
        // seen by this adapter instance.
        adapter.setRequestUrl("gift/history").setItemClass(GabaGiftObject.class)
                .setTitleRes(R.string.type_gift_history)
                .setParams(RequestParams.of(RequestParam.of("access_token",AccountManager.getInstance().getAccessToken())))
                .setEmptyMessage(getString(R.string.no_data))
        ;
        // Placed after the chain so a signed-out user sees the login prompt instead of the no-data
        // text when the list is empty.
        if(!AccountManager.getInstance().isLoggedIn()){adapter.setEmptyMessage(getString(R.string.please_login_after_show));};

        return adapter;
    }

    @Override
    protected RecyclerView.LayoutManager createLayoutManager() {
        return new LinearLayoutManager(getActivity());
    }
}
