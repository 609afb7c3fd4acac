/*
 * Shows a paged list of device history entries in a RecyclerView. loadData puts one header item at
 * the front of the item list. It then gives the list to a ListAdapter marked as having more data,
 * whose ResponseParser turns every fetched entry into a DeviceHistoryItem with the content view
 * type.
 */
package vn.com.mimenix.clipvn.fragment;

import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;

import java.util.ArrayList;

import org.json.JSONObject;

import vn.com.mimenix.clipvn.R;
import vn.com.mimenix.clipvn.base.BaseFragment;
import vn.com.mimenix.clipvn.model.DeviceHistoryItem;
import vn.com.mimenix.projectbase.model.ContentItem;
import vn.com.mimenix.projectbase.model.ResponseStatus;
import vn.com.mimenix.projectbase.network.ListAdapter;
import vn.com.mimenix.projectbase.network.ResponseParser;

public class ThirdTabFragment extends BaseFragment {
    private ArrayList<ContentItem> historyItems = new ArrayList<>();
    private boolean firstLoad = true;

    @Override
    protected int getLayoutResId() {
        return R.layout.native_fragment_recharge_history;
    }

    @Override
    protected void loadData() {
        RecyclerView rv = (RecyclerView) rootView.findViewById(R.id.list_recharge_history);
        rv.setLayoutManager(new LinearLayoutManager(getActivity()));
        historyItems.add(new DeviceHistoryItem().setViewType(R.string.type_header_device_history));

        final ListAdapter adapter = new ListAdapter(getActivity(), historyItems);
        adapter.setPadding(0);
        adapter.setCountProvider(new ListAdapter.CountProvider() {
            @Override
            public int getCount() {
                // Leaves out the header: a header plus 10 entries is 11 items and a count of 10,
                // and the header alone gives 0.
                return adapter.getItems().size() - 1;
            }
        });

        adapter.setHasMore(true).setRequestFactory(new ResponseParser() {
            @Override
            public Class getItemClass(JSONObject object) {
                return DeviceHistoryItem.class;
            }

            @Override
            public int getViewType(ResponseStatus status) {
                return R.string.type_content_device_history;
            }
        });
        rv.setAdapter(adapter);


    }

    @Override
    protected String getScreenName() {
        return "";
    }

}
