/*
 * Pull-to-refresh list of other games, loaded from the "game/others" endpoint with the current
 * access token. It also listens for a local broadcast that carries a game id and redraws the
 * matching row. initViews registers the receiver before the base setup runs, and onDestroy
 * unregisters it. The adapter field is set in createAdapter and read by the receiver, so a
 * broadcast only finds rows after the adapter exists.
 */
package gaba.game.mimenix.com.vn.gaba.menu.screenOtherApp;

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
import gaba.game.mimenix.com.vn.gaba.object.GabaGameObject;

import java.util.ArrayList;

import vn.com.mimenix.projectbase.network.ListAdapter;
import vn.com.mimenix.projectbase.network.request.RequestParam;
import vn.com.mimenix.projectbase.network.request.RequestParams;

public class OtherAppListFragment extends ListBaseFragment {

	private ListAdapter<GabaGameObject> adapter;
	private LocalBroadcastManager broadcastManager;

	@Override
	protected boolean hasPullToRefresh() {
		return true;
	}

	@Override
	protected void refreshAdapter() {
		// initViews registers the receiver again
		broadcastManager.unregisterReceiver(updateReceiver);
		initViews();
	}

	@Override
	protected void initViews() {
		broadcastManager = LocalBroadcastManager.getInstance(getActivity());
		// The same string is the intent action here and, in onReceive, both the bundle extra name
		// and the key inside that bundle, so all three must change together.
		broadcastManager.registerReceiver(updateReceiver, new IntentFilter("update data views, it's home and other screen"));
		super.initViews();

	}

	private BroadcastReceiver updateReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			String game_id = intent.getBundleExtra("update data views, it's home and other screen").getString("update data views, it's home and other screen");
			ArrayList<GabaGameObject> adapterData = adapter.getItems();
			// Linear scan compares each item's bundle field, which holds the JSON game_id, with
			// the broadcast id and redraws only the first match. If nothing matches, nothing
			// changes.
			for (int i = 0; i < adapterData.size(); i++ ) {
				if (adapterData.get(i).bundle.equals(game_id)) {
					adapter.notifyItemChanged(i);
					break;
				}
			}
		}
	};

	@Override
	public void onDestroy() {
		broadcastManager.unregisterReceiver(updateReceiver);
		super.onDestroy();
	}

	@Override
	protected RecyclerView.Adapter<?> createAdapter() {
		adapter = new ListAdapter<GabaGameObject>(getActivity());
		// The resource passed here, type_other_app, is the same view-type id that GabaGameObject
		// maps to its gift layout and GameDetailViewHolder. The token is read once, when the
		// adapter is built.
		adapter.setRequestUrl("game/others").setItemClass(GabaGameObject.class).setTitleRes(R.string.type_other_app).setHost(this)
				.setParams(RequestParams.of(RequestParam.of("access_token", AccountManager.getInstance().getAccessToken())));
		adapter.loadData();
		return adapter;
	}

	@Override
	protected RecyclerView.LayoutManager createLayoutManager() {
		return new LinearLayoutManager(getActivity());
	}

}
