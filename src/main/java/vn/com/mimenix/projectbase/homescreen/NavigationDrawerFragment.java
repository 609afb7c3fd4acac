package vn.com.mimenix.projectbase.homescreen;

import android.app.Activity;
import android.content.res.Configuration;
import android.os.Bundle;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.ActionBarDrawerToggle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import java.util.Stack;

import vn.com.mimenix.projectbase.ActivitiBase;
import vn.com.mimenix.projectbase.BaseFragment;
import vn.com.mimenix.projectbase.R;

/**
 * The base class for navigation drawer.
 */
public abstract class NavigationDrawerFragment extends BaseFragment implements
		HomeMenuAdapter.SelectionListener, BackPressHandler {
	/**
	 * The toggle to handle drawer actions.
	 */
	public ActionBarDrawerToggle drawerToggle;
	/**
	 * The back stack for back navigation.
	 */
	protected Stack<String> backStack = new Stack<String>();
	/**
	 * The navigation drawer layout.
	 */
	private DrawerLayout drawerLayout;
	/**
	 * The callbacks to listen to navigation item selection.
	 */
	private NavigationCallbacks callbacks;
	/**
	 * The view to hold drawer widget.
	 */
	private View drawerView;
	/**
	 * The recycler view to display navigation items.
	 */
	private RecyclerView menuList;
	/**
	 * The adapter for navigation items.
	 */
	protected HomeMenuAdapter adapter;
	/**
	 * The pending item to display after the navigation drawer is closed
	 */
	private HomeMenuItem pendingItem = null;

	/**
	 * Refresh the navigation items in the tree menu.
	 */
	public void refreshAdapter() {
		// Remembers the selection so the rebuilt adapter highlights the same key. An empty or null
		// key is not restored.
		String selectedName = null;
		if (adapter != null)
			selectedName = adapter.selectedKey;
		adapter = createAdapter();
		if (adapter != null) {
			// Setting the first adapter with setAdapter and later ones with swapAdapter keeps the
			// existing views for recycling.
			if (menuList.getAdapter() == null)
				menuList.setAdapter(adapter);
			else
				menuList.swapAdapter(adapter, true);
			if (!TextUtils.isEmpty(selectedName)) {
				adapter.selectedKey = selectedName;
				adapter.notifyDataSetChanged();
			}
			if (adapter != null)
				adapter.setSelectionListener(this);
		}
	}

	@Override
	public void onItemSelected(HomeMenuItem item, boolean manual) {
		if (manual) {
			// Only user selections are pushed; selections made while going back pass false so
			// nothing is pushed twice.
			backStack.push(item.getKey());
		}
		// When the drawer is open, the item is delivered from onDrawerClosed so the new screen
		// opens only after the drawer has closed.
		if (drawerLayout == null || !drawerLayout.isDrawerOpen(drawerView)) {
			// Drawer is missing or already closed.
			if (callbacks != null)
				callbacks.onItemChosen(item);
			return;
		}

		pendingItem = item;
		drawerLayout.closeDrawer(drawerView);
	}

	@Override
	public void onSelectionRejected() {
		if (drawerLayout != null) {
			drawerLayout.closeDrawer(drawerView);
		}
	}

	@Override
	public boolean handleBackPress() {
		// Keeps at least one key; the entry left on top after the pop is re-selected without being
		// pushed again.
		if (backStack.size() > 1) {
			// Pops a fragment only when more than one back stack entry exists, so the first entry
			// is never removed here.
			if (getActivity().getSupportFragmentManager().getBackStackEntryCount() > 1)
				getActivity().getSupportFragmentManager().popBackStack();
			backStack.pop();
			// findItem returns null if the key is no longer in the list, and select then throws
			// NullPointerException.
			adapter.select(adapter.findItem(backStack.peek()), false);
			return true;
		}
		return false;
	}

	@Override
	public boolean isRefreshing() {
		return false;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// Indicate that this fragment would like to influence the set of
		// actions in the action bar.
		setHasOptionsMenu(true);
	}

	@Override
	protected int getLayoutResId() {
		return R.layout.base_fragment_navigation_drawer;
	}

	@Override
	protected void initViews() {
		// Skipped on the force-kill restart, since that activity finishes without setting up its
		// views.
		if (!getBaseActivity().destroyed) {
			menuList = (RecyclerView) rootView.findViewById(R.id.listmenu);
			// Improve performance
			menuList.setHasFixedSize(true);
			menuList.setLayoutManager(new LinearLayoutManager(getActivity()));
			refreshAdapter();
		}
	}

	/**
	 * Check if the drawer is opened or not.
	 * 
	 * @return {@code true} if the drawer is opened, {@code false} otherwise.
	 */
	public boolean isDrawerOpen() {
		return drawerLayout != null && drawerLayout.isDrawerOpen(drawerView);
	}

	/**
	 * Create the navigation drawer menu adapter.
	 * 
	 * @return The navigation drawer menu adapter.
	 */
	protected abstract HomeMenuAdapter createAdapter();

	/**
	 * Setup and initiate navigation drawer.
	 *
	 * @param fragContainerId
	 *            The component id of the navigation container.
	 * @param drawerLayout
	 *            The navigation drawer layout.
	 * @param toolbar
	 *            The toolbar of the HomeActivityBase.
	 * @param activity
	 *            The activity that hosts the drawer.
	 */
	public void setUp(int fragContainerId, DrawerLayout drawerLayout,
			Toolbar toolbar, final ActivitiBase activity) {
		drawerView = activity.findViewById(fragContainerId);
		this.drawerLayout = drawerLayout;
		this.drawerLayout.setDrawerShadow(R.drawable.drawer_shadow,
				Gravity.START);

		drawerToggle = new ActionBarDrawerToggle(activity, this.drawerLayout,
				toolbar, R.string.navigation_drawer_open,
				R.string.navigation_drawer_close) {
			@Override
			public void onDrawerClosed(View drawerView) {
				super.onDrawerClosed(drawerView);
				// Callbacks may arrive after the fragment is detached; the work needs an attached
				// activity.
				if (!isAdded()) {
					return;
				}
				activity.supportInvalidateOptionsMenu();
				if (pendingItem != null) {
					if (callbacks != null)
						callbacks.onItemChosen(pendingItem);
					pendingItem = null;
				}
			}

			@Override
			public void onDrawerOpened(View drawerView) {
				super.onDrawerOpened(drawerView);
				if (!isAdded()) {
					return;
				}
				activity.supportInvalidateOptionsMenu();// calls
				// onPrepareOptionsMenu()

				// Hide the Soft keyboard.
				InputMethodManager imm = (InputMethodManager) activity
						.getSystemService(Activity.INPUT_METHOD_SERVICE);
				if (imm != null) {
					imm.hideSoftInputFromWindow(activity.getWindow()
							.getDecorView().getWindowToken(), 0);
				}
			}
		};

		// Sync the toggle state once the drawer layout has been laid out.
		this.drawerLayout.post(new Runnable() {
			@Override
			public void run() {
				drawerToggle.syncState();
			}
		});

		this.drawerLayout.setDrawerListener(drawerToggle);
	}

	/**
	 * Lock the navigation drawer.
	 */
	public void lockDrawer() {
		drawerLayout.closeDrawers();
		drawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED);
	}

	/**
	 * Unlock the navigation drawer.
	 */
	public void unlockDrawer() {
		drawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_UNLOCKED);
	}

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		// The host activity has to implement NavigationCallbacks; otherwise attaching fails with a
		// clearer message.
		try {
			callbacks = (NavigationCallbacks) activity;
		} catch (ClassCastException e) {
			throw new ClassCastException(
					"Activity must implement NavigationDrawerCallbacks.");
		}
	}

	@Override
	public void onDetach() {
		// Cleared so that a drawer closing after detach never calls into an old activity.
		callbacks = null;
		super.onDetach();
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		// Forward the new configuration the drawer toggle component.
		if (drawerToggle != null)
			drawerToggle.onConfigurationChanged(newConfig);
	}

	/**
	 * Close the navigation drawer.
	 */
	public void closeDrawer() {
		drawerLayout.closeDrawers();
	}

	/**
	 * Open the navigation drawer.
	 */
	public void openDrawer() {
		drawerLayout.openDrawer(drawerView);
	}

	/**
	 * Callbacks interface that all activities using this fragment must
	 * implement.
	 */
	public static interface NavigationCallbacks {
		/**
		 * Called when an item in the navigation drawer is selected.
		 *
		 * @param item
		 *            The selected navigation item.
		 */
		void onItemChosen(HomeMenuItem item);
	}
}
