/*
 * Builds the home screen: a slide pager sized to half the display width with a dot indicator and a
 * timer that advances it, a bottom tab bar that swaps the child content between the game list,
 * gift code and calendar fragments or adds the account info screen, and badges counting new games
 * and gifts. initViews fetches the notifications, binds the views, builds the slider and opens the
 * home tab, in that order. For a logged-in user a badge counts only ids not yet saved under the
 * account in shared preferences; otherwise the raw counts are shown. Receivers are registered in
 * onResume and unregistered in onPause, some on the local manager and some on the activity.
 */
package gaba.game.mimenix.com.vn.gaba.v2;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.support.v4.app.Fragment;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v4.view.ViewPager;
import android.text.Html;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import gaba.game.mimenix.com.vn.gaba.GabaHomeActivitiV2;
import gaba.game.mimenix.com.vn.gaba.R;
import gaba.game.mimenix.com.vn.gaba.account.AccountManager;
import gaba.game.mimenix.com.vn.gaba.adapter.SlidePagerAdapter;
import gaba.game.mimenix.com.vn.gaba.base.SimpleNetworkFragment;
import gaba.game.mimenix.com.vn.gaba.object.GabaSlideBase;
import gaba.game.mimenix.com.vn.gaba.object.GabaSlideObject;
import gaba.game.mimenix.com.vn.gaba.request.ScheduleNotifyRequest;
import gaba.game.mimenix.com.vn.gaba.request.SlideListRequest2;
import gaba.game.mimenix.com.vn.gaba.screenHome.SlideTimer;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import vn.com.mimenix.projectbase.network.ApiResponse;
import vn.com.mimenix.projectbase.util.FragmentReplacer;

public class HomeFragment extends SimpleNetworkFragment implements SlideTimer.Listener {

    private SlidePagerAdapter slideAdapter;
    private SlideTimer slideTimer;
    /**
     * Seconds between automatic slide changes, parsed from a string resource in initSlider and
     * passed to each SlideTimer.start call.
     */
    private int slideTimeSec;

    private View indicatorLayout;
    private ViewPager slidePager;
    private TextView indicatorText;
    private int nextPage = 0;
    private TextView homeButton, giftButton, calendarButton, inforButton;
    /**
     * Tab view selected last; the menu click listener ignores clicks on it and selectTab clears
     * its selected state.
     */
    private View selectedTab;
    //Thong bao
    private TextView gameBadge;
    private TextView giftBadge;
    //Thong bao in message switch
    private ArrayList<String> messages;
    private LocalBroadcastManager broadcastManager;
    /**
     * Middle slide index, size / 2, where the pager starts: with 5 slides it opens at index 2.
     */
    private int middleIndex;
    private ArrayList<GabaSlideObject> slides;
    private ArrayList<String> newGifts, newGames;
    /**
     * gameCount and giftCount hold the array lengths from the latest notification response and are
     * shown as they are when no one is logged in; gameLoadCount and giftLoadCount gate the badge
     * recount in showHomeTab and showGiftTab.
     */
    private int gameCount, giftCount, gameLoadCount = 0, giftLoadCount = 0;

    @Override
    protected int getLayoutResId() {
        return R.layout.v2_gaba_fragment_home_base;
    }

    @Override
    protected void initViews() {

        indicatorLayout = rootView.findViewById(R.id.v2_indicator_layout);

        // The slide area is half as tall as the display is wide, e.g. 540 px on a 1080 px wide
        // screen; the cast needs the host activity to be GabaHomeActivitiV2.
        int heightSize = ((GabaHomeActivitiV2) getActivity()).getDisplayWidth();
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, heightSize / 2);
        indicatorLayout.setLayoutParams(params);

        broadcastManager = LocalBroadcastManager.getInstance(getActivity());
        fetchNotifications();
        // bindViews has to run before showHomeTab, whose selectTab call uses homeButton.
        bindViews();
        initSlider();
        showHomeTab();

    }

    private void fetchNotifications() {
        // Asks for the new game and gift ids; the response data is a JSON object with "new_game"
        // and "new_gift" arrays of id strings. A failed request or a JSONException leaves the
        // counts and badges as they were.
        new ScheduleNotifyRequest(getActivity(), AccountManager.getInstance().getAccessToken(), this) {

            @Override
            protected void onFinish() {

            }

            @Override
            protected void onResult(boolean success, String message, ApiResponse response) {
                if (success) {
                    try {
                        JSONObject obj = new JSONObject(response.data);
                        JSONArray newGameArr = obj.getJSONArray("new_game");
                        JSONArray newGiftArr = obj.getJSONArray("new_gift");
                        newGames = new ArrayList<String>();
                        for (int i = 0; i < newGameArr.length(); i++) {
                            newGames.add(newGameArr.getString(i));
                        }
                        newGifts = new ArrayList<String>();
                        for (int j = 0; j < newGiftArr.length(); j++) {
                            newGifts.add(newGiftArr.getString(j));
                        }
                        gameCount = newGameArr.length();
                        giftCount = newGiftArr.length();
                        // Both updaters remove already seen ids from the lists they are given, so
                        // afterwards newGames and newGifts hold only the ids that were new at this
                        // fetch.
                        updateGameBadge(newGames);
                        updateGiftBadge(newGifts);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }

        };
    }

    /**
     * For a logged-in user, compares the incoming gift ids with the JSON list saved under
     * "<sdkId>/gift", drops those already saved, shows how many remain and saves them as seen.
     * Example: saved ["g1"], incoming ["g1","g2","g3"] gives a badge of 2 and saves
     * ["g1","g2","g3"]. Logged out, both badges show the raw counts from the last fetch. A null or
     * empty list changes nothing.
     */
    private void updateGiftBadge(ArrayList<String> mGifts) {
        //showing notification
        //Neu value == null, khong can xu ly hoac null tuc la chua chon vao trang home
        if (mGifts == null || mGifts.size() == 0) {

        } else {
            //neu user da dang nhap
            if (AccountManager.getInstance().isLoggedIn()) {
                SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(getActivity());
                SharedPreferences.Editor editor = sharedPreferences.edit();
                Gson gson = new Gson();

                String account = AccountManager.getInstance().account.sdkId;
                //set account cho tung tai khoan xac dinh
                String indexuserst_notif = account + "/gift";

                //lay gio tri khi login neu luu
                String gsonposts = sharedPreferences.getString(indexuserst_notif, null);

                // A missing key gives a null string, which Gson turns into a null list; the next
                // check replaces that with an empty one.
                ArrayList<String> tempid = gson.fromJson(gsonposts,
                        new TypeToken<ArrayList<String>>() {
                        }.getType());

                if (tempid == null || tempid.size() < 1) {
                    tempid = new ArrayList<String>();
                } else {
                    // mNumberNew shrinks with each removal so the inner loop bound stays within
                    // the shortened list.
                    int mNumberNew = mGifts.size();
                    //check cac id save nguoi dung, trung voi trang thong tin hoac chua
                    for (int i = 0; i < tempid.size(); i++) {
                        for (int j = 0; j < mNumberNew; j++) {
                            if (tempid.get(i).equals(mGifts.get(j))) {
                                mGifts.remove(j);
                                mNumberNew--;
                            }
                        }
                    }
                }
                // Every id still in the list is new for this account; all are added to the saved
                // list, so a later call with the same ids finds nothing new and hides the badge.
                if (mGifts.size() > 0) {
                    for (int j = 0; j < mGifts.size(); j++) {
                        String tempsida = mGifts.get(j);
                        giftBadge.setText("" + mGifts.size());
                        tempid.add(tempsida);
                    }
                } else {
                    giftBadge.setVisibility(View.GONE);
                }

                String tempposts = gson.toJson(tempid);
                editor.putString(indexuserst_notif, tempposts);
                // commit writes synchronously, so a later call such as the one from showGiftTab
                // reads the updated list.
                editor.commit();
                //neu chua dang nhap
            } else {
                // Without an account there is no saved list, so the response counts are shown
                // directly, and both badges are set here whichever updater runs.
                if (giftCount == 0) {
                    giftBadge.setVisibility(View.GONE);
                } else {
                    giftBadge.setVisibility(View.VISIBLE);
                    giftBadge.setText("" + giftCount);
                }

                if (gameCount == 0) {
                    gameBadge.setVisibility(View.GONE);
                } else {
                    gameBadge.setVisibility(View.VISIBLE);
                    gameBadge.setText("" + gameCount);
                }
                //Neu null het thi so thong bao hien tu thong bao tren mang
            }
        }
    }

    /**
     * Same steps as updateGiftBadge for game ids, using the "<sdkId>/game" key and gameBadge; when
     * logged out it also sets both badges from the counts.
     */
    private void updateGameBadge(ArrayList<String> mosts) {
        if (mosts == null || mosts.size() == 0) {

        } else {
            if (AccountManager.getInstance().isLoggedIn()) {
                SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(getActivity());
                SharedPreferences.Editor editor = sharedPreferences.edit();
                Gson gson = new Gson();
                String account = AccountManager.getInstance().account.sdkId;
                String indexuser_notif = account + "/game";

                String gsonpost = sharedPreferences.getString(indexuser_notif, null);
                ArrayList<String> tempid = gson.fromJson(gsonpost,
                        new TypeToken<ArrayList<String>>() {
                        }.getType());

                if (tempid == null || tempid.size() < 1) {
                    tempid = new ArrayList<String>();
                } else {
                    int value = mosts.size();
                    for (int i = 0; i < tempid.size(); i++) {
                        for (int j = 0; j < value; j++) {
                            if (tempid.get(i).equals(mosts.get(j))) {
                                mosts.remove(j);
                                value--;
                            }
                        }
                    }
                }

                if (mosts.size() > 0) {
                    for (int j = 0; j < mosts.size(); j++) {
                        String temppost = mosts.get(j);
                        gameBadge.setText("" + mosts.size());
                        tempid.add(temppost);
                    }
                } else {
                    gameBadge.setVisibility(View.GONE);
                }

                String tempindex = gson.toJson(tempid);
                editor.putString(indexuser_notif, tempindex);
                editor.commit();
            } else {
                if (giftCount == 0) {
                    giftBadge.setVisibility(View.GONE);
                } else {
                    giftBadge.setVisibility(View.VISIBLE);
                    giftBadge.setText("" + giftCount);
                }

                if (gameCount == 0) {
                    gameBadge.setVisibility(View.GONE);
                } else {
                    gameBadge.setVisibility(View.VISIBLE);
                    gameBadge.setText("" + gameCount);
                }
            }
        }

    }

    /**
     * Reads the slide interval, finds the pager and indicator, puts a GameListFragment into the
     * content area and then requests the slides.
     */
    private void initSlider() {
        slideTimer = new SlideTimer();
        slideTimeSec = Integer.valueOf(getString(R.string.gaba_slide_time_sec));
        slidePager = (ViewPager) rootView.findViewById(R.id.v2_view_pager_layout);
        indicatorText = (TextView) rootView.findViewById(R.id.v2_view_indicator_layout);
        new FragmentReplacer(R.id.v2_content_home_base, getChildFragmentManager(), new GameListFragment())
                .setTransition(FragmentReplacer.TransitionMode.REPLACE)
                .commit();


        loadSlides();
    }

    /**
     * Builds one dot per slide as HTML with the live one in red: live 1 and limit 3 gives a plain
     * dot, a red dot, a plain dot. A limit of 0 clears the indicator.
     */
    private void updateIndicator(int live, int limit) {
        StringBuilder builder = new StringBuilder();
        for (int i = 0; i < limit; i++) {
            if (i == live) {
                builder.append("<font color='#c71d22'> \u25CF</font>");
            } else {
                builder.append(" \u25CF");
            }
        }
        indicatorText.setText(Html.fromHtml(builder.toString()));
    }

    /**
     * Sets the adapter, opens on the middle slide and starts the timer with this fragment as
     * listener, so onTick moves the pages.
     */
    private void setupSlides(final ArrayList<GabaSlideObject> slideList) {

        middleIndex = slideList.size() / 2;

        slideAdapter = new SlidePagerAdapter(getChildFragmentManager(), slideList);
        slidePager.setAdapter(slideAdapter);
        slidePager.setCurrentItem(middleIndex);
        updateIndicator(middleIndex, slideList.size());
        slideTimer.start(slideTimeSec, this);
        slidePager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int i, float v, int i1) {
            }

            @Override
            public void onPageSelected(int i) {
                // The modulo maps the page to a dot index; for any page below the slide count it
                // equals the page.
                updateIndicator(i % slideList.size(), slideList.size());
            }

            @Override
            public void onPageScrollStateChanged(int i) {
            }
        });
    }


    /**
     * slides is replaced before the request, and setupSlides runs even when the request fails, so
     * the pager is set up in every case, with no slides when nothing arrives.
     */
    private void loadSlides() {
        slides = new ArrayList<GabaSlideObject>();
        new SlideListRequest2(getActivity(), AccountManager.getInstance().getAccessToken(), this) {
            @Override
            protected void onFinish() {

            }

            @Override
            protected void onResult(boolean success, ApiResponse response, String message) {

                if (success) {
                    GabaSlideBase slideBase = new Gson().fromJson(response.data, GabaSlideBase.class);
                    if (slideBase != null && slideBase.slides != null) {
                        int value = slideBase.slides.size();
                        for (int i = 0; i < value; i++) {
                            slides.add(slideBase.slides.get(i));
                        }
                    }
                    // messages is taken even when there are no slides, and advanceMessage then
                    // moves slideIndex to the first message.
                    messages = slideBase != null ? slideBase.message : null;
                    advanceMessage();
                }
                setupSlides(slides);
            }
        };
    }


    /**
     * Index of the current message as a decimal string, null until advanceMessage first runs.
     */
    String slideIndex = null;

    private BroadcastReceiver keyboardShowReceiver, keyboardHideReceiver;

    /**
     * A new receiver object is made on every call and kept in the field so onPause unregisters
     * that same object; it pauses the slide timer while the keyboard is shown.
     */
    private void registerKeyboardShowReceiver(IntentFilter filter) {
        if (broadcastManager != null) {
            broadcastManager.registerReceiver(keyboardShowReceiver = new BroadcastReceiver() {
                @Override
                public void onReceive(Context context, Intent intent) {
                    slideTimer.stop();
                }
            }, filter);
        }
    }


    /**
     * Stops and then starts the timer with the same interval, so automatic sliding resumes once
     * the keyboard is hidden.
     */
    private void registerKeyboardHideReceiver(IntentFilter filter) {
        broadcastManager.registerReceiver(keyboardHideReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                slideTimer.stop();
                slideTimer.start(slideTimeSec, HomeFragment.this);
            }
        }, filter);
    }


    @Override
    public void onDestroy() {
        // The null check covers a destroy that comes before initSlider has created the timer.
        if (slideTimer != null) {
            slideTimer.stop();
        }
        super.onDestroy();
    }

    /**
     * Moves to the next slide and wraps to 0 after the last: with 4 slides, page 3 goes to 0 and
     * page 1 to 2; the indicator and message index advance with it.
     */
    @Override
    public void onTick() {
        if (slidePager.getCurrentItem() < slides.size() - 1) {
            nextPage = slidePager.getCurrentItem() + 1;
        } else {
            nextPage = 0;
        }
        slidePager.setCurrentItem(nextPage);
        updateIndicator(nextPage, slides.size());
        advanceMessage();
    }

    /**
     * Cycles slideIndex through the message positions: with 3 messages it goes null, "0", "1",
     * "2", "0". With no messages it stays as it is.
     */
    private void advanceMessage() {
        if (messages != null && messages.size() > 0) {
            if (slideIndex != null) {
                if (Integer.valueOf(slideIndex) == messages.size() - 1) {
                    slideIndex = "0";
                } else {
                    slideIndex = String.valueOf((Integer.valueOf(slideIndex)) + 1);
                }
            } else {
                slideIndex = "0";
            }
        }
    }

    /**
     * Finds the four tab views and the two badges and gives every tab the same click listener,
     * which routes by view id.
     */
    private void bindViews() {

        homeButton = (TextView) rootView.findViewById(R.id.v2_menu_controller_home);
        giftButton = (TextView) rootView.findViewById(R.id.v2_menu_controller_gift);
        calendarButton = (TextView) rootView.findViewById(R.id.v2_menu_controller_cal);
        inforButton = (TextView) rootView.findViewById(R.id.v2_menu_controller_infor);

        gameBadge = (TextView) rootView.findViewById(R.id.number_notification_gameapp);
        giftBadge = (TextView) rootView.findViewById(R.id.number_notification_giftcode);

        homeButton.setOnClickListener(menuClickListener);
        giftButton.setOnClickListener(menuClickListener);
        calendarButton.setOnClickListener(menuClickListener);
        inforButton.setOnClickListener(menuClickListener);
    }

    private View.OnClickListener menuClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // A click on the tab already shown does nothing, so its fragment is not built again.
            if (v == selectedTab) {
                return;
            }
            switch (v.getId()) {
                case R.id.v2_menu_controller_home:
                    showHomeTab();
                    break;
                case R.id.v2_menu_controller_gift:
                    showGiftTab();
                    break;
                case R.id.v2_menu_controller_cal:
                    showCalendarTab();
                    break;
                case R.id.v2_menu_controller_infor:
                    showInfoTab();
                    break;
            }
        }
    };

    /**
     * Opens the gift tab when the activity receives a "GIFTCODE" broadcast; registered in
     * onResume.
     */
    private BroadcastReceiver giftReceiver = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {
            showGiftTab();
        }
    };

    /**
     * On the logout broadcast, clicks the home tab through the menu listener, which does nothing
     * if home is already selected, then fetches the notification counts again.
     */
    private BroadcastReceiver homeReceiver = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {
            homeButton.performClick();
            fetchNotifications();
        }
    };

    /**
     * Undoes each registration made in onResume; the keyboard receivers are new objects on every
     * resume, and the activity receivers must be registered here, since unregistering one that is
     * not registered throws IllegalArgumentException.
     */
    @Override
    public void onPause() {
        if (broadcastManager != null) {
            broadcastManager.unregisterReceiver(keyboardShowReceiver);
            broadcastManager.unregisterReceiver(keyboardHideReceiver);
        }
        if (getActivity() != null) {
            getActivity().unregisterReceiver(detailReceiver);
            getActivity().unregisterReceiver(homeReceiver);
            getActivity().unregisterReceiver(giftReceiver);
        }
        super.onPause();
    }

    /**
     * Builds a filter that matches exactly one action.
     */
    private IntentFilter createFilter(String mess) {
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(mess);
        return intentFilter;
    }

    @Override
    public void onResume() {
        super.onResume();
        registerKeyboardShowReceiver(createFilter("keyboard_visible"));
        registerKeyboardHideReceiver(createFilter("keyboard_hide"));
        registerDetailReceiver();

        if (getActivity() != null) {
            getActivity().registerReceiver(homeReceiver, new IntentFilter("show home again when logouted"));
            getActivity().registerReceiver(giftReceiver, new IntentFilter("GIFTCODE"));
        }
    }

    /**
     * Registered on the activity, so broadcasts sent through the context reach it while the
     * fragment is resumed.
     */
    private void registerDetailReceiver() {
        getActivity().registerReceiver(detailReceiver, new IntentFilter("sticky broadcast show detail and cancel this"));
    }

    /**
     * Removes the sticky broadcast first so it is not delivered again on the next registration at
     * resume. An open GameDetailFragment2 in the activity container gets the new extras as
     * arguments; otherwise a new one is added from the bottom.
     */
    private BroadcastReceiver detailReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            getActivity().removeStickyBroadcast(intent);
            Fragment fragment = getFragmentManager().findFragmentById(R.id.gaba_activiti_base_container);
            if (fragment instanceof GameDetailFragment2) {
                ((GameDetailFragment2) fragment).updateArguments(intent.getExtras());
            } else {
                ((GabaHomeActivitiV2) getActivity()).addFragmentFromBottom(intent.getExtras(), new GameDetailFragment2());
            }
        }
    };

    /**
     * Fires once: it unregisters itself on the first broadcast, then opens the account screen only
     * if a login has happened in the meantime.
     */
    private BroadcastReceiver updateReceiver = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {
            broadcastManager.unregisterReceiver(updateReceiver);
            //truong hop k dang nhap vao trang thong tin thi k can xu ly
            if (AccountManager.getInstance().isLoggedIn()) {
                showHomeDetail();
            }
        }
    };

    /**
     * Unregisters updateReceiver rather than itself, then fetches the notification counts again.
     */
    private BroadcastReceiver refreshReceiver = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {
            broadcastManager.unregisterReceiver(updateReceiver);
            fetchNotifications();
        }
    };

    /**
     * For a logged-in user the game badge is hidden on opening, after updateGameBadge runs only
     * when gameLoadCount is exactly 1. The activity's static instance clears the fullscreen flag,
     * and a new GameListFragment replaces the content; an IllegalArgumentException on the way is
     * only logged.
     */
    private void showHomeTab() {
        try {
            if (AccountManager.getInstance().isLoggedIn()) {
                //Khi chua dang nhap ma thay doi badge, thi load cho dang nhap xong load tiep
                if (gameLoadCount >= 1) {
                    if (gameLoadCount == 1) {
                        updateGameBadge(newGames);
                        gameLoadCount++;
                    }
                }
                gameBadge.setVisibility(View.GONE);
            }
            GabaHomeActivitiV2.getInstance().clearFullscreenFlag();
            new FragmentReplacer(R.id.v2_content_home_base,
                    getChildFragmentManager(),
                    new GameListFragment())
                    .setTransition(FragmentReplacer.TransitionMode.REPLACE)
                    .commit();
            selectTab(homeButton);
        } catch (IllegalArgumentException e) {
            e.printStackTrace();
        }
    }

    /**
     * On the first gift visit of a logged-in user updateGiftBadge runs once more on newGifts; if
     * those ids were saved at fetch time it finds none new, and the badge is hidden in any case.
     * giftLoadCount rises even when newGifts is still null.
     */
    private void showGiftTab() {
        try {
            //Khi chua dang nhap ma thay doi badge, thi load cho dang nhap xong load tiep
            if (AccountManager.getInstance().isLoggedIn()) {
                if (giftLoadCount < 1) {
                    updateGiftBadge(newGifts);
                    giftLoadCount++;
                }
                giftBadge.setVisibility(View.GONE);
            }
            new FragmentReplacer(R.id.v2_content_home_base,
                    getChildFragmentManager(),
                    new GiftCodeFragment())
                    .setTransition(FragmentReplacer.TransitionMode.REPLACE)
                    .commit();
            selectTab(giftButton);
        } catch (IllegalArgumentException e) {
            e.printStackTrace();
        }
    }

    /**
     * The calendar tab shows GiftCodeBaseFragment in the content area after clearing the
     * fullscreen flag.
     */
    private void showCalendarTab() {
        try {
            GabaHomeActivitiV2.getInstance().clearFullscreenFlag();
            new FragmentReplacer(R.id.v2_content_home_base,
                    getChildFragmentManager(),
                    new GiftCodeBaseFragment())
                    .setTransition(FragmentReplacer.TransitionMode.REPLACE)
                    .commit();

            selectTab(calendarButton);
        } catch (IllegalArgumentException e) {
            e.printStackTrace();
        }
    }

    /**
     * When logged out, arms updateReceiver for the local "need to update initView" broadcast
     * before calling the activity's initClipVn, so the account screen opens when that broadcast
     * arrives with a user logged in.
     */
    public void showInfoTab() {
        // check login
        if (AccountManager.getInstance().isLoggedIn()) {
            showHomeDetail();
        } else {
            // registered once: a login left with back keeps it, and twice it would add the account screen twice
            broadcastManager.unregisterReceiver(updateReceiver);
            broadcastManager.registerReceiver(updateReceiver, new IntentFilter("update data views, it's need to update initView"));
            ((GabaHomeActivitiV2) getActivity()).initClipVn();
        }
    }

    /**
     * Adds AccountInfoFragment over the content in the parent's container unless one is already
     * there, since ADD would stack a second copy. A null fragment manager, as when the fragment is
     * detached, raises NullPointerException here and ends the call with nothing added.
     */
    private void showHomeDetail() {
        try {
            Fragment fragment = getFragmentManager().findFragmentById(R.id.v2_gaba_layout_view_home_fragment_base);
            if (fragment != null) {
                if (fragment instanceof AccountInfoFragment) {
                    return;
                }
            }
        } catch (NullPointerException e) {
            e.printStackTrace();
            return;
        }
        new FragmentReplacer(R.id.v2_gaba_layout_view_home_fragment_base,
                getFragmentManager(),
                new AccountInfoFragment())
                .setTransition(FragmentReplacer.TransitionMode.ADD)
                .commit();
        selectTab(inforButton);
    }

    /**
     * Moves the selected state to the new tab and records it for the click listener's repeat
     * check; removal goes through the activity's support fragment manager, while showHomeDetail
     * adds through getFragmentManager().
     */
    private void selectTab(View view) {
        if (selectedTab != null) {
            selectedTab.setSelected(false);
        }
        view.setSelected(true);
        // remove the account info if it is open and another tab is chosen.
        Fragment f = getFragmentManager().findFragmentById(R.id.v2_gaba_layout_view_home_fragment_base);
        if (f != null) {
            if (view != inforButton) {
                if (f instanceof AccountInfoFragment) {
                    new FragmentReplacer(R.id.v2_gaba_layout_view_home_fragment_base,
                            getActivity().getSupportFragmentManager(),
                            f)
                            .setTransition(FragmentReplacer.TransitionMode.REMOVE)
                            .commit();
                }
            }
        }
        selectedTab = view;
    }
}
