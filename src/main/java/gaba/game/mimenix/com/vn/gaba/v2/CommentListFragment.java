/*
 * Shows a paged, pull-to-refresh comment list for one app. createAdapter reads the app from the
 * fragment arguments and builds a ListAdapter whose first entry is a header comment carrying the
 * appID. The adapter requests "game/listComment" with the access token and app id, then starts
 * loading. When a load finishes and there are no more pages, the last item is marked isShowFake
 * and redrawn. A broadcast with the comment-update action, like a pull refresh, reloads the list
 * through initViews.
 */
package gaba.game.mimenix.com.vn.gaba.v2;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;

import gaba.game.mimenix.com.vn.gaba.R;
import gaba.game.mimenix.com.vn.gaba.account.AccountManager;
import gaba.game.mimenix.com.vn.gaba.base.PullRefreshListFragment;
import gaba.game.mimenix.com.vn.gaba.object.GabaAppBase;
import gaba.game.mimenix.com.vn.gaba.object.GabaComment;

import java.util.ArrayList;

import vn.com.mimenix.projectbase.network.AdapterListener;
import vn.com.mimenix.projectbase.network.ListAdapter;
import vn.com.mimenix.projectbase.network.ApiResponse;
import vn.com.mimenix.projectbase.network.request.RequestParam;
import vn.com.mimenix.projectbase.network.request.RequestParams;
import vn.com.mimenix.projectbase.model.ContentItem;

public class CommentListFragment extends PullRefreshListFragment {
    private ListAdapter adapter;
    private GabaAppBase appInfo;


    /**
     * Any broadcast matching the filter registered in onResume reloads the whole list.
     */
    private BroadcastReceiver commentReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            refreshAdapter();
        }
    };

    @Override
    protected boolean hasPullToRefresh() {
        return true;
    }

    @Override
    protected void refreshAdapter() {
        // Refreshing rebuilds the views through initViews instead of reloading the existing
        // adapter.
        initViews();
    }


    @Override
    public void onResume() {
        super.onResume();
        getActivity().registerReceiver(commentReceiver, new IntentFilter("updating comment listener when comment"));
    }

    @Override
    public void onDestroy() {
        getActivity().unregisterReceiver(commentReceiver);
        super.onDestroy();
    }

    @Override
    protected RecyclerView.Adapter<?> createAdapter() {
        // appInfo must be assigned before buildHeaderList runs, because the header reads
        // appInfo.appID.
        appInfo = (GabaAppBase) getArguments().getSerializable("bundle detail passing item data to adapter fragment");
        adapter = new ListAdapter(getActivity(), buildHeaderList());
        adapter.setItemClass(GabaComment.class)
                .setTitleRes(R.string.type_comment_data_v2)
                .setRequestUrl("game/listComment")
                .setParams(RequestParams.of(
                        RequestParam.of("access_token", AccountManager.getInstance().getAccessToken()),
                        RequestParam.of("id", appInfo.appID)))
                .setCountProvider(new ListAdapter.CountProvider() {
                    @Override
                    public int getCount() {
                        // The offset sent for the next page is one less than getItemCountRaw(). For
                        // example, a count of 11 requests from offset 10.
                        return adapter.getItemCountRaw() - 1;
                    }
                }).loadData();
        adapter.setLoadListener(new AdapterListener() {
            @Override
            public void onLoadStart() {

            }

            @Override
            public void onLoadFinished(boolean successful, int loadedPageIdx, ApiResponse response) {
                // Only after the final page does the last item in the list get isShowFake set.
                // notifyItemChanged then redraws that single row.
                if (!adapter.hasMorePages())
                {
                    // if last page
                    ((GabaComment) adapter.getItems().get(adapter.getItems().size() - 1)).isShowFake = true;
                    adapter.notifyItemChanged(adapter.getItems().size() - 1);

                }
            }
        });
        return adapter;
    }

    @Override
    protected RecyclerView.LayoutManager createLayoutManager() {
        return new LinearLayoutManager(getActivity());
    }

    /**
     * The header is a GabaComment given the header view type, so the adapter can render it apart
     * from real comments. It carries the appID of the app whose comments are listed.
     */
    private ArrayList<ContentItem> buildHeaderList() {
        ArrayList<ContentItem> headers = new ArrayList<>();
        GabaComment headerData = new GabaComment();
        headerData.appID = appInfo.appID;

        headerData.setViewType(R.string.type_comment_header_v2);
        headers.add(headerData);
        return headers;
    }

}
