package gaba.game.mimenix.com.vn.gaba.base;

import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.widget.LinearLayout;
import android.widget.TextView;

import gaba.game.mimenix.com.vn.gaba.R;
import vn.com.mimenix.projectbase.network.ListAdapter;

/**
 * Same list setup as ListBaseFragment, but built on SimpleNetworkFragment and requiring a network
 * connection.
 */
public abstract class PullRefreshListFragment extends SimpleNetworkFragment {
    protected RecyclerView recyclerView;
    private TextView titleView;
    protected LinearLayout listContainer;

    /**
     * @return has connect or not
     */
    @Override
    protected boolean isNetworkRequired() {
        // Unlike ListBaseFragment, this screen reports that it needs a connection.
        return true;
    }

    /**
     * @return layout rid point
     */
    @Override
    protected int getLayoutResId() {
        return R.layout.gaba_fragment_list_base;
    }

    /**
     * init all view and variable
     */
    @Override
    protected void initViews() {
        titleView = (TextView) rootView.findViewById(R.id.title_list);
        recyclerView = (RecyclerView) rootView.findViewById(R.id.list_data);
        listContainer = (LinearLayout) rootView.findViewById(R.id.bg_anybet_list_base);

        // The layout manager must be attached before the adapter so items can be laid out.
        recyclerView.setLayoutManager(createLayoutManager());
        recyclerView.setAdapter(createAdapter());

        if (hasPullToRefresh()) {
            setupPullToRefresh((SwipeRefreshLayout) rootView.findViewById(R.id.view_pull_to_refresh), recyclerView);
        } else {
            // When refresh is unsupported, the swipe container is disabled instead of removed.
            rootView.findViewById(R.id.view_pull_to_refresh).setEnabled(false);
        }
    }

    /**
     * phương thức dùng để thay đổi màn hình có hỗ trợ pull to refresh hay không, false false->màn hình không hỗ trợ
     * pull to refresh sẽ ocmg bị disable chức năng pull to refresh
     *
     * @return has support or not
     */
    protected boolean hasPullToRefresh() {
        return false;
    }

    /**
     * phương thức dùng để refresh lại dữ liệu trong adapapter, phương thức mặc định sử dụng method {@link ListAdapter()#reloadData}
     */
    protected void refreshAdapter() {
        // Reloads only when the adapter is a ListAdapter; other adapter types ignore the pull.
        if (recyclerView.getAdapter() != null && recyclerView.getAdapter() instanceof ListAdapter) {
            ((ListAdapter) recyclerView.getAdapter()).reloadData();
        }
    }

    /**
     * thiết lập view hỗ trợ pull to refresh
     */
    public void setupPullToRefresh(final SwipeRefreshLayout refreshLayout, final RecyclerView recyclerView) {
        // If either view is missing, refresh is silently left unset.
        if (refreshLayout != null && recyclerView != null) {
            refreshLayout.setProgressBackgroundColorSchemeResource(R.color.background_progress_pull_refresh);
            refreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
                @Override
                public void onRefresh() {
                    refreshAdapter();
                    // The indicator is stopped right after the reload is requested, without
                    // waiting for the data to arrive.
                    refreshLayout.setRefreshing(false);
                }
            });
        }
    }

    /**
     * create adapter to listview
     *
     * @return Adapter
     */
    protected abstract RecyclerView.Adapter<?> createAdapter();

    /**
     * create layout manager to listview
     *
     * @return LayoutManager
     */
    protected abstract RecyclerView.LayoutManager createLayoutManager();

}
