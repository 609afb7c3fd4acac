/*
 * Drives a RecyclerView list that pages its data from a server. Loaded items are kept in one list,
 * and one extra trailing row shows loading, a load error or an empty notice. Binding the loading
 * row calls loadData, which sends a ListRequest with offset and limit params. Its callback appends
 * the parsed items and updates hasMore, hasError and loading, so each time the bottom row is bound
 * the next page is fetched. These flags and the visibility switches decide both getItemCount and
 * the view type of the last position, so the two methods must stay in step. Content rows take
 * their layout and holder from the loaded items themselves.
 */
package vn.com.mimenix.projectbase.network;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.android.volley.Request;

import java.util.ArrayList;
import java.util.LinkedHashMap;

import org.json.JSONObject;

import vn.com.mimenix.projectbase.R;
import vn.com.mimenix.projectbase.adapter.BaseViewHolder;
import vn.com.mimenix.projectbase.model.ContentItem;
import vn.com.mimenix.projectbase.model.ResponseStatus;
import vn.com.mimenix.projectbase.network.request.ApiConfig;
import vn.com.mimenix.projectbase.network.request.RequestManager;
import vn.com.mimenix.projectbase.util.ImageOptions;

/**
 * Defines core components to implement an data loading adapter, support
 * automatic data request and load-more when scroll to bottom. It also use an
 * request adapter to handle auto request and complex request url.
 */
public class ListAdapter<T extends ContentItem> extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * The status row view types reuse string resource ids, so they must not equal any view type
     * returned by a loaded item.
     */
    public static final int loadingViewType = R.string.type_loading;
    public static final int noDataViewType = R.string.type_no_data;
    public static final int errorViewType = R.string.type_error_when_loading;
    /**
     * Static, so it is shared by every adapter; the loading spinner uses it only when
     * loadingDrawable is null.
     */
    public static Drawable defaultLoadingDrawable;
    protected com.nostra13.universalimageloader.core.DisplayImageOptions displayOptions;
    protected Context context;
    /**
     * Holds only loaded content; the status row is never stored here, it is added by getItemCount.
     */
    protected ArrayList<ContentItem> items;
    protected String url;
    protected LinkedHashMap<String, String> params;
    //request
    protected ApiConfig requestHelper;
    /**
     * Sent as the limit of each page; a page with fewer items than this ends paging.
     */
    protected int pageSize = 20;
    /**
     * Caps how many items of one page are copied in, not the total size of the list.
     */
    protected int maxItems = 100000000;
    protected int requestMethod = Request.Method.GET;
    protected String dataKey = "data";
    //item callback listener
    protected AdapterListener loadListener;
    /**
     * While true, the last position is the loading row, and binding that row starts the next
     * request.
     */
    protected boolean hasMore = true;
    /**
     * Set in the callback's onStart and cleared when a page ends or fails; loadData does nothing
     * while it is true.
     */
    private boolean loading = false;
    private CountProvider countProvider;
    private boolean fixedWidth = false;
    private HasMoreProvider hasMoreProvider;
    private int paddingLeft = 0;
    private int paddingRight = 0;
    private int paddingTop = 0;
    private int paddingBottom = 0;
    private boolean pendingFlag = false;
    private boolean loadingVisible = true;
    private boolean noDataVisible = true;
    private boolean errorVisible = true;
    private int loadingLayoutId = -1;
    private int noDataLayoutId = -1;
    private int errorLayoutId = -1;
    //views
    private Drawable loadingDrawable;
    private String loadingText;
    private String noDataText;
    private String errorText;
    private int noDataTextColor;
    private int errorTextColor;
    /**
     * Set when a request fails; the last row then shows the error layout instead of loading or
     * empty.
     */
    private boolean hasError = false;
    private ViewBinder loadingBinder;
    private ViewBinder noDataBinder;
    private ViewBinder errorBinder;
    //end view
    private boolean sendPagingParams = true;
    private boolean cacheEnabled = true;
    private int paddingHorizontal = 0;
    private int paddingVertical = 0;
    private ResponseParser requestFactory;
    private ItemClickListener itemClickListener;
    private ItemParser itemParser;
    /**
     * Url of the latest request, kept so reloadData can cancel it.
     */
    private String lastRequestUrl;
    public int defaultViewType = -1;
    private int startIndex = 0;

    public ListAdapter(Context context) {
        init(context, null);
    }

    public ListAdapter(Context context, ArrayList<ContentItem> data) {
        init(context, data);
    }

    private void init(Context context, ArrayList<ContentItem> data) {
        // A given list is kept as it is, not copied, so the caller and the adapter share the same
        // list.
        this.items = (data == null) ? (new ArrayList<ContentItem>()) : data;
        this.context = context;
        displayOptions = ImageOptions.create(R.drawable.drawable_plate_holder,
                context);
        // All four margins of content rows start at the padding_standart_small dimension; the
        // setters below override them.
        applyDefaultPadding();
    }

    public ListAdapter setCountProvider(CountProvider countProvider) {
        this.countProvider = countProvider;
        return this;
    }

    private void applyDefaultPadding() {
        paddingLeft = context.getResources().getDimensionPixelSize(
                R.dimen.padding_standart_small);
        paddingRight = context.getResources().getDimensionPixelSize(
                R.dimen.padding_standart_small);
        paddingTop = context.getResources().getDimensionPixelSize(
                R.dimen.padding_standart_small);
        paddingBottom = context.getResources().getDimensionPixelSize(
                R.dimen.padding_standart_small);
    }

    /**
     * Applies to content rows created after the call, since margins are set only in
     * onCreateViewHolder.
     */
    public void setPadding(int padding) {
        paddingLeft = padding;
        paddingRight = padding;
        paddingTop = padding;
        paddingBottom = padding;
    }

    public ListAdapter<T> setPaddingLeft(int padding) {
        paddingLeft = padding;
        return this;
    }

    public ListAdapter<T> setPaddingRight(int padding) {
        paddingRight = padding;
        return this;
    }

    public ListAdapter<T> setPaddingTop(int padding) {
        paddingTop = padding;
        return this;
    }

    public ListAdapter<T> setPaddingBottom(int padding) {
        paddingBottom = padding;
        return this;
    }

    /**
     * Offset of the first row the server is asked for; added to the offset of every page.
     */
    public ListAdapter<T> setStartIndex(int startIndex) {
        this.startIndex = startIndex;
        return this;
    }

    /**
     * Loaded items are parsed into the given class and get defaultViewType as view type, when set.
     */
    public ListAdapter<T> setItemClass(final Class<?> itemClass) {
        this.requestFactory = new ResponseParser() {
            @Override
            public Class getItemClass(JSONObject json) {
                return itemClass;
            }

            @Override
            public int getViewType(ResponseStatus item) {
                // Read at call time, so a later setTitleRes still applies; a zero or negative
                // default gives view type 0.
                return defaultViewType > 0 ? defaultViewType : 0;
            }
        };
        return this;
    }

    /**
     * The view type (a string resource id) of the loaded items.
     */
    public ListAdapter<T> setTitleRes(int viewType) {
        this.defaultViewType = viewType;
        return this;
    }

    /**
     * The screen that owns the requests of this list.
     */
    public ListAdapter<T> setHost(ApiConfig requestHelper) {
        this.requestHelper = requestHelper;
        return this;
    }

    /**
     * The screen set with setHost; rows pass it on as the ApiConfig of their own requests.
     */
    public ApiConfig getSessionToken() {
        return requestHelper;
    }

    /**
     * Text of the row shown when the list is empty.
     */
    public ListAdapter<T> setEmptyMessage(String message) {
        this.noDataText = message;
        return this;
    }

    public boolean hasMorePages() {
        return hasMore;
    }

    /**
     * Drops the loaded items and cancels a page still on its way; the loading row then asks for
     * the first page again.
     */
    public void reloadData() {
        // The pending page is cancelled by its url and loading is reset, so loadData is not
        // blocked and can start again at once.
        RequestManager.getInstance().cancel(lastRequestUrl);
        loading = false;
        items.clear();
        // With hasMore true and no items, getItemCount is 1 and that row is the loading row;
        // binding it requests offset startIndex again unless a CountProvider reports otherwise.
        hasMore = true;
        hasError = false;
        notifyDataSetChanged();
    }

    public void removeItem(int position) {
        // Throws IndexOutOfBoundsException for a position outside the loaded items, including the
        // status row's position.
        items.remove(position);
        notifyItemRemoved(position);
    }

    public ListAdapter setHasMore(boolean hasMore) {
        // Only sets the flag; without a notify call the status row does not appear or go.
        this.hasMore = hasMore;
        return this;
    }

    public ListAdapter setRequestUrl(String url) {
        this.url = url;
        return this;
    }

    public ListAdapter setRequestMethod(int method) {
        this.requestMethod = method;
        return this;
    }

    public ListAdapter setParams(LinkedHashMap<String, String> params) {
        this.params = params;
        return this;
    }

    public ListAdapter setRequestFactory(ResponseParser requestFactory) {
        this.requestFactory = requestFactory;
        return this;
    }

    public void setLoadListener(AdapterListener loadListener) {
        this.loadListener = loadListener;
    }

    public ContentItem getItem(int position) {
        // Returns null instead of throwing for any position outside the loaded items, such as the
        // status row.
        ContentItem content = null;
        try {
            content = items.get(position);
        } catch (Exception e) {
        }
        return content;
    }

    @SuppressWarnings("unchecked")
    public ArrayList<T> getItems() {
        // The cast returns the adapter's own list, so changes made through it alter the data
        // without any notify call.
        return (ArrayList<T>) (ArrayList<?>) items;
    }

    @Override
    public int getItemCount() {
        // One extra row is added for loading, for a shown error, or for an empty list when the
        // empty row is shown. Example: 20 items with hasMore true give 21; 20 items, hasMore false
        // and no error give 20.
        if (hasMore || (errorVisible && hasError)
                || (items.size() == 0 && noDataVisible)) {
            return items.size() + 1;
        } else {
            // After paging ends, a HasMoreProvider can still keep the trailing row, which then
            // gets the empty row type.
            if (hasMoreProvider != null) {
                if (hasMoreProvider.hasMore()) {
                    return items.size() + 1;
                }
            }
        }

        return items.size();
    }

    public int getItemCountRaw() {
        return items.size();
    }

    @Override
    public int getItemViewType(int position) {
        // The checks run in the same order as getItemCount: loading wins over error, error over
        // empty.
        if (position == getLastPosition()) {
            if (hasMore) {
                return loadingViewType;
            }
            if (hasError) {
                return errorViewType;
            }
            if (items.size() == 0) {
                return noDataViewType;
            }
            if (hasMoreProvider != null) {
                if (hasMoreProvider.hasMore()) {
                    return noDataViewType;
                }
            }
        }
        // A null item at this position makes getViewType throw; the exception is printed and the
        // loading type is returned.
        try {
            return getItem(position).getViewType();
        } catch (Exception e) {
            e.printStackTrace();
            return loadingViewType;
        }
    }

    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder viewHolder,
                                 final int subviewType) {
        // The second parameter is the adapter position despite its name.
        if (getItemViewType(subviewType) == loadingViewType) {
            LoadingHolder _holder = (LoadingHolder) viewHolder;
            if (loadingVisible) {
                _holder.view.setVisibility(View.VISIBLE);
            } else {
                _holder.view.setVisibility(View.GONE);
            }
            // Binding the loading row is what triggers the next page; loadData returns at once if
            // a request is running or no url is set.
            loadData();

        } else if (getItemViewType(subviewType) == noDataViewType) {
            NoDataHolder _holder = (NoDataHolder) viewHolder;
            if (noDataVisible) {
                _holder.view.setVisibility(View.VISIBLE);
            } else {
                _holder.view.setVisibility(View.GONE);
            }
        } else if (getItemViewType(subviewType) == errorViewType) {
            final ErrorHolder _holder = (ErrorHolder) viewHolder;
            _holder.view.setClickable(true);
            // A tap turns the error row back into loading: with hasMore true and hasError false it
            // rebinds as the loading row, and that bind calls loadData for the same offset.
            _holder.view.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    hasMore = true;
                    hasError = false;
                    notifyItemChanged(_holder.getAdapterPosition());

                }
            });
            if (errorVisible) {
                _holder.view.setVisibility(View.VISIBLE);
            } else {
                _holder.view.setVisibility(View.GONE);
            }
        } else {
            BaseViewHolder holder = (BaseViewHolder) viewHolder;
            final int pos = subviewType;
            ((RecyclerView.LayoutParams) holder.itemView.getLayoutParams()).height = -2;
            holder.itemView.setClickable(true);
            holder.bind(getItem(pos));

            if (itemClickListener != null) {
                holder.itemView
                        .setOnClickListener(new View.OnClickListener() {

                            @Override
                            public void onClick(View v) {
                                // The position is read at click time, so it stays right after rows
                                // are inserted or removed above.
                                itemClickListener.onItemClick(viewHolder, viewHolder.getAdapterPosition());
                            }
                        });

            }
        }
    }

    private void setFullSpan2(View viewItem) {
        // Status rows span every column of a staggered grid; rows in other layout managers are
        // left alone.
        if (viewItem.getLayoutParams() instanceof StaggeredGridLayoutManager.LayoutParams) {
            ((StaggeredGridLayoutManager.LayoutParams) viewItem.getLayoutParams())
                    .setFullSpan(true);
        }
    }

    protected int getLastPosition() {
        // Because getItemCount includes the status row, this is that row's position whenever it is
        // shown.
        return getItemCount() - 1;
    }


    protected BaseViewHolder<?> createItemViewHolder(int viewType,
                                                     ViewGroup viewConent) {
        // The holder comes from the first loaded item with this view type that returns a non-null
        // one; with none found, null is returned.
        for (ContentItem item : items) {
            if (item.getViewType() == viewType) {
                if (item.getViewItemViewHolder(viewType, viewConent) != null)
                    return item.getViewItemViewHolder(viewType, viewConent);
            }
        }
        return null;
    }

    protected int getItemLayoutId(int viewType) {

        // Returns the first positive layout id given by an item of this view type, or 0 when none
        // is found.
        for (ContentItem item : items) {
            if (item.getViewType() == viewType) {
                if (item.getItemLayoutId(viewType) > 0)
                    return item.getItemLayoutId(viewType);
            }
        }
        return 0;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(final ViewGroup vg,
                                                      int viewType) {
        if (viewType == loadingViewType) {
            // Each status row is a fixed frame whose ViewStub is filled with the custom layout
            // when its id is positive, else with the default one.
            View view = LayoutInflater.from(context).inflate(
                    R.layout.base_recycleview_item_loading, vg, false);
            ViewStub stub = (ViewStub) view.findViewById(R.id.view_stub_loading);
            stub.setLayoutResource(loadingLayoutId > 0 ? loadingLayoutId
                    : R.layout.view_loading_indicator_item);
            stub.inflate();

            // The per-adapter drawable wins over the static default; with neither, the layout's
            // own spinner drawable is kept.
            if (loadingDrawable != null) {
                ((ProgressBar) view.findViewById(R.id.progressbar_loading))
                        .setIndeterminateDrawable(loadingDrawable);
            } else if (defaultLoadingDrawable != null) {
                ((ProgressBar) view.findViewById(R.id.progressbar_loading))
                        .setIndeterminateDrawable(defaultLoadingDrawable);
            }
            // Custom text is set only when non-empty and when the layout has a TextView with that
            // id, so a custom layout may leave it out.
            if (!TextUtils.isEmpty(loadingText) && view.findViewById(R.id.tv_text_des) != null
                    && view.findViewById(R.id.tv_text_des) instanceof TextView) {
                ((TextView) view.findViewById(R.id.tv_text_des)).setText(loadingText);
            }
            // Padding is applied only if at least one value is positive; otherwise the layout's
            // own padding stays.
            if (paddingHorizontal > 0 || paddingVertical > 0) {
                view.setPadding(paddingHorizontal, paddingVertical,
                        paddingHorizontal, paddingVertical);
            }
            LoadingHolder viewHolder = new LoadingHolder(view);
            setFullSpan2(view);
            return viewHolder;
        } else if (viewType == noDataViewType) {
            View view = LayoutInflater.from(context).inflate(
                    R.layout.base_recycleview_item_nodata, vg, false);
            ViewStub stub = (ViewStub) view.findViewById(R.id.view_stub_no_data);
            stub.setLayoutResource(noDataLayoutId > 0 ? noDataLayoutId
                    : R.layout.view_no_data_warning);
            stub.inflate();
            if (!TextUtils.isEmpty(noDataText) && view.findViewById(R.id.tv_no_data) != null
                    && view.findViewById(R.id.tv_no_data) instanceof TextView) {
                TextView tvNoData = ((TextView) view.findViewById(R.id.tv_no_data));
                tvNoData.setText(noDataText);
                // The color is a resource id, used only when positive and only when custom text
                // was set.
                if (noDataTextColor > 0) {
                    tvNoData.setTextColor(context.getResources()
                            .getColor(noDataTextColor));
                }
            }
            NoDataHolder viewHolder = new NoDataHolder(view);
            setFullSpan2(view);
            return viewHolder;

        } else if (viewType == errorViewType) {
            View view = LayoutInflater.from(context).inflate(
                    R.layout.base_recycleview_item_load_error, vg, false);
            ViewStub stub = (ViewStub) view.findViewById(R.id.view_stub_load_data_error);
            stub.setLayoutResource(errorLayoutId > 0 ? errorLayoutId : R.layout.view_load_data_error);
            stub.inflate();
            if (!TextUtils.isEmpty(errorText) && view.findViewById(R.id.tv_load_data_error) != null
                    && view.findViewById(R.id.tv_load_data_error) instanceof TextView) {
                TextView tvErrorData = ((TextView) view.findViewById(R.id.tv_load_data_error));
                tvErrorData.setText(errorText);
                if (errorTextColor > 0) {
                    tvErrorData.setTextColor(context.getResources()
                            .getColor(errorTextColor));
                }
            }
            ErrorHolder viewHolder = new ErrorHolder(view);
            setFullSpan2(view);
            return viewHolder;
        } else {
            //base view
            View view = LayoutInflater.from(context).inflate(
                    R.layout.base_recycle_item_content, vg, false);
            try {
                ViewStub stub = (ViewStub) view.findViewById(R.id.view_stub);
                // getItemLayoutId gives 0 when no loaded item has this view type; inflating a stub
                // with no layout then throws, and the exception is caught and printed.
                stub.setLayoutResource(getItemLayoutId(viewType));
                stub.inflate();
            } catch (IllegalArgumentException e) {
                e.printStackTrace();
            } catch (Exception e) {
                e.printStackTrace();
            }

            RecyclerView.LayoutParams layoutParams = (RecyclerView.LayoutParams) view
                    .getLayoutParams();
            // While no items are loaded the height comes from the view's measured height;
            // otherwise rows wrap their content.
            if (getItemCountRaw() == 0) {
                layoutParams.height = view.getMeasuredHeight();
            } else {
                layoutParams.height = ViewGroup.LayoutParams.WRAP_CONTENT;
            }
            if (fixedWidth) {
                layoutParams.width = ViewGroup.LayoutParams.MATCH_PARENT;
            }
            // Margins come from the padding fields, by default padding_standart_small on each
            // side.
            layoutParams.setMargins(paddingLeft, paddingTop, paddingRight, paddingBottom);
            view.setLayoutParams(layoutParams);
            //end base view
            //create item view holder
            BaseViewHolder<?> holder = createItemViewHolder(viewType, (ViewGroup) view);
            // Gives the holder this adapter so it can reach adapter state such as getSessionToken.
            holder.setAdapter(this);
            return holder;
        }
    }


    /**
     * Fetches the next page; the callback below updates the flags and notifies only the rows that
     * changed.
     */
    public synchronized void loadData() {
        if (loading || TextUtils.isEmpty(url))
            return;
        BaseListCallback callback = new BaseListCallback() {
            @Override
            public void onStart() {
                loading = true;
                if (loadListener != null) {
                    loadListener.onLoadStart();
                }
            }

            @Override
            public void onFailure(String errorMsg) {
                // Taken before the flags change, so it is the loading row's position; with
                // hasError set that row stays and rebinds as the error row.
                int lastPos = getLastPosition();
                loading = false;
                hasMore = false;
                hasError = true;
                notifyItemChanged(lastPos);
                if (loadListener != null) {
                    loadListener.onLoadFinished(false, 0, null);
                }
            }

            @Override
            public void onLoaded(boolean success, String errorMsg,
                                 ArrayList<ResponseStatus> models, ApiResponse response) {
                if (success && models != null && models.size() > 0) {
                    if (items == null) {
                        items = new ArrayList<ContentItem>();
                    }
                    // Position of the loading row before items are added; it equals the old item
                    // count.
                    int lastPost = getLastPosition();
                    // A short page means the server has no more; e.g. pageSize 20 and 5 models set
                    // hasMore false.
                    if (models.size() < pageSize) {
                        hasMore = false;
                    }

                    int minC = Math.min(models.size(), maxItems);
                    for (int i = 0; i < minC; i++) {
                        // Parsed models must be ContentItem instances, or this cast throws.
                        ContentItem contentItem = (ContentItem) models.get(i);
                        items.add(contentItem);
                    }
                    // the loading row becomes the first new item; the rest, and the loading row
                    // while more pages remain, are inserted after it
                    notifyItemChanged(lastPost);
                    // Example: 20 items, loading row at 20, 5 models arrive: 25 items, hasMore
                    // false, count 25, so row 20 changes and 4 rows are inserted from 21. A full
                    // page of 20 gives count 41, so 20 rows are inserted.
                    notifyItemRangeInserted(lastPost + 1, getItemCount() - lastPost - 1);
                    if (loadListener != null) {
                        loadListener.onLoadFinished(true, models.size(), response);
                    }
                } else {
                    // Reached on failure or on a successful empty page; hasError is set only for
                    // failure, so an empty page just ends paging.
                    int lastPost = getLastPosition();
                    hasMore = false;
                    hasError = !success;
                    // the loading row turns into the error or empty row, or goes
                    if (getItemCount() > lastPost) {
                        notifyItemChanged(lastPost);
                    } else {
                        notifyItemRemoved(lastPost);
                    }
                    if (loadListener != null) {
                        loadListener.onLoadFinished(false, 0, response);
                    }
                }

                // Cleared on both branches so the next bind of a loading row can request again.
                loading = false;

            }
        };


        ListRequest request = new ListRequest(url,
                requestFactory, context, requestHelper);
        request.setMethod(requestMethod);
        // The same map object is reused, so offset and limit are overwritten in it on each call
        // and stay in it afterwards.
        LinkedHashMap<String, String> requestParams = getParams();
        if (sendPagingParams) {
            // Example: startIndex 0 and 40 loaded items send offset 40 and limit 20.
            requestParams.put(getOffsetKey(), String.valueOf(getOffset()));
            requestParams.put(getLimitKey(), String.valueOf(getLimit()));
        }
        request.params = requestParams;
        request.contentType = dataKey;
        request.parser = itemParser;
        request.shouldCache = cacheEnabled;

        // Stored before sending so reloadData can cancel this request by its url.
        lastRequestUrl = request.getUrl();
        request.executeWithListCallback(callback);

    }

    protected LinkedHashMap<String, String> getParams() {
        if (params == null) {
            params = new LinkedHashMap<String, String>();
        }
        return params;
    }

    protected String getOffsetKey() {
        return "offset";
    }

    protected int getOffset() {
        // A CountProvider replaces the loaded item count, for lists whose server offset differs
        // from the number of rows shown.
        return startIndex + (countProvider != null ? countProvider.getCount() : items.size());
    }

    protected String getLimitKey() {
        return "limit";
    }

    protected int getLimit() {
        return pageSize;
    }

    @Override
    public void onViewAttachedToWindow(RecyclerView.ViewHolder holder) {
        super.onViewAttachedToWindow(holder);
        // Only content holders get attach and detach calls; status rows are skipped.
        if (holder instanceof BaseViewHolder<?>) {
            BaseViewHolder<?> baseViewHolder = ((BaseViewHolder<?>) holder);
            baseViewHolder.onAttached();
        }
    }

    @Override
    public void onViewDetachedFromWindow(RecyclerView.ViewHolder holder) {
        super.onViewDetachedFromWindow(holder);
        if (holder instanceof BaseViewHolder<?>) {
            BaseViewHolder<?> baseViewHolder = ((BaseViewHolder<?>) holder);
            baseViewHolder.onDetached();
        }
    }

    public interface ViewBinder {

        void bind(View view);
    }

    /**
     * While it reports true, the trailing row is kept after paging ends and shows as the empty
     * row.
     */
    public interface HasMoreProvider {
        boolean hasMore();
    }

    public interface CountProvider {

        int getCount();

    }

    public interface ItemClickListener {
        void onItemClick(RecyclerView.ViewHolder holder, int index);
    }

    /**
     * Its view field is the inner loading view, shown or hidden on each bind; the binder runs once
     * when the holder is created, not on every bind.
     */
    public class LoadingHolder extends RecyclerView.ViewHolder {
        public View view;

        public LoadingHolder(View view) {
            super(view);
            this.view = view.findViewById(R.id.view_loading);
            if (loadingBinder != null) {
                loadingBinder.bind(this.view);
            }

        }

    }

    public class NoDataHolder extends RecyclerView.ViewHolder {
        public View view;

        public NoDataHolder(View view) {
            super(view);
            this.view = view.findViewById(R.id.view_no_data);
            if (noDataBinder != null) {
                noDataBinder.bind(this.view);
            }
        }
    }

    public class ErrorHolder extends RecyclerView.ViewHolder {
        public View view;

        public ErrorHolder(View view) {
            super(view);
            this.view = view.findViewById(R.id.view_load_data_error);
            if (errorBinder != null) {
                errorBinder.bind(this.view);
            }
        }
    }
}
