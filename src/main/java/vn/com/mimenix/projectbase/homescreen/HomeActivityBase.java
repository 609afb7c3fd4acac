package vn.com.mimenix.projectbase.homescreen;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.widget.Toolbar;
import android.view.View;

import vn.com.mimenix.projectbase.ActivitiBase;
import vn.com.mimenix.projectbase.BaseFragment;
import vn.com.mimenix.projectbase.R;
import vn.com.mimenix.projectbase.gcm.GcmRegistrar;
import vn.com.mimenix.projectbase.util.BundleKeys;
import vn.com.mimenix.projectbase.util.FragmentReplacer;

/**
 * The base class for the project home activity that contains navigation drawer.
 */
public abstract class HomeActivityBase extends ActivitiBase implements
		NavigationDrawerFragment.NavigationCallbacks {
	/**
	 * The toolbar to display navigation drawer and handle back navigation.
	 */
	protected Toolbar toolbar;
	/**
	 * The navigation drawer fragment.
	 */
	protected NavigationDrawerFragment navigationDrawer;
	/**
	 * Cleared only on the force-kill restart path; isHome() returns it, so a dying instance stops
	 * reporting itself as home.
	 */
	private boolean backAllowed = true;
	/**
	 * Runs after every back stack push or pop, so the drawer indicator and lock state follow the
	 * top entry before subclasses see the new fragment.
	 */
	private FragmentManager.OnBackStackChangedListener backStackListener = new FragmentManager.OnBackStackChangedListener() {
		@Override
		public void onBackStackChanged() {
			updateNavigationState();
			Fragment current = getSupportFragmentManager().findFragmentById(
					getContainerId());
			onFragmentChanged(current);
		}
	};
	private View.OnClickListener navigationClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			// While the current fragment is refreshing, the toolbar navigation button does nothing
			// at all.
			if (shouldHandleBack())
				return;
			// In a sub screen the button acts as Up and pops one entry; on a home entry it toggles
			// the drawer instead.
			if (isInSubScreen()) {
				getSupportFragmentManager().popBackStack();
				updateNavigationState();
			} else {
				if (navigationDrawer.isDrawerOpen()) {
					navigationDrawer.closeDrawer();
				} else {
					navigationDrawer.openDrawer();
				}
				navigationDrawer.drawerToggle.syncState();
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// A saved state carrying FORCE_KILL means the process was recreated; this instance
		// launches a fresh home intent and finishes without building any views.
		if (savedInstanceState != null
				&& savedInstanceState.getBoolean(BundleKeys.FORCE_KILL)) {
			// Restart the activity with a fresh intent and close this instance.
			Intent intent = createRestartIntent();
			intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
			startActivity(intent);
			// Marks the activity destroyed so NavigationDrawerFragment.initViews skips view setup
			// if it still runs.
			destroyed = true;
			backAllowed = false;
			// Remove all fragments.
			getSupportFragmentManager().popBackStack(null,
					FragmentManager.POP_BACK_STACK_INCLUSIVE);
			finish();
			return;
		}
		// Everything below needs the layout; the early return above skips it, so no field set here
		// can be relied on after a force kill.
		setContentView(R.layout.activity_home_base);

		// Init Navigation drawer
		navigationDrawer = createNavigationDrawer();
		FragmentReplacer drawerReplacer = new FragmentReplacer(R.id.navigation_drawer,
				getSupportFragmentManager(), navigationDrawer);
		drawerReplacer.disallowAddToBackStack();
		drawerReplacer.commit();

		// toolbar is still null at this call, because it is looked up a few lines further down;
		// the drawer toggle is built without it.
		navigationDrawer.setUp(R.id.navigation_drawer,
				(DrawerLayout) findViewById(R.id.drawer_layout), toolbar, this);

		// Needs drawerToggle, which setUp creates, so it must stay after setUp.
		updateNavigationState();
		// Init tool bar
		toolbar = (Toolbar) findViewById(R.id.toolbar);
		// Set the actionbar to the toolbar
		setSupportActionBar(toolbar);
		getSupportActionBar().setDisplayHomeAsUpEnabled(true);

		getSupportFragmentManager().addOnBackStackChangedListener(
				backStackListener);
		// Handle back navigation.
		toolbar.setNavigationOnClickListener(navigationClickListener);
		// Handle back press (back key).
		setBackPressHandlers(this, navigationDrawer);
	}

	/**
	 * Replace the fragment with new fragment.
	 *
	 * @param newFragment
	 *            The new fragment
	 * @param args
	 *            The arguments of the new fragment
	 * @param addBackStack
	 *            {@code true} to tag the transaction as a home screen entry.
	 */
	protected void replaceFragment(Fragment newFragment, Bundle args,
			boolean addBackStack) {
		// A matching fragment of the same class may absorb the new arguments in
		// handleBackPress(args); returning true there skips the transaction.
		Fragment oldFragment = getSupportFragmentManager().findFragmentById(getContainerId());

		// Do not replace fragment if old and new fragments are the same.
		if (oldFragment != null && oldFragment instanceof BaseFragment
				&& oldFragment.getClass() == newFragment.getClass()
				&& ((BaseFragment) oldFragment).handleBackPress(args)) {
			return;
		}
		// The tag gets the "Home_screen" prefix only when the transaction is added to the back
		// stack, so isHomeEntry recognises those entries. For example, com.x.Feed becomes
		// "Home_screenFeed" with the full class name.
		FragmentReplacer replacer = new FragmentReplacer(getContainerId(),
				getSupportFragmentManager(), newFragment)
				.setArguments(args)
				.setTag((addBackStack ? "Home_screen" : "")
						+ newFragment.getClass().getName())
				.setTransition(FragmentReplacer.TransitionMode.REPLACE);
		// Without a back stack entry, isInSubScreen ignores this screen and looks at whatever
		// entry is already on top.
		if (!addBackStack) {
			replacer.disallowAddToBackStack();
		}
		replacer.commit();
	}

	/**
	 * Display the specified fragment as a home screen entry.
	 *
	 * @param newFragment
	 *            The fragment to display.
	 * @param args
	 *            The arguments for the fragment.
	 */
	public void showFragment(Fragment newFragment, Bundle args) {
		replaceFragment(newFragment, args, true);
	}

	@Override
	protected boolean isForceKillHandled() {
		return true;
	}

	/**
	 * Update the navigation drawer if needed.
	 */
	public void updateNavigationState() {
		// With an empty back stack the activity counts as being on a home screen, so the drawer
		// stays unlocked.
		boolean inSubScreen = isInSubScreen();
		navigationDrawer.drawerToggle.setDrawerIndicatorEnabled(!inSubScreen);
		if (inSubScreen) {
			navigationDrawer.lockDrawer();
		} else {
			navigationDrawer.unlockDrawer();
		}
	}

	/**
	 * Check if the home activity in the sub screen (back navigation available)
	 * or not.
	 * 
	 * @return {@code true} to indicate that the current screen is sub screen,
	 *         return {@code false} otherwise.
	 */
	public boolean isInSubScreen() {
		int lastIndex = getSupportFragmentManager().getBackStackEntryCount() - 1;
		return lastIndex >= 0
				&& !isHomeEntry(getSupportFragmentManager().getBackStackEntryAt(
						lastIndex));
	}

	/**
	 * Check if the back stack entry is the home screen (no back navigation)
	 * 
	 * @param entry
	 *            The back stack entry to check
	 * @return {@code true} to indicate that the back stack entry is home screen
	 */
	protected boolean isHomeEntry(FragmentManager.BackStackEntry entry) {
		// Throws NullPointerException if an entry was pushed with a null name; every entry on the
		// stack needs a name.
		return entry.getName().startsWith("Home_screen");
	}

	/**
	 * Get the main container id.
	 * 
	 * @return The component id of main container.
	 */
	public int getContainerId() {
		return R.id.container;
	}

	@Override
	protected boolean isHome() {
		// Reports home status from backAllowed, which is false only after a force-kill restart.
		return backAllowed;
	}

	// Handle back press for the current fragment or pop the back stack when needed.
	@Override
	public boolean handleBackPress() {
		boolean blocked = false;
		Fragment currentFragment = getSupportFragmentManager().findFragmentById(getContainerId());
		// A blocked fragment consumes the back press without popping anything. Otherwise one pop
		// happens only in a sub screen, and on a home entry back is left unhandled.
		if (currentFragment != null && currentFragment instanceof BaseFragment
				&& ((BaseFragment) currentFragment).isBlocked()) {
			blocked = true;
		} else if (isInSubScreen()) {
			getSupportFragmentManager().popBackStack();
			blocked = true;
		}
		return blocked;
	}

	@Override
	public boolean shouldHandleBack() {
		Fragment currentFragment = getSupportFragmentManager().findFragmentById(getContainerId());
		return currentFragment != null
				&& currentFragment instanceof BaseFragment
				&& ((BaseFragment) currentFragment).isRefreshing();
	}

	/**
	 * Invoked when there is change in current fragment, implement to support
	 * customize frontend for current fragment (title for example).
	 * 
	 * @param currentFragment
	 *            The fragment currently shown in the main container.
	 */
	protected abstract void onFragmentChanged(Fragment currentFragment);

	/**
	 * Create the navigation drawer fragment.
	 *
	 * @return The navigation drawer.
	 */
	protected abstract NavigationDrawerFragment createNavigationDrawer();

	@Override
	protected GcmRegistrar getGcmManager() {
		// The home screen registers no GCM manager.
		return null;
	}

	protected abstract Intent createRestartIntent();
}
