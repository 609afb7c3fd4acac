/*
 * RecyclerView adapter whose rows are self-describing ListItem objects: each item reports a view
 * type and a layout id, and can build its own holder. onCreateViewHolder inflates a shared base
 * row, fills its ViewStub with the layout found by getLayoutRes and applies the configured
 * margins. It then asks createHolder for a holder, which onBindViewHolder later binds to the item
 * at that position. Both lookups scan the current list for the first item of the requested view
 * type, so a view type can only be created while an item of that type is in the list.
 */
package vn.com.mimenix.clipvn.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;

import java.util.ArrayList;

import vn.com.mimenix.clipvn.R;
import vn.com.mimenix.clipvn.holder.BaseViewHolder;
import vn.com.mimenix.clipvn.model.ListItem;

public class ContentAdapter <T extends ListItem> extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private ArrayList<ListItem> items;

    /**
     * Used in place of view type 0 when the holder is created, but not when the stub layout is
     * looked up.
     */
    private int defaultViewType;
    private static final int loadingTextId = R.string.type_loading;

    private Context context;

    private OnItemClickListener listener;

    /**
     * These values are applied in pixels to every row's layout params in onCreateViewHolder, and
     * all of them start at 0.
     */
    private int marginLeft = 0;
    private int marginRight = 0;
    private int marginTop = 0;
    private int marginBottom = 0;

    public ContentAdapter(Context context, ArrayList<ListItem> data) {
        setData(context, data);
    }

    public void setData(Context context, ArrayList<ListItem> data) {
        // A null list becomes an empty one so that getItemCount and the type scans never see null.
        if (data == null)
            data = new ArrayList<ListItem>();

        this.context = context;
        // The list is kept by reference rather than copied, and no change notification is sent
        // here.
        items = data;
    }

    public ListItem getItem(int pos) {
        ListItem item = null;
        // Any exception from the lookup is swallowed, so an out-of-range position gives null
        // instead of throwing; for example, pos 5 on a 3-item list returns null.
        try {
            item = items.get(pos);
        } catch (Exception ignore) {
        }
        return  item;
    }


    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View baseView = LayoutInflater.from(context).inflate(R.layout.native_base_item_content, parent, false);

        // If no item has this view type, getLayoutRes returns 0 and ViewStub.inflate throws. The
        // exception is only printed, and the row keeps an uninflated stub.
        try {
            ViewStub viewStub = (ViewStub) baseView.findViewById(R.id.view_stub);
            viewStub.setLayoutResource(getLayoutRes(viewType));
            viewStub.inflate();
        } catch (IllegalArgumentException exc ) {
            exc.printStackTrace();
        } catch (Exception exc) {
            exc.printStackTrace();
        }

        int type = viewType;
        // Only the holder choice sees defaultViewType; the stub layout above was already picked
        // with the raw view type.
        if (type == 0) {
            type = defaultViewType;
        }
        // apply the item margins (left, top, right, bottom)
        RecyclerView.LayoutParams params = (RecyclerView.LayoutParams) baseView.getLayoutParams();
        // The cast is valid because inflating with the RecyclerView as parent, without attaching,
        // gives the row RecyclerView.LayoutParams.
        params.setMargins(marginLeft,marginTop,marginRight,marginBottom);
        
        final BaseViewHolder<?> holder = createHolder(type, (ViewGroup) baseView);
        holder.setAdapter(this);
        return holder;
    }

    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, final int pos) {

        final BaseViewHolder viewHolder = (BaseViewHolder) holder;
        viewHolder.bind(getItem(pos));

        if (listener != null) {
            // The click listener is attached only if a listener is set at bind time. It reports
            // the pos passed to this bind.
            viewHolder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    listener.onItemClick(viewHolder, pos);
                }
            });
        }

    }

    protected BaseViewHolder<?> createHolder(int viewType, ViewGroup baseView) {
        BaseViewHolder<?> holder = null;

        for (ListItem item : items) {
            // createViewHolder is called twice on the matching item: once to test for null, and
            // once for the holder that is returned.
            if (item.getViewType() == viewType && item.createViewHolder(viewType, baseView) != null) {
                holder = (BaseViewHolder<?>) item.createViewHolder(viewType, baseView);
                break;
            }
        }

        return holder;
    }

    /**
     * Returns 0 when no item of that type supplies a positive layout id; an empty list, for
     * example, always gives 0.
     */
    protected int getLayoutRes(int viewType) {
        int layoutRes = 0;

        for (ListItem item : items) {
            if (item.getViewType() == viewType && item.getLayoutId(viewType) > 0) {
                layoutRes = item.getLayoutId(viewType);
                break;
            }
        }

        return layoutRes;
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public int getItemViewType(int position) {
        
        // This value is the viewType that onCreateViewHolder later receives for the row.
        int viewType = getItem(position).getViewType();

        return viewType;
    }

    public interface OnItemClickListener {

        void onItemClick(RecyclerView.ViewHolder vh, int position);
    }

}
