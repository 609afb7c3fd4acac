package vn.com.mimenix.projectbase.homescreen;

import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;

import java.util.ArrayList;

/**
 * Adapter for RecyclerView navigation drawer items.
 */
public abstract class HomeMenuAdapter extends
		RecyclerView.Adapter {
	/**
	 * The selection listener.
	 */
	protected SelectionListener listener;
	/**
	 * The selected named key String of current navigation item.
	 */
	protected String selectedKey;
	/**
	 * The navigation item list.
	 */
	protected ArrayList<HomeMenuItem> items;

	/**
	 * Create {@code HomeMenuAdapter} with the supplied menu item list.
	 *
	 * @param items
	 *            The supplied menu item list.
	 */
	public HomeMenuAdapter(ArrayList<HomeMenuItem> items) {
		// A null list becomes empty, so getItemCount and the loops never see null. A non-null list
		// is kept as passed, not copied.
		this.items = (items == null) ? new ArrayList<HomeMenuItem>() : items;
	}

	/**
	 * Get the menu item at the position.
	 *
	 * @param position
	 *            The item position.
	 * @return The menu item with the specified position.
	 */
	public HomeMenuItem getItem(int position) {
		// An out-of-range position is caught here and returns null instead of throwing, so callers
		// must check for null.
		try {
			return items.get(position);
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
	}

	@Override
	public int getItemCount() {
		return items.size();
	}

	@Override
	public void onBindViewHolder(RecyclerView.ViewHolder holder,
			final int position) {
		// Compares by key with TextUtils.equals, so a null selectedKey matches only an item whose
		// key is null.
		if (TextUtils.equals(selectedKey, items.get(position).getKey())) {
			onBindSelected(holder, position);
		} else {
			onBindUnselected(holder, position);
		}
		holder.itemView.setClickable(true);
		holder.itemView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The position is captured at bind time; if the list changes without a rebind, a
				// click can select the wrong item or go out of range.
				select(items.get(position), true);
			}
		});
	}

	/**
	 * Select an item.
	 * 
	 * @param item
	 *            The selected menu item.
	 * @param manual
	 *            {@code true} to indicate that selection is made manually whereas
	 *            {@code false} if selection is made automatically.
	 */
	public void select(HomeMenuItem item, boolean manual) {
		// Re-selecting the current key or choosing a non-selectable key reports
		// onSelectionRejected instead. A null item or null key throws NullPointerException here.
		if (!item.getKey().equals(selectedKey) && isSelectable(item.getKey())) {
			selectedKey = item.getKey();
			notifyDataSetChanged();
			if (listener != null)
				listener.onItemSelected(item, manual);
		} else if (listener != null) {
			listener.onSelectionRejected();
		}
	}

	/**
	 * Set the selection listener.
	 * @param listener The selection listener to set
	 */
	public void setSelectionListener(SelectionListener listener) {
		this.listener = listener;
	}

	/**
	 * Invoked when {@code ViewHolder} is bounded to an unselected item view at
	 * the specified position.
	 *
	 * @param holder
	 *            The View holder to bind
	 * @param position
	 *            The position of bounded item
	 */
	public abstract void onBindUnselected(RecyclerView.ViewHolder holder,
			int position);

	/**
	 * Invoked when {@code ViewHolder} is bounded to the selected item view at
	 * the specified position.
	 *
	 * @param holder
	 *            The View holder to bind
	 * @param position
	 *            The position of bounded item
	 */
	public abstract void onBindSelected(RecyclerView.ViewHolder holder,
			int position);

	/**
	 * Check of the item with the specified key is selectable or not.
	 *
	 * @param key
	 *            The named key of the item
	 * @return {@code true} if the item is selectable, {@code false} otherwise
	 */
	protected abstract boolean isSelectable(String key);

	/**
	 * Returns the first item whose key matches, or null if none does; a null key matches an item
	 * whose key is null.
	 */
	public HomeMenuItem findItem(String key) {
		for (int i = 0; i < items.size(); i++) {
			if (TextUtils.equals(items.get(i).getKey(), key)) {
				return items.get(i);
			}
		}
		return null;
	}

	public interface SelectionListener {
		void onItemSelected(HomeMenuItem item, boolean manual);

		void onSelectionRejected();
	}
}
