/*
 * Shows a pull-to-refresh list of gifts fetched from "gift/list" with the current access token.
 * Pull-to-refresh and the "update data views" local broadcast both lead to initViews. The receiver
 * only gets that broadcast between onResume and onPause.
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
import gaba.game.mimenix.com.vn.gaba.object.GabaGiftObject;
import vn.com.mimenix.projectbase.network.ListAdapter;
import vn.com.mimenix.projectbase.network.request.RequestParam;
import vn.com.mimenix.projectbase.network.request.RequestParams;

public class GiftListFragment extends ListBaseFragment {

    private ListAdapter<GabaGiftObject> adapter;
    private LocalBroadcastManager broadcastManager;

    @Override
    protected boolean hasPullToRefresh() {
        return true;
    }

    @Override
    protected void refreshAdapter() {
        // Pull-to-refresh rebuilds through initViews rather than refreshing the existing adapter
        // in place.
        initViews();
    }


    @Override
    protected void initViews() {
        // Assigned before the base setup because onResume and onPause both use it.
        broadcastManager = LocalBroadcastManager.getInstance(getActivity());
        super.initViews();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Paired with the unregister in onPause, so the receiver is held only while the fragment
        // is resumed.
        broadcastManager.registerReceiver(reloadReceiver,
                new IntentFilter("update data views, it's need to update initView"));
    }

    @Override
    public void onPause() {
        broadcastManager.unregisterReceiver(reloadReceiver);
        super.onPause();
    }

    // Reloads the list when gift data changes elsewhere
    private BroadcastReceiver reloadReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // GiftDetailFragment sends this action after a successful gift exchange.
            initViews();
        }
    };

    @Override
    protected RecyclerView.Adapter<?> createAdapter() {
        adapter = new ListAdapter<GabaGiftObject>(getActivity());
        adapter.setTitleRes(0);
        // The access token is read once, when the adapter is created; the title resource set here
        // replaces the 0 set just before.
        adapter.setRequestUrl("gift/list")
                .setItemClass(GabaGiftObject.class)
                .setTitleRes(R.string.type_gift_v2)
                .setParams(RequestParams.of(new RequestParam[]{RequestParam.of("access_token", AccountManager.getInstance().getAccessToken())}))
                .setEmptyMessage(getString(R.string.no_data));

        return adapter;
    }

    @Override
    protected RecyclerView.LayoutManager createLayoutManager() {
        return new LinearLayoutManager(getActivity());
    }
}
