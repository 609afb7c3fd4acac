/*
 * Turns one app's media entries into a horizontal nested list. Each entry with type 0 becomes an
 * image item and each with type 1 a video item, both wrapping the same app object. Entries of any
 * other type are skipped. The row's height is set to three sevenths of the screen height.
 */
package gaba.game.mimenix.com.vn.gaba.viewholder;

import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import gaba.game.mimenix.com.vn.gaba.GabaHomeActivitiV2;
import gaba.game.mimenix.com.vn.gaba.R;
import gaba.game.mimenix.com.vn.gaba.object.GabaAppBase;
import gaba.game.mimenix.com.vn.gaba.object.GabaShowDetailObject;
import vn.com.mimenix.projectbase.adapter.BaseViewHolder;
import vn.com.mimenix.projectbase.network.ListAdapter;
import vn.com.mimenix.projectbase.model.ContentItem;

import java.util.ArrayList;

public class MediaListViewHolder extends BaseViewHolder<GabaShowDetailObject> {

    /**
     * Compared against each media entry's typeObject to pick the child view type.
     */
    private int imageType = 0;
    private int videoType = 1;

    private ArrayList<ContentItem> mediaList;
    private RecyclerView recyclerView;
    private ListAdapter<GabaShowDetailObject> adapter;

    @Override
    public void bind(GabaShowDetailObject object) {
        // A new layout manager and adapter are created on every bind, replacing the previous ones.
        recyclerView.setLayoutManager(createLayoutManager());
        recyclerView.setAdapter(buildAdapter(object.appObject));
        // Uses integer division first: screenHeight 1920 gives 1920 / 7 = 274, times 3 = 822.
        itemView.getLayoutParams().height = GabaHomeActivitiV2.screenHeight / 7 * 3;

    }


    public MediaListViewHolder(View view) {
        super(view);
        recyclerView = (RecyclerView) view.findViewById(R.id.gaba_recycler_base_list);
    }

    private RecyclerView.LayoutManager createLayoutManager() {

        LinearLayoutManager layoutManager = new LinearLayoutManager(getContext(),
                LinearLayoutManager.HORIZONTAL, false);
        return layoutManager;
    }

    private RecyclerView.Adapter<?> buildAdapter(GabaAppBase object) {

        // Each child wraps the whole app object rather than one media entry, and the child holders
        // pick their entry by adapter position.
        mediaList = new ArrayList<>();
        for (int i = 0; i < object.mediaObject.size(); i++) {
            if (object.mediaObject.get(i).typeObject == imageType)
                mediaList.add(new GabaShowDetailObject(object).setViewType(R.string.type_item_detail_image));
            else if (object.mediaObject.get(i).typeObject == videoType)
                mediaList.add(new GabaShowDetailObject(object).setViewType(R.string.type_item_detail_video));
        }
        adapter = new ListAdapter<GabaShowDetailObject>(getContext(), mediaList);
        adapter.setPadding(8);
        adapter.setHasMore(false);
        return adapter;
    }
}
