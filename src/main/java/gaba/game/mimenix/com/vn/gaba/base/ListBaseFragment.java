package gaba.game.mimenix.com.vn.gaba.base;

import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.widget.LinearLayout;
import android.widget.TextView;

import gaba.game.mimenix.com.vn.gaba.R;
import vn.com.mimenix.projectbase.network.ListAdapter;

/**
 * Base for list screens that do not block on connectivity; subclasses supply the adapter and
 * layout manager.
 */
public abstract class ListBaseFragment extends NetworkBaseFragment {
    protected RecyclerView recyclerView;
    private TextView titleView;
    protected LinearLayout listContainer;

    @Override
    protected boolean isNetworkRequired() {
        return false;
    }

    @Override
    protected int getLayoutResId() {
        return R.layout.gaba_fragment_list_base;
    }

    @Override
    protected void initViews() {
        titleView = (TextView) rootView.findViewById(R.id.title_list);
        recyclerView = (RecyclerView) rootView.findViewById(R.id.list_data);
        listContainer = (LinearLayout) rootView.findViewById(R.id.bg_anybet_list_base);

        // The layout manager is set before the adapter so the RecyclerView can lay out the first
        // data it receives.
        recyclerView.setLayoutManager(createLayoutManager());
        recyclerView.setAdapter(createAdapter());

        if (hasPullToRefresh()) {
            setupPullToRefresh((SwipeRefreshLayout) rootView.findViewById(R.id.view_pull_to_refresh), recyclerView);
        } else {

            // The refresh container stays in the layout but is disabled, so a pull gesture does
            // nothing.
            rootView.findViewById(R.id.view_pull_to_refresh).setEnabled(false);
        }
    }

    /**
     * thiết lập view hỗ trợ pull to refresh
     */
    public void setupPullToRefresh(final SwipeRefreshLayout refreshLayout, final RecyclerView recyclerView) {
        // Null views are ignored, leaving refresh unconfigured instead of failing.
        if (refreshLayout != null && recyclerView != null) {
            refreshLayout.setProgressBackgroundColorSchemeResource(R.color.background_progress_pull_refresh);
            refreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
                @Override
                public void onRefresh() {
                    refreshAdapter();
                    // The spinner is cleared at once, not when the reload completes, since
                    // reloadData gives no completion signal here.
                    refreshLayout.setRefreshing(false);
                }
            });
        }
    }

    /**
     * phương thức dùng để refresh lại dữ liệu trong adapapter, phương thức mặc định sử dụng method {@link ListAdapter()#reloadData}
     */
    protected void refreshAdapter() {
        // Only ListAdapter adapters can reload; any other adapter makes a pull a no-op.
        if (recyclerView.getAdapter() != null && recyclerView.getAdapter() instanceof ListAdapter) {
            ((ListAdapter) recyclerView.getAdapter()).reloadData();
        }
    }

    /**
     * phương thức dùng để thay đổi màn hình có hỗ trợ pull to refresh hay không, false false->màn hình không hỗ trợ
     * pull to refresh sẽ ocmg bị disable chức năng pull to refresh
     */
    protected boolean hasPullToRefresh() {
        // Off by default; subclasses override this to enable pulling.
        return false;
    }

    protected abstract RecyclerView.Adapter<?> createAdapter();

    protected abstract RecyclerView.LayoutManager createLayoutManager();

}
