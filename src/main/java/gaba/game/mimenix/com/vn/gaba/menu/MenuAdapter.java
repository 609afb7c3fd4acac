/*
 * Renders navigation-menu rows by filling in the inherited HomeMenuAdapter hooks onBindSelected
 * and onBindUnselected. Each MenuItem maps to a view type: HEADER to 0, ITEM to 1, and any other
 * type to 2, which in practice means ACCOUNT. onCreateViewHolder inflates the same layout for all
 * three types and wraps it in a holder that caches only the views that type uses. Selected binding
 * swaps in the selected icon and the highlight colour. Unselected binding sets the text, the
 * normal icons and the default colours. Account rows show the signed-in name and Vcoin balance
 * from AccountManager, or the plain title when logged out.
 */
package gaba.game.mimenix.com.vn.gaba.menu;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import gaba.game.mimenix.com.vn.gaba.R;
import gaba.game.mimenix.com.vn.gaba.account.AccountManager;
import gaba.game.mimenix.com.vn.gaba.ulti.AppUtils;

import java.util.ArrayList;

import vn.com.mimenix.projectbase.homescreen.HomeMenuAdapter;
import vn.com.mimenix.projectbase.homescreen.HomeMenuItem;

public class MenuAdapter extends HomeMenuAdapter {
    /**
     * Used for string, colour and inflater lookups in every bind method.
     */
    private Context context;
    private LayoutInflater inflater;

    public MenuAdapter(Context context, ArrayList<HomeMenuItem> datas) {
        super(datas);
        this.context = context;
        // The inflater is created once here and reused by onCreateViewHolder.
        inflater = LayoutInflater.from(this.context);
    }

    @Override
    public int getItemViewType(int position) {
        // Items are cast to MenuItem, so the list must hold only MenuItem instances; the default
        // of 2 covers ACCOUNT.
        MenuItem menuItem = (MenuItem) getItem(position);
        int type = 2;
        switch (menuItem.type) {
            case HEADER:
                type = 0;
                break;
            case ITEM:
                type = 1;
                break;
        }
        return type;
    }

    @Override
    protected boolean isSelectable(String key) {
        // findItem's result is cast and dereferenced, so the key must match an existing item; only
        // headers are unselectable.
        MenuItem item = (MenuItem) findItem(key);
        return item.type != MenuItem.MenuItemType.HEADER;
    }

    @Override
    public void onBindSelected(RecyclerView.ViewHolder holder, int position) {
        // Headers get no extra styling when selected; item rows and account rows are restyled.
        switch (getItemViewType(position)) {
            case 0:
                break;
            case 1:
                bindItemView(holder, position);
                break;
            case 2:
                bindAccountView(holder, position);
                break;
        }
    }

    private void bindItemView(RecyclerView.ViewHolder holder, int position) {
        MenuItem menuItem = (MenuItem) getItem(position);
        MenuAdapter.ItemViewHolder itemViewHolder = (MenuAdapter.ItemViewHolder) holder;
        // The version row is found by comparing its resolved title text with menu_version and is
        // never highlighted; every other item gets the selected icon and the highlight text
        // colour.
        if (!context.getString(menuItem.titleRes).equals(context.getString(R.string.menu_version))) {
            itemViewHolder.icon.setImageResource(menuItem.selectedIconRes);
            itemViewHolder.title.setTextColor(context.getResources().getColor(R.color.bg_below_text_controller_clicked));
        }
    }

    private void bindAccountView(RecyclerView.ViewHolder holder, int position) {
        MenuItem menuItem = (MenuItem) getItem(position);
        AccountViewHolder accountViewHolder = (AccountViewHolder) holder;
        // Applies the selected icon, title and highlight colours, then lets updateAccountInfo set
        // the final title and subtitle.
        accountViewHolder.icon.setImageResource(menuItem.selectedIconRes);
        accountViewHolder.title.setText(holder.itemView.getContext().getString(menuItem.titleRes));
        accountViewHolder.title.setTextColor(context.getResources().getColor(R.color.bg_below_text_controller_clicked));
        accountViewHolder.subtitle.setTextColor(context.getResources().getColor(R.color.bg_below_text_controller_clicked));
        // Runs last so that, when logged in, its account name replaces the title set above.
        updateAccountInfo(holder, position);
    }

    private void updateAccountInfo(RecyclerView.ViewHolder holder, int position) {
        MenuItem menuItem = (MenuItem) getItem(position);
        AccountViewHolder accountViewHolder = (AccountViewHolder) holder;
        // When logged in, the subtitle is shown as the Vxu label plus account.Vcoin, for example
        // "<label>: 120", and the title becomes account.sdkName. When logged out, the title is
        // reset and the subtitle hidden, which keeps a reused holder from showing stale account
        // data.
        if (AccountManager.getInstance().isLoggedIn()) {
            accountViewHolder.subtitle.setVisibility(View.VISIBLE);
            accountViewHolder.title.setText(AccountManager.getInstance().account.sdkName);
            accountViewHolder.subtitle.setText(context.getString(R.string.Vxu_label) + ": " + AccountManager.getInstance().account.Vcoin);
        } else {
            accountViewHolder.title.setText(holder.itemView.getContext().getString(menuItem.titleRes));
            accountViewHolder.subtitle.setVisibility(View.GONE);
        }
    }

    @Override
    public void onBindUnselected(RecyclerView.ViewHolder holder, int position) {
        switch (getItemViewType(position)) {
            case 0:
                // A header hides its leading icon and divider, puts iconRes in the trailing slot,
                // and uses white text on the highlight background.
                MenuItem mheaderenuItem = (MenuItem) getItem(position);
                HeaderViewHolder headerViewHolder = (HeaderViewHolder) holder;
                headerViewHolder.title.setText(holder.itemView.getContext().getString(mheaderenuItem.titleRes));
                headerViewHolder.title.setTextColor(context.getResources().getColor(R.color.white));
                headerViewHolder.icon.setVisibility(View.GONE);
                headerViewHolder.nextIcon.setImageResource(mheaderenuItem.iconRes);
                headerViewHolder.contentContainer.setBackgroundColor(context.getResources().getColor(R.color.bg_below_text_controller_clicked));
                headerViewHolder.divider.setVisibility(View.GONE);
                break;
            case 1:
                MenuItem menuItem = (MenuItem) getItem(position);
                MenuAdapter.ItemViewHolder itemViewHolder = (MenuAdapter.ItemViewHolder) holder;
                // The version row hides its arrow and appends the app version name to its title,
                // for example "<version label> 1.2.0"; its text colour is not set here.
                if (context.getString(menuItem.titleRes).equals(context.getString(R.string.menu_version))) {
                    itemViewHolder.nextIcon.setVisibility(View.GONE);
                    itemViewHolder.title.setText(holder.itemView.getContext().getString(menuItem.titleRes) + " " + AppUtils.getVersionName(context));
                } else {
                    itemViewHolder.nextIcon.setVisibility(View.VISIBLE);
                    itemViewHolder.title.setText(holder.itemView.getContext().getString(menuItem.titleRes));
                    itemViewHolder.title.setTextColor(context.getResources().getColor(R.color.text_controller));
                    // The logout row also hides its arrow.
                    if (context.getString(menuItem.titleRes).equals(context.getString(R.string.menu_logout)))
                        itemViewHolder.nextIcon.setVisibility(View.GONE);
                }
                itemViewHolder.icon.setImageResource(menuItem.iconRes);
                break;
            case 2:
                MenuItem menuItem2 = (MenuItem) getItem(position);
                AccountViewHolder accountViewHolder = (AccountViewHolder) holder;
                // An account row never shows the arrow; its text colours are reset to the normal
                // colour before updateAccountInfo fills in the text.
                accountViewHolder.nextIcon.setVisibility(View.GONE);
                accountViewHolder.icon.setImageResource(menuItem2.iconRes);
                accountViewHolder.title.setText(holder.itemView.getContext().getString(menuItem2.titleRes));
                accountViewHolder.title.setTextColor(context.getResources().getColor(R.color.text_controller));
                accountViewHolder.subtitle.setTextColor(context.getResources().getColor(R.color.text_controller));
                updateAccountInfo(holder, position);
                break;
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // A view type outside 0 to 2 returns null.
        RecyclerView.ViewHolder viewHolder = null;
        View viewGroup = null;
        switch (viewType) {
            case 0:
                // All three types share one layout; the holders differ only in which of its views
                // they look up.
                viewGroup = inflater.inflate(R.layout.gaba_item_menu_item, parent, false);
                viewHolder = new HeaderViewHolder(viewGroup);
                break;
            case 1:
                viewGroup = inflater.inflate(R.layout.gaba_item_menu_item, parent, false);
                viewHolder = new ItemViewHolder(viewGroup);
                break;
            case 2:
                viewGroup = inflater.inflate(R.layout.gaba_item_menu_item, parent, false);
                viewHolder = new AccountViewHolder(viewGroup);
                break;
        }
        return viewHolder;
    }

    /**
     * Caches the title, the leading icon and the trailing arrow that plain item rows restyle.
     */
    public static class ItemViewHolder extends RecyclerView.ViewHolder {
        private TextView title;
        private ImageView icon, nextIcon;

        public ItemViewHolder(View view) {
            super(view);
            title = (TextView) view.findViewById(R.id.gaba_item_menu_content);
            icon = (ImageView) view.findViewById(R.id.gaba_item_menu_icon);
            nextIcon = (ImageView) view.findViewById(R.id.gaba_item_menu_next);
        }
    }

    /**
     * Adds the gaba_item_menu_desc subtitle that updateAccountInfo uses for the balance.
     */
    public static class AccountViewHolder extends RecyclerView.ViewHolder {
        private TextView title;
        private TextView subtitle;
        private ImageView icon, nextIcon;

        public AccountViewHolder(View view) {
            super(view);
            title = (TextView) view.findViewById(R.id.gaba_item_menu_content);
            subtitle = (TextView) view.findViewById(R.id.gaba_item_menu_desc);
            icon = (ImageView) view.findViewById(R.id.gaba_item_menu_icon);
            nextIcon = (ImageView) view.findViewById(R.id.gaba_item_menu_next);
        }
    }

    /**
     * Also caches the content container and divider, so the header can recolour its background and
     * hide the line.
     */
    public static class HeaderViewHolder extends RecyclerView.ViewHolder {
        private TextView title;
        private ImageView icon, nextIcon;
        private View contentContainer, divider;

        public HeaderViewHolder(View view) {
            super(view);
            title = (TextView) view.findViewById(R.id.gaba_item_menu_content);
            icon = (ImageView) view.findViewById(R.id.gaba_item_menu_icon);
            nextIcon = (ImageView) view.findViewById(R.id.gaba_item_menu_next);
            contentContainer = view.findViewById(R.id.view_content);
            divider = view.findViewById(R.id.gaba_item_menu_line);
        }
    }
}
