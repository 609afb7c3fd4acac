/*
 * Lists available gifts from the "gift/list" request in a pull-to-refresh vertical list, passing
 * the user's access token. Unlike the history lists, it keeps the no-data empty message even when
 * the user is signed out. initViews sets broadcastManager and then hands off to the base setup.
 * Both pull-to-refresh and the update broadcast run initViews again, and the receiver is
 * registered only between onResume and onPause.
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

public class GiftListFragment extends ListBaseFragment {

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
    protected void refreshAdapter() {
        initViews();
    }

    @Override
    protected void initViews() {
        // This is set here, ahead of the base setup, so that registration in onResume has a
        // manager to use.
        broadcastManager = LocalBroadcastManager.getInstance(getActivity());
        super.initViews();
    }

    @Override
    public void onResume() {
        super.onResume();
        // This is the shared refresh action, so a single broadcast also updates the other resumed
        // list fragments.
        broadcastManager.registerReceiver(updateReceiver, new IntentFilter("update data views, it's need to update initView"));
    }

    @Override
    public void onPause() {
        broadcastManager.unregisterReceiver(updateReceiver);
        super.onPause();
    }

    @Override
    protected RecyclerView.Adapter<?> createAdapter() {
        adapter = new ListAdapter<>(getActivity());
        adapter.setStartIndex(0);
        // The access token is captured once, at adapter creation, so a later sign-in is not
        // reflected in this adapter instance.
        adapter.setRequestUrl("gift/list").setItemClass(GabaGiftObject.class).setTitleRes(R.string.type_gift)
                .setParams(RequestParams.of(RequestParam.of("access_token",AccountManager.getInstance().getAccessToken())))
                .setEmptyMessage(getString(R.string.no_data));

        return adapter;
    }

    @Override
    protected RecyclerView.LayoutManager createLayoutManager() {
        return new LinearLayoutManager(getActivity());
    }


}
