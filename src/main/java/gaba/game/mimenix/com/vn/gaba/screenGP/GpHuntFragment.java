/*
 * Shows the GP hunting list as a pull-to-refresh vertical list: one fixed header row, then rows
 * loaded from the "gp/list" request with the user's access token. The adapter is seeded with the
 * header before loading, and a count provider keeps that header out of the count the adapter
 * reports. Pull-to-refresh and the local update broadcast both go back through initViews, which
 * sets broadcastManager before the base setup. onResume registers the receiver with that manager
 * and onPause removes it.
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

import java.util.ArrayList;

import vn.com.mimenix.projectbase.network.ListAdapter;
import vn.com.mimenix.projectbase.network.request.RequestParam;
import vn.com.mimenix.projectbase.network.request.RequestParams;
import vn.com.mimenix.projectbase.model.ContentItem;

public class GpHuntFragment extends ListBaseFragment {
    private ListAdapter<GabaGPObject> adapter;

    @Override
    protected boolean hasPullToRefresh() {
        return true;
    }

    private LocalBroadcastManager broadcastManager;

    // Rebuilds the list when the views-update broadcast arrives
    private BroadcastReceiver updateReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            initViews();
        }
    };
    /**
     * This is the backing list handed to the adapter, and it holds the header ahead of any loaded
     * rows.
     */
    private ArrayList<ContentItem> items;

    @Override
    protected void refreshAdapter() {
        initViews();
    }

    @Override
    protected void initViews() {
        // This must be set before onResume runs, because registration uses it there.
        broadcastManager = LocalBroadcastManager.getInstance(getActivity());
        super.initViews();
    }

    @Override
    public void onResume() {
        super.onResume();
        // This is the same action string the other list fragments use, so one broadcast refreshes
        // all of them that are resumed.
        broadcastManager.registerReceiver(updateReceiver, new IntentFilter("update data views, it's need to update initView"));
    }

    @Override
    public void onPause() {
        broadcastManager.unregisterReceiver(updateReceiver);
        super.onPause();
    }

    @Override
    protected RecyclerView.Adapter<?> createAdapter() {

        // The list starts with a fixed header row
        items = new ArrayList<>();
        items.add(new GabaGPObject().setViewType(R.string.type_gp_hunt_header));

        adapter = new ListAdapter<>(getActivity(), items);
        adapter.setStartIndex(0);
        adapter.setRequestUrl("gp/list").setItemClass(GabaGPObject.class).setTitleRes(R.string.type_gp_hunt_content)
                .setParams(RequestParams.of(RequestParam.of("access_token",AccountManager.getInstance().getAccessToken())))
                .setCountProvider(new ListAdapter.CountProvider() {
            @Override
            public int getCount() {
                // Subtracts the single header row seeded into items. For example, a raw count of
                // 11 is reported as 10.
                return adapter.getItemCountRaw() - 1;
            }
        });

        return adapter;
    }

    @Override
    protected RecyclerView.LayoutManager createLayoutManager() {
                return new LinearLayoutManager(getActivity());
    }
}
