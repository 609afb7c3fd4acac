/*
 * Builds the detail list for the object handed over by ItemDetailFragment: an optional media slide
 * entry followed by a web-view entry. Both entries wrap the same app object and are shown in a
 * vertical linear list.
 */
package gaba.game.mimenix.com.vn.gaba.detail;

import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;

import gaba.game.mimenix.com.vn.gaba.R;
import gaba.game.mimenix.com.vn.gaba.base.ListBaseFragment;
import gaba.game.mimenix.com.vn.gaba.object.GabaAppBase;
import gaba.game.mimenix.com.vn.gaba.object.GabaShowDetailObject;

import java.util.ArrayList;

import vn.com.mimenix.projectbase.network.ListAdapter;
import vn.com.mimenix.projectbase.model.ContentItem;

public class ItemDetailListFragment extends ListBaseFragment {

    private ArrayList<ContentItem> items;
    private ListAdapter<GabaShowDetailObject> adapter;
    private GabaAppBase app;

    @Override
    protected RecyclerView.Adapter<?> createAdapter() {
        // arguments are only set after construction
        app = (GabaAppBase) getArguments().getSerializable("passing_object");
        items = new ArrayList<ContentItem>();
        // The slide row is added only when mediaObject has entries, so the list holds two items
        // with media and one without. mediaObject must not be null.
        if (app.mediaObject.size() > 0)
            items.add(new GabaShowDetailObject(app)
                    .setViewType(R.string.type_item_detail_slide));
        items.add(new GabaShowDetailObject(app)
                .setViewType(R.string.type_item_detail_webview));
        // All rows exist up front and none are loaded later, hence start index 0 and no further
        // pages.
        adapter = new ListAdapter<GabaShowDetailObject>(getActivity(), items);
        adapter.setStartIndex(0);
        adapter.setHasMore(false);
        return adapter;
    }

    @Override
    protected RecyclerView.LayoutManager createLayoutManager() {
        return new LinearLayoutManager(getActivity());
    }

}
