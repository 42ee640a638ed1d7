/*
 * Hosts the dialer's main screen: a five-page pager with a tab strip and bottom buttons, plus ad
 * loading, in-app update prompts and the exit sheet. onCreate builds the page fragments, fills
 * MainPagerAdapter in a fixed order and wires click and page-change listeners. onPageChange then
 * swaps the fragment in R.id.frame and updates the button icons for page numbers 1 to 5. The
 * static currentPage is shared by onPageChange and onBackPressed, and adDialogShow is written by
 * onBackPressed and read by onPageChange's page 2 branch. onStart registers the install-state
 * listener, and onStop or an INSTALLED status unregisters it.
 */
package com.nornenia.icontact;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.app.AppCompatDelegate;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.fragment.app.FragmentTransaction;

import com.google.android.ads.nativetemplates.TemplateView;
import com.google.android.material.bottomsheet.BottomSheetDialog;
import com.google.android.material.snackbar.Snackbar;
import com.google.android.material.snackbar.SnackbarContentLayout;
import com.google.android.material.tabs.TabLayout;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.google.android.gms.tasks.TaskExecutors;
import com.google.android.play.core.appupdate.AppUpdateManager;
import com.google.android.play.core.appupdate.AppUpdateManagerFactory;
import com.google.android.play.core.install.InstallState;
import com.google.android.play.core.install.InstallStateUpdatedListener;
import com.google.android.play.core.install.model.InstallStatus;

import app.listeners.AppUpdateHandler;
import app.listeners.AssetCatalog;
import app.listeners.ExitDialogClickListener;
import app.listeners.InterstitialClickListener;
import app.listeners.MainPageChangeListener;
import app.listeners.TabFourClickListener;
import app.listeners.TabOneClickListener;
import app.listeners.TabThreeClickListener;
import app.listeners.TabTwoClickListener;
import app.listeners.TabZeroClickListener;

import ads.AdInterstitialListener;
import ads.AdManager;

import java.util.ArrayList;
import java.util.List;

import app.calllog.ContactsFragment;
import app.calllog.FavoritesFragment;
import app.calllog.KeypadFragment;
import app.calllog.RecentsFragment;
import app.calllog.SettingsFragment;

import navigation.PageTracker;

public class MainActivity extends AppCompatActivity {
    /**
     * Starts true. onBackPressed clears it only around its switch to pager item 1 and sets it true
     * again at its end. onPageChange's page 2 branch also sets it back to true when it finds it
     * false.
     */
    public boolean  adDialogShow = true;
    public TabLayout tabLayout;
    /**
     * favoritesFragment and historyFragment are created lazily by onPageChange on first use and
     * reused afterwards. They are separate objects from the static fragments placed in the pager.
     */
    public FavoritesFragment favoritesFragment;
    public RecentsFragment historyFragment;
    public RelativeLayout mainLayout, bottomLayout, dialpadButtonLayout;
    public ImageView contactButton, historyButton, favoriteButton, settingButton;
    /**
     * Null until the first onStart, which is why onStop and the INSTALLED branch check it before
     * unregistering.
     */
    public AppUpdateManager appUpdateManager;
    /**
     * Built once in the constructor, so registering and unregistering always refer to the same
     * listener object.
     */
    public InstallStateUpdatedListener installStateListener;
    /**
     * Holds the page number last passed to onPageChange or set by onBackPressed, which stores 2
     * alongside pager item 1. It is static, so the value outlives a single activity instance.
     */
    public static int  currentPage =1;

    // Page fragments, created in onCreate and handed to the pager adapter.
    public static FavoritesFragment sharedFavoritesFragment;
    public static RecentsFragment   sharedRecentsFragment;
    public static KeypadFragment    sharedDialpadFragment;
    public static SettingsFragment  sharedSettingsFragment;
    /**
     * onPageChange's page 3 branch also reads sharedContactsFragment and recreates it if it is
     * null.
     */
    public static ContactsFragment  sharedContactsFragment;
    public CustomViewPager viewPager;

    /**
     * Replaces whatever is in R.id.frame with the given fragment using an open transition.
     * commit() runs asynchronously, and a commit after the activity has saved its state throws
     * IllegalStateException, which the catch only prints.
     */
    public void showFragment(Fragment fragment) {
        try {
            FragmentManager supportFragmentManager = getSupportFragmentManager();
            FragmentTransaction beginTransaction = supportFragmentManager.beginTransaction();
            beginTransaction.replace(R.id.frame, fragment);
            beginTransaction.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_OPEN);
            beginTransaction.commit();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Creates the install-state listener per activity instance. The same object is registered in
     * onStart, and unregistered either in onStop or by the listener itself on INSTALLED.
     */
    public MainActivity() {
        this.installStateListener = new InstallStateUpdatedListener() {
            @Override
            public void onStateUpdate(InstallState state) {
                // A downloaded update offers the install snackbar. An installed one unregisters
                // the listener, as onStop does. Any other status is only logged.
                if (state.installStatus() == InstallStatus.DOWNLOADED) {
                    MainActivity.this.showUpdateSnackbar();
                }
                else if (state.installStatus() == InstallStatus.INSTALLED) {
                    if (MainActivity.this.appUpdateManager != null) {
                        MainActivity.this.appUpdateManager.unregisterListener(MainActivity.this.installStateListener);
                    }
                }
                else {
                    Log.i("updateee", "InstallStateUpdatedListener: state: " + state.installStatus());
                }
            }
        };
    }

    @Override
    public void onCreate(final Bundle bundle) {
        super.onCreate(bundle);
        setContentView(R.layout.activity_main);

        // When PermissionState reports missing permissions, the permission screen is started on
        // top. This activity is not finished here and goes on building its views below.
        if (!permission.PermissionState.areGranted(getApplicationContext())) {
            startActivity(new Intent(this, Permission_Activity.class));
        }

        // Sets the app-wide night mode to match AssetCatalog.isNightMode, the same check
        // applyBarColors uses for the bar colors.
        AppCompatDelegate.setDefaultNightMode(AssetCatalog.isNightMode(this) ? AppCompatDelegate.MODE_NIGHT_YES : AppCompatDelegate.MODE_NIGHT_NO);

            // The interstitial is requested only while AdManager holds none. Its ad unit id comes
            // from the "USER PREFS" key "adminterid", with the fallback used when the key is
            // absent. The load is asynchronous and its result goes to AdInterstitialListener.
            if (AdManager.interstitialAd == null) {
                AdRequest adRequest = new AdRequest.Builder().build();
                SharedPreferences sharedPreferences=getSharedPreferences("USER PREFS",MODE_PRIVATE);
                SharedPreferences.Editor editor=sharedPreferences.edit();
                String interid = sharedPreferences.getString("adminterid", "ca");
                InterstitialAd.load(this, interid, adRequest, new AdInterstitialListener());
            }
            AdManager.loadSecondNative(this);

        this.mainLayout = (RelativeLayout) findViewById(R.id.rl_main);
        this.bottomLayout = (RelativeLayout) findViewById(R.id.bottom);
        this.dialpadButtonLayout = (RelativeLayout) findViewById(R.id.dialpad);
        this.contactButton = (ImageView) findViewById(R.id.contact);
        this.historyButton = (ImageView) findViewById(R.id.history);
        this.favoriteButton = (ImageView) findViewById(R.id.favorite);
        this.settingButton = (ImageView) findViewById(R.id.setting);
        this.tabLayout = (TabLayout) findViewById(R.id.tabLayout);
        this.viewPager = (CustomViewPager) findViewById(R.id.viewPager);
        this.tabLayout.setupWithViewPager(this.viewPager);
        this.tabLayout.setTabGravity(TabLayout.GRAVITY_FILL);
        // The order of adds below fixes pager positions: 0 contacts, 1 recents, 2 keypad, 3
        // favorites, 4 settings. The pager indexes used in onBackPressed (1) and in the start-page
        // choice (0 and 4) depend on this order.
        MainPagerAdapter pagerAdapter = new MainPagerAdapter(getSupportFragmentManager());
        sharedFavoritesFragment = new FavoritesFragment();
        sharedContactsFragment = new ContactsFragment();
        sharedRecentsFragment = new RecentsFragment();
        sharedDialpadFragment = new KeypadFragment();
        sharedSettingsFragment = new SettingsFragment();
        pagerAdapter.fragments.add(sharedContactsFragment);
        pagerAdapter.fragments.add(sharedRecentsFragment);
        pagerAdapter.fragments.add(sharedDialpadFragment);
        pagerAdapter.fragments.add(sharedFavoritesFragment);
        pagerAdapter.fragments.add(sharedSettingsFragment);
        this.viewPager.setAdapter(pagerAdapter);
        // A limit of 5 with five pages keeps every page fragment alive once created, so moving
        // between pages does not destroy and rebuild them.
        this.viewPager.setOffscreenPageLimit(5);
        this.viewPager.setPagingEnabled(false);
        // The tab listener keeps the tab indicator in step with the pager. MainPageChangeListener,
        // added next, receives the same page events.
        this.viewPager.addOnPageChangeListener(new TabLayout.TabLayoutOnPageChangeListener(this.tabLayout));
        this.viewPager.addOnPageChangeListener(new MainPageChangeListener(this));
        this.dialpadButtonLayout.setOnClickListener(new TabTwoClickListener(this));
        this.contactButton.setOnClickListener(new TabZeroClickListener(this));
        this.historyButton.setOnClickListener(new TabOneClickListener(this));
        this.favoriteButton.setOnClickListener(new TabThreeClickListener(this));
        this.settingButton.setOnClickListener(new TabFourClickListener(this));
        // setCurrentItem(0) fires no page change, so a page left from an earlier visit is reset here.
        currentPage = 1;
        // An AdManager.startPage of 1 opens pager item 4, the settings fragment; any other value
        // opens item 0, contacts.
        if (AdManager.startPage == 1) {
            this.viewPager.setCurrentItem(4);
        } else {
            this.viewPager.setCurrentItem(0);
        }
        // Runs last because it needs mainLayout and bottomLayout, which are looked up above.
        applyBarColors();
    }

    @Override
    public void onStart() {
        super.onStart();
        (this.appUpdateManager = AppUpdateManagerFactory.create(this)).registerListener(this.installStateListener);
        this.appUpdateManager.getAppUpdateInfo().addOnSuccessListener(TaskExecutors.MAIN_THREAD, new AppUpdateHandler(this));
    }

    /**
     * Anchors the snackbar on rl_main, with its Install action going to InterstitialClickListener.
     * The action text color is set by treating the snackbar view's first child as a
     * SnackbarContentLayout, so this depends on the Material library's snackbar layout.
     */
    public final void showUpdateSnackbar() {
        // The prompt stays until the action is tapped or it is dismissed.
        final Snackbar snackbar = Snackbar.make(this.findViewById(R.id.rl_main), "New app is ready!", Snackbar.LENGTH_INDEFINITE);
        snackbar.setAction("Install", new InterstitialClickListener(this));
        final int color = this.getResources().getColor(R.color.c_selected);
        ((SnackbarContentLayout) ((ViewGroup) snackbar.getView()).getChildAt(0)).getActionView().setTextColor(color);
        snackbar.show();
    }

    /**
     * Themes the root, the bottom bar, the navigation bar and the status bar for night or day,
     * using AssetCatalog.isNightMode. mainLayout and bottomLayout must already be set, or the
     * first call on them throws NullPointerException.
     */
    public final void applyBarColors() {
        if (AssetCatalog.isNightMode(this)) {
            this.mainLayout.setBackgroundColor(Color.BLACK);
            this.bottomLayout.setBackgroundResource(R.drawable.bottom_bg_dark);
            this.getWindow().setNavigationBarColor(this.getColor(R.color.colorNavi_dark));
            this.getWindow().getDecorView().setSystemUiVisibility(0);
            this.getWindow().setStatusBarColor(Color.BLACK);
        } else {
            this.mainLayout.setBackgroundColor(Color.WHITE);
            this.bottomLayout.setBackgroundResource(R.drawable.bottom_bg);
            this.getWindow().setNavigationBarColor(this.getColor(R.color.colorNavi));
            this.getWindow().setStatusBarColor(Color.WHITE);
            // The light status bar flag gives dark icons on the white bar. The night branch clears
            // it with 0.
            this.getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
        }
    }

    /**
     * Serves pages straight from a public list that onCreate fills before setAdapter. getCount is
     * the list size, and getItem(position) returns the entry at that index, throwing
     * IndexOutOfBoundsException outside 0 to size minus 1. As an inner class, each adapter also
     * holds this activity.
     */
    public class MainPagerAdapter extends FragmentPagerAdapter {
        public final List<Fragment> fragments = new ArrayList<>();

        public MainPagerAdapter(final FragmentManager supportFragmentManager) {
            super(supportFragmentManager);
        }

        @Override
        public int getCount() {
            return this.fragments.size();
        }

        @Override
        public Fragment getItem(int position) {
            return this.fragments.get(position);
        }
    }

    /**
     * Maps page numbers 1 to 5 to favorites, recents, contacts, keypad and settings. The chosen
     * button gets its selected icon and a slide-up animation, the others are reset, and the
     * matching fragment replaces R.id.frame through showFragment. Every path returns false. Keypad
     * and settings get a new fragment on each call, favorites and recents reuse lazily made
     * fields, and contacts uses the static sharedContactsFragment. Any exception is logged and
     * swallowed.
     */
    @SuppressLint("NewApi")
    public boolean onPageChange(int page) { // call fragement

        Log.e("pagechangeee", "onPageChange:  "+page );

        // Stored before any branch runs, so an unknown page is still recorded in currentPage.
        currentPage =page;


        // Assigned in each branch that reaches the showFragment call at the end; branches that
        // return early never read it.
        Fragment fragment ;
        try {
            //  favorite button
            if (page == 1) {
                this.favoriteButton.setImageResource(R.drawable.favorite_selected);
                this.favoriteButton.startAnimation(AnimationUtils.loadAnimation(this.getApplicationContext(), R.anim.slide_up));
                this.historyButton.setImageResource(R.drawable.history_img);
                this.contactButton.setImageResource(R.drawable.contact_img);
                this.settingButton.setImageResource(R.drawable.setting_img);
                if (this.favoritesFragment == null) {
                    this.favoritesFragment = new FavoritesFragment();
                }
                      fragment= this.favoritesFragment;
            }
            //  recent button
            else if (page == 2) {
                // With adDialogShow false, this branch shows the recents fragment at once, sets
                // the flag back to true and returns. With it true, the same icons are set and the
                // fragment is shown by the shared call at the end. onBackPressed clears the flag
                // before its pager switch, so a page 2 call made during that switch takes this
                // branch.
                if (!adDialogShow){
                    Log.e("adsssssssssss", "onPageChange:  showw   1111"+ adDialogShow );
                    this.historyButton.setImageResource(R.drawable.history_selected);
                    this.historyButton.startAnimation(AnimationUtils.loadAnimation(this.getApplicationContext(), R.anim.slide_up));
                    this.contactButton.setImageResource(R.drawable.contact_img);
                    this.favoriteButton.setImageResource(R.drawable.favorite_icon);
                    this.settingButton.setImageResource(R.drawable.setting_img);
                    if (this.historyFragment == null) {
                        this.historyFragment = new RecentsFragment();
                    }
                    showFragment(historyFragment);
                    adDialogShow = true;
                    return false;
                }else {

                        Log.e("adsssssssssss", "onPageChange:  showw"+ adDialogShow );
                        this.historyButton.setImageResource(R.drawable.history_selected);
                        this.historyButton.startAnimation(AnimationUtils.loadAnimation(this.getApplicationContext(), R.anim.slide_up));
                        this.contactButton.setImageResource(R.drawable.contact_img);
                        this.favoriteButton.setImageResource(R.drawable.favorite_icon);
                        this.settingButton.setImageResource(R.drawable.setting_img);
                        if (this.historyFragment == null) {
                            this.historyFragment = new RecentsFragment();
                        }


                    fragment = this.historyFragment;
                }

            }
            //  contact button
            else if (page == 3) {
                Log.e("Contactssss", "onPageChange: AAAA " );
                this.contactButton.setImageResource(R.drawable.select_contact);// show this icon
                this.contactButton.startAnimation(AnimationUtils.loadAnimation(this.getApplicationContext(), R.anim.slide_up));
                this.historyButton.setImageResource(R.drawable.history_img);
                this.favoriteButton.setImageResource(R.drawable.favorite_icon);
                this.settingButton.setImageResource(R.drawable.setting_img);
                if (sharedContactsFragment == null) {
                    sharedContactsFragment = new ContactsFragment();
                }
                fragment = sharedContactsFragment;

            }
            //  dialpad button
            else if (page == 4){
                // The keypad is shown first and all four ImageViews get their unselected icons.
                // The keypad's own button is dialpadButtonLayout, which this method leaves
                // unchanged.
                this.showFragment( new KeypadFragment());
                this.contactButton.setImageResource(R.drawable.contact_img);
                this.historyButton.setImageResource(R.drawable.history_img);
                this.favoriteButton.setImageResource(R.drawable.favorite_icon);
                this.settingButton.setImageResource(R.drawable.setting_img);
                return false;
            }
            //  settings button
            else if (page == 5) {
                this.settingButton.setImageResource(R.drawable.setting_selected);

                this.settingButton.startAnimation(AnimationUtils.loadAnimation(this.getApplicationContext(), R.anim.slide_up));
                this.historyButton.setImageResource(R.drawable.history_img);
                this.contactButton.setImageResource(R.drawable.contact_img);
                this.favoriteButton.setImageResource(R.drawable.favorite_icon);

                fragment = new SettingsFragment();

            } else {
                // Any page outside 1 to 5 leaves the frame and the icons as they were.
                return false;
            }
            showFragment(fragment);
        } catch (Exception e) {
            Log.e("pageeeee", "onPageChange:  AAAAA" +e.getMessage() );

            e.printStackTrace();
        }
        return false;
    }

    @Override
    public void onPause() {
        super.onPause();

    }


    @Override
    public void onDestroy() {
        super.onDestroy();

    }

    @Override
    public void onResume() {
        super.onResume();
        Log.e("nkljhnkjh", "onResume: " );

    }

    /**
     * Back from any page other than 2 goes to recents instead of leaving: it sets the icons for
     * recents, moves the pager to item 1, sets currentPage to 2 and records 2 in PageTracker. Back
     * on page 2 opens the exit bottom sheet with a native ad, and its exit text is wired to
     * ExitDialogClickListener. For example, back on contacts (currentPage 3) goes to recents, and
     * a second back opens the sheet.
     */
    @Override
    @SuppressLint("NewApi")
    public void onBackPressed() {
        if (currentPage != 2) {
            // The flag reads false only for code that runs during setCurrentItem below. The last
            // line of this method sets it back to true on both paths.
            adDialogShow = false;
            this.historyButton.setImageResource(R.drawable.history_selected);// show this icon
            this.historyButton.startAnimation(AnimationUtils.loadAnimation(this.getApplicationContext(), R.anim.slide_up));
            this.contactButton.setImageResource(R.drawable.contact_img);
            this.favoriteButton.setImageResource(R.drawable.favorite_icon);
            this.settingButton.setImageResource(R.drawable.setting_img);
            viewPager.setCurrentItem(1);
            currentPage=2;
            PageTracker.setPage(getApplicationContext(), 2);

        }
        else {
            // The sheet's views are looked up in its own layout after setContentView.
            // displayNativeAd gets the template, the ad container, the banner image and the custom
            // frame to fill.
            final BottomSheetDialog bottomSheetDialog = new BottomSheetDialog(this, R.style.dialog_style);
            bottomSheetDialog.setContentView(R.layout.exitdialog);
            TextView textView = (TextView) bottomSheetDialog.findViewById(R.id.tv_exit);
            AdManager.displayNativeAd(this,
                    (TemplateView) bottomSheetDialog.findViewById(R.id.my_template), (RelativeLayout) bottomSheetDialog.findViewById(R.id.ad_rl),
                    (ImageView) bottomSheetDialog.findViewById(R.id.bannerimg), (FrameLayout) bottomSheetDialog.findViewById(R.id.framcustom)
            );
            textView.setOnClickListener(new ExitDialogClickListener(this, bottomSheetDialog));
            bottomSheetDialog.show();
        }
        adDialogShow = true;
    }

    @Override
    public void onStop() {
        super.onStop();

        // Null only if onStart never ran for this instance.
        if (this.appUpdateManager != null) {
            this.appUpdateManager.unregisterListener(this.installStateListener);
        }
    }


}
