/*
 * Shows the details of one app item, passed in the fragment arguments, as a vertical list of one
 * or two rows. A slide row comes first, only when the item has media, and a web view row always
 * follows.
 */
package gaba.game.mimenix.com.vn.gaba.v2;

import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;

import gaba.game.mimenix.com.vn.gaba.R;
import gaba.game.mimenix.com.vn.gaba.base.ListBaseFragment;
import gaba.game.mimenix.com.vn.gaba.object.GabaAppBase;
import gaba.game.mimenix.com.vn.gaba.object.GabaShowDetailObject;

import java.util.ArrayList;

import vn.com.mimenix.projectbase.network.ListAdapter;
import vn.com.mimenix.projectbase.model.ContentItem;

public class DetailPagerFragment extends ListBaseFragment {
    private GabaAppBase appItem;

    private ArrayList<ContentItem> items;
    private ListAdapter<GabaShowDetailObject> adapter;

    @Override
    protected RecyclerView.Adapter<?> createAdapter() {
        // The arguments must hold a GabaAppBase under this key; it is read each time createAdapter
        // runs.
        appItem = (GabaAppBase) getArguments().getSerializable("bundle detail passing item data to adapter fragment");

        items = new ArrayList<>();
        // With an empty mediaObject list, only the web view row is added.
        if(appItem.mediaObject.size() > 0)
            items.add(new GabaShowDetailObject(appItem).setViewType(R.string.type_item_detail_slide));
        items.add(new GabaShowDetailObject(appItem).setViewType(R.string.type_item_detail_webview));

        adapter = new ListAdapter<>(getActivity(), items);
        adapter.setPadding(0);
        adapter.setHasMore(false);
        return adapter;
    }

    @Override
    protected RecyclerView.LayoutManager createLayoutManager() {
        return new LinearLayoutManager(getActivity());
    }
}
