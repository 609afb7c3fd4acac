/*
 * Runs the home screen: three tabs that swap content inside content_home_base, plus a slide pager
 * that moves forward on its own. initViews finds the views, starts an asynchronous slide request
 * and shows the home tab. The request callback builds the pager and starts SlideTimer, which calls
 * onTick again and again. onResume registers broadcast receivers for keyboard, status-bar, tab and
 * sticky-detail events, and onPause unregisters the same set. Switching tabs first pops every
 * fragment the activity has stacked, then replaces the tab content and updates the selection flags
 * and underline indicators.
 */
package gaba.game.mimenix.com.vn.gaba.screenHome;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.support.v4.app.Fragment;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.TextView;

import com.google.gson.Gson;

import gaba.game.mimenix.com.vn.gaba.GabaHomeActivity;
import gaba.game.mimenix.com.vn.gaba.R;
import gaba.game.mimenix.com.vn.gaba.adapter.SlidePagerAdapter;
import gaba.game.mimenix.com.vn.gaba.account.AccountManager;
import gaba.game.mimenix.com.vn.gaba.base.NetworkBaseFragment;
import gaba.game.mimenix.com.vn.gaba.detail.ItemDetailFragment;
import gaba.game.mimenix.com.vn.gaba.request.SlideListRequest;
import gaba.game.mimenix.com.vn.gaba.object.GabaSlideObject;
import gaba.game.mimenix.com.vn.gaba.screenGP.GpTabFragment;
import gaba.game.mimenix.com.vn.gaba.screenGift.GiftTabFragment;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import vn.com.mimenix.projectbase.customview.VegaPageIndicatorV1;
import vn.com.mimenix.projectbase.network.ApiResponse;
import vn.com.mimenix.projectbase.util.FragmentReplacer;

public class HomeBaseFragment extends NetworkBaseFragment implements SlideTimer.Listener {

    private LocalBroadcastManager localBroadcastManager;
    /**
     * Holds the receivers created in onResume. onPause unregisters them and clears the list, so
     * the next onResume registers new receivers without duplicates.
     */
    private ArrayList<BroadcastReceiver> localReceivers = new ArrayList<>();
    private TextView homeTab;
    private TextView giftcodeTab;
    private TextView gpTab;
    private View homeLayout;
    private View giftcodeLayout;
    private View gpLayout;
    private TextView homeIndicatorBelow;
    private TextView giftcodeIndicatorBelow;
    private TextView gpIndicatorBelow;
    /**
     * These three flags track which underline is shown. updateTabSelection is the only place that
     * sets them. All three are false after a "status bar change" broadcast, which is the state the
     * status-bar-resume receiver waits for.
     */
    private boolean homeSelected;
    private boolean giftcodeSelected;
    private boolean gpSelected;

    private VegaPageIndicatorV1 pageIndicator;
    private ViewPager viewPager;
    private SlidePagerAdapter slideAdapter;
    /**
     * Index of the middle slide, used as the pager's first page.
     */
    private int startPosition;
    private SlideTimer slideTimer;
    /**
     * Parsed from a string resource and handed to SlideTimer.start, which uses it as the message
     * delay in milliseconds.
     */
    private int slideTimeSec;
    private int currentSlide = 0;
    /**
     * Filled by the slide request callback. onTick reads its size to decide when to wrap.
     */
    private ArrayList<GabaSlideObject> slideObjects;

    /**
     * Field receivers are reused across resumes. onResume registers them directly instead of
     * through registerLocalReceiver, so onPause has to unregister them explicitly as well.
     */
    private BroadcastReceiver homeTabReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            switchTab("action main tabs game");
        }
    };
    private BroadcastReceiver gpTabReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            switchTab("action main tabs gp");
        }
    };

    @Override
    protected int getLayoutResId() {
        return R.layout.gaba_fragment_home_base;
    }

    @Override
    protected void initViews() {
        // The manager must exist before onResume registers receivers and before onPause
        // unregisters them.
        localBroadcastManager = LocalBroadcastManager.getInstance(getActivity());
        // The timer is created before loadSlides, because the request callback calls
        // slideTimer.start.
        slideTimer = new SlideTimer();
        // Integer.valueOf throws NumberFormatException if the resource text is not a whole number.
        slideTimeSec = Integer.valueOf(getString(R.string.gaba_slide_time_sec));
        homeIndicatorBelow = (TextView) rootView.findViewById(R.id.menu_controller_home_below);
        giftcodeIndicatorBelow = (TextView) rootView.findViewById(R.id.menu_controller_giftcode_below);
        gpIndicatorBelow = (TextView) rootView.findViewById(R.id.menu_controller_gp_below);
        homeLayout = rootView.findViewById(R.id.menu_controller_home_layout);
        giftcodeLayout = rootView.findViewById(R.id.menu_controller_giftcode_layout);
        gpLayout = rootView.findViewById(R.id.menu_controller_gp);
        viewPager = (ViewPager) rootView.findViewById(R.id.view_pager_layout);
        pageIndicator = (VegaPageIndicatorV1) rootView.findViewById(R.id.view_indicator_layout);
        loadSlides();
        // showHomeTab only needs the indicator views, which are found above. The tab TextViews
        // configured by initTabs are not needed for it.
        showHomeTab();
        initTabs();
        // Each click goes through switchTab, so fragments stacked over the tabs are removed before
        // the content is replaced.
        homeLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                switchTab("action main tabs game");
            }
        });
        giftcodeLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                switchTab("action main tabs giftcode");
            }
        });
        gpLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                switchTab("action main tabs gp");
            }
        });
    }

    private void initTabs() {
        homeTab = (TextView) rootView.findViewById(R.id.menu_controller_home);
        giftcodeTab = (TextView) rootView.findViewById(R.id.menu_controller_giftcode);
        gpTab = (TextView) rootView.findViewById(R.id.menu_controller_gp);
        // Sets only a left icon. The three zeros mean no top, right or bottom drawable.
        homeTab.setCompoundDrawablesWithIntrinsicBounds(R.drawable.img_tabbar_game_icon, 0, 0, 0);
        giftcodeTab.setCompoundDrawablesWithIntrinsicBounds(R.drawable.img_tabbar_gift_icon, 0, 0, 0);
        gpTab.setCompoundDrawablesWithIntrinsicBounds(R.drawable.img_tabbar_gp_icon, 0, 0, 0);
        homeTab.setCompoundDrawablePadding(4);
        giftcodeTab.setCompoundDrawablePadding(4);
        gpTab.setCompoundDrawablePadding(4);
    }

    /**
     * Builds the pager and starts the page in the middle: 5 slides give startPosition 2, and an
     * empty list gives 0. The timer starts only after the adapter is set, so onTick always has a
     * pager to move.
     */
    private void setupSlides(ArrayList<GabaSlideObject> slideObjects) {
        startPosition = slideObjects.size() / 2;
        slideAdapter = new SlidePagerAdapter(getChildFragmentManager(), slideObjects);
        viewPager.setAdapter(slideAdapter);
        viewPager.setCurrentItem(startPosition);
        pageIndicator.setItemDrawable(R.drawable.gaba_indicator_custom_layout);
        pageIndicator.setItemMargin(getActivity().getResources().getInteger(R.integer.gaba_space_slide));
        pageIndicator.setViewPager(viewPager);
        slideTimer.start(slideTimeSec, this);
    }

    /**
     * The list is reset before the request is sent. onResult calls setupSlides in every case: on
     * failure the list is empty, and if parsing fails partway the list keeps the slides parsed
     * before the error.
     */
    private void loadSlides() {
        slideObjects = new ArrayList<>();
        new SlideListRequest(getActivity(),
                AccountManager.getInstance().getAccessToken(),
                this) {
            @Override
            protected void onFinish() {}

            @Override
            protected void onResult(boolean success, String message, ApiResponse response) {
                if (success) {
                    JSONArray jsonArray = null;
                    try {
                        // Throws JSONException if the "slides" key is missing or is not an array.
                        // The catch block then leaves the list as it is.
                        jsonArray = new JSONObject(response.data).getJSONArray("slides");
                        JSONObject jsonObject;
                        if (jsonArray != null) {
                            for (int i = 0; i < jsonArray.length(); i++) {
                                jsonObject = jsonArray.getJSONObject(i);
                                // Each array element is turned back into a string and mapped onto
                                // GabaSlideObject by Gson.
                                slideObjects.add(new Gson().fromJson(jsonObject.toString(), GabaSlideObject.class));
                            }
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
                setupSlides(slideObjects);
            }
        };
    }

    /**
     * Moves forward one page and wraps at the end. With 3 slides, page 1 goes to 2 and page 2 goes
     * to 0. With no slides, size - 1 is -1, so the pager is set to 0.
     */
    @Override
    public void onTick() {
        if (viewPager.getCurrentItem() < slideObjects.size() - 1) {
            currentSlide = viewPager.getCurrentItem() + 1;
        } else {
            currentSlide = 0;
        }
        viewPager.setCurrentItem(currentSlide);
    }

    private IntentFilter createFilter(String action) {
        IntentFilter filter = new IntentFilter();
        filter.addAction(action);
        return filter;
    }

    /**
     * Adds the receiver to localReceivers before registering it, so onPause can undo every
     * registration made this way.
     */
    private void registerLocalReceiver(BroadcastReceiver receiver, IntentFilter filter) {
        localReceivers.add(receiver);
        localBroadcastManager.registerReceiver(receiver, filter);
    }

    /**
     * Undoes the registrations from onResume: the two field receivers, the tracked anonymous ones,
     * then the sticky receiver, which was registered on the activity rather than the local
     * manager.
     */
    @Override
    public void onPause() {
        localBroadcastManager.unregisterReceiver(gpTabReceiver);
        localBroadcastManager.unregisterReceiver(homeTabReceiver);
        for (BroadcastReceiver receiver : localReceivers) {
            localBroadcastManager.unregisterReceiver(receiver);
        }
        localReceivers.clear();
        getActivity().unregisterReceiver(stickyReceiver);
        super.onPause();
    }

    @Override
    public void onResume() {
        // Every resume creates new anonymous receivers. This works only because onPause
        // unregisters and clears the previous set.
        super.onResume();
        registerKeyboardVisible(createFilter("keyboard_visible"));
        registerKeyboardHide(createFilter("keyboard_hide"));
        registerTabReset(createFilter("status bar change"));
        registerStatusBarResume(createFilter("status bar resume"));
        registerStickyReceiver();
        localBroadcastManager.registerReceiver(gpTabReceiver, createFilter("hunt vpoint from error dialog"));
        localBroadcastManager.registerReceiver(homeTabReceiver, createFilter("show home again after logout"));
    }

    /**
     * Clears all three selections, which hides every underline. The status-bar-resume receiver
     * later restores the selection.
     */
    private void registerTabReset(IntentFilter intentFilter) {
        registerLocalReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                updateTabSelection(false, false, false);
            }
        }, intentFilter);
    }

    /**
     * Acts only when no tab is marked selected. It then works out the selection from the fragment
     * currently in content_home_base. If that fragment is none of the three tab types, every
     * underline stays hidden.
     */
    private void registerStatusBarResume(IntentFilter intentFilter) {
        registerLocalReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                if (!homeSelected && !giftcodeSelected && !gpSelected) {
                    Fragment fragment = getFragmentManager().findFragmentById(R.id.content_home_base);
                    if (fragment instanceof HomeFragment) {
                        updateTabSelection(true, false, false);
                    } else if (fragment instanceof GiftTabFragment) {
                        updateTabSelection(false, true, false);
                    } else if (fragment instanceof GpTabFragment) {
                        updateTabSelection(false, false, true);
                    }
                }
            }
        }, intentFilter);
    }

    /**
     * Pauses automatic sliding while the keyboard is visible by removing any pending tick.
     */
    private void registerKeyboardVisible(IntentFilter intentFilter) {
        registerLocalReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                slideTimer.stop();
            }
        }, intentFilter);
    }

    /**
     * Calls stop before start so that only one tick stays queued. Without it, each hide broadcast
     * would add another repeating chain. The restart waits a full interval before the next move.
     */
    private void registerKeyboardHide(IntentFilter intentFilter) {
        registerLocalReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                slideTimer.stop();
                slideTimer.start(slideTimeSec, HomeBaseFragment.this);
            }
        }, intentFilter);
    }

    @Override
    public void onDestroy() {
        // The null check covers a fragment destroyed before initViews created the timer. Removing
        // pending ticks stops onTick from running on a destroyed view.
        if (slideTimer != null) {
            slideTimer.stop();
        }
        super.onDestroy();
    }

    private void switchTab(String action) {
        // n is read once before the loop, because removeLastFragment shrinks the list. Removing
        // exactly n fragments empties the activity's stack.
        if (((GabaHomeActivity) getActivity()).getFragments().size() > 0) {
            for (int i = 0, n = ((GabaHomeActivity) getActivity()).getFragments().size(); i < n; i++) {
                ((GabaHomeActivity) getActivity()).removeLastFragment();
            }
        }
        dispatchTabAction(action);
    }

    private void dispatchTabAction(String action) {
        // An action that matches no case leaves the tab unchanged, but the fragment stack has
        // already been cleared.
        switch (action) {
            case "action main tabs game":
                showHomeTab();
                break;
            case "action main tabs giftcode":
                showGiftcodeTab();
                break;
            case "action main tabs gp":
                showGpTab();
                break;
        }
    }

    private void registerStickyReceiver() {
        getActivity().registerReceiver(stickyReceiver,
                new IntentFilter("sticky broadcast show detail and cancel this"));
    }

    /**
     * Removes the sticky broadcast first so that registering again on the next onResume does not
     * deliver it a second time. If an ItemDetailFragment is already in root_view, it receives the
     * extras through handleBackPress. Otherwise a new detail fragment is shown with those extras.
     */
    private BroadcastReceiver stickyReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            getActivity().removeStickyBroadcast(intent);
            Fragment fragment = getFragmentManager().findFragmentById(R.id.root_view);
            if (fragment instanceof ItemDetailFragment) {
                ((ItemDetailFragment) fragment).handleBackPress(intent.getExtras());
            } else {
                ((GabaHomeActivity) getActivity()).showFragment(intent.getExtras(), new ItemDetailFragment());
            }
        }
    };

    /**
     * Each call replaces the content with a new HomeFragment, even when the home tab is already
     * showing. The same holds for the other two tabs.
     */
    private void showHomeTab() {
        new FragmentReplacer(R.id.content_home_base, getFragmentManager(),
                new HomeFragment())
                .commit();
        updateTabSelection(true, false, false);
    }

    private void showGiftcodeTab() {
        new FragmentReplacer(R.id.content_home_base, getFragmentManager(),
                new GiftTabFragment())
                .commit();
        updateTabSelection(false, true, false);
    }

    private void showGpTab() {
        new FragmentReplacer(R.id.content_home_base, getFragmentManager(),
                new GpTabFragment())
                .commit();
        updateTabSelection(false, false, true);
    }

    /**
     * The selected tab's underline gets the clicked color and becomes VISIBLE. The others become
     * INVISIBLE, which keeps their space so the tab bar layout does not shift.
     */
    private void updateTabSelection(boolean homeSelected, boolean giftcodeSelected, boolean gpSelected) {
        this.homeSelected = homeSelected;
        this.giftcodeSelected = giftcodeSelected;
        this.gpSelected = gpSelected;

        if (homeSelected) {
            homeIndicatorBelow.setBackgroundColor(getResources().getColor(R.color.bg_below_text_controller_clicked));
            homeIndicatorBelow.setVisibility(View.VISIBLE);
        } else {
            homeIndicatorBelow.setVisibility(View.INVISIBLE);
        }

        if (giftcodeSelected) {
            giftcodeIndicatorBelow.setBackgroundColor(getResources().getColor(R.color.bg_below_text_controller_clicked));
            giftcodeIndicatorBelow.setVisibility(View.VISIBLE);
        } else {
            giftcodeIndicatorBelow.setVisibility(View.INVISIBLE);
        }

        if (gpSelected) {
            gpIndicatorBelow.setBackgroundColor(getResources().getColor(R.color.bg_below_text_controller_clicked));
            gpIndicatorBelow.setVisibility(View.VISIBLE);
        } else {
            gpIndicatorBelow.setVisibility(View.INVISIBLE);
        }
    }

}
