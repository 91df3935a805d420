/*
 * Runs the app's home screen: a drawer, a bottom bar with a centre button, and a popup of social
 * links, each wired to methods that open other screens or outside pages. The centre button and the
 * album item may first show an interstitial ad, which loadInterstitialAd starts loading in
 * onCreate. The follow-up action runs once that ad is closed, or at once if no ad has loaded.
 * Picking an image goes through a system chooser; its result comes back in onActivityResult and
 * reaches EditActivity through a static field. Store and social links try an app-specific intent
 * first and fall back to a web address when that fails.
 */
package com.fenvetia.valentinescard;

import android.Manifest;
import android.annotation.SuppressLint;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.design.widget.NavigationView;
import android.support.v4.view.GravityCompat;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.view.menu.MenuBuilder;
import android.support.v7.view.menu.MenuPopupHelper;
import android.support.v7.widget.RecyclerView;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.luseen.spacenavigation.SpaceItem;
import com.luseen.spacenavigation.SpaceNavigationView;
import com.luseen.spacenavigation.SpaceOnClickListener;
import com.sylevo.customexitdialog.DialogLauncher;

import java.util.List;

import permission.helper.base.activity.PermissionActivity;
import permission.helper.base.activity.PermissionCallback;

/**
 * The activity is itself the drawer listener and the click listener, so onNavigationItemSelected
 * and onClick are the handlers that onCreate registers.
 */
public class MainActivity extends PermissionActivity
        implements NavigationView.OnNavigationItemSelectedListener, View.OnClickListener {

    private SpaceNavigationView spaceNavigationView;
    /**
     * Popup of social links anchored to the right menu button; it is built in onCreate and shown
     * from onClick.
     */
    MenuPopupHelper socialMenu;
    public static String tag = "MainActivity";

    /**
     * Returns true when at least one activity on the device matches the intent, and treats a null
     * list as no match; openInstagram uses it to test whether the app named by setPackage can take
     * the link.
     */
    private static boolean isIntentResolvable(Intent i, Context context){
        List<ResolveInfo> list = context.getPackageManager().queryIntentActivities(i, PackageManager.GET_ACTIVITIES);
        return list !=null && list.size()>0;
    }

    /**
     * Static copy of the application package name, rewritten each time onCreate runs; being static
     * it outlives this activity instance.
     */
    public static String packageName;

    private RecyclerView recyclerView;
    private RecyclerView mainRecyclerView;
    /**
     * A new instance replaces this field on every loadInterstitialAd call; the ad-gated flows
     * check isLoaded() and skip the ad when loading has not finished.
     */
    private InterstitialAd mInterstitialAd;
    public ImageView menuButtonRight;
    public ImageView menuButtonLeft;

    /**
     * Records which flow was last started here: 1 before the gallery pick, 2 before the saved-card
     * grid; static, so the value survives this instance within the process.
     */
    public static int pendingAction = 0;

    /**
     * Opens a system chooser for any image under request code 200, which onActivityResult matches.
     * On Android M and above it first asks for storage write permission and opens the chooser only
     * if that is granted; a denial does nothing. Older versions grant permissions at install, so
     * the chooser opens directly.
     */
    private void pickImageFromGallery() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            askPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE)
                    .withCallback(new PermissionCallback() {
                        @Override
                        public void onGranted() {
                            Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
                            intent.setType("image/*");
                            Intent chooser = Intent.createChooser(intent, "Choose a Picture ");
                            startActivityForResult(chooser, 200);

                        }

                        @Override
                        public void onDenied() {

                        }
                    }).request(57);
        } else {
            Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
            intent.setType("image/*");
            Intent chooser = Intent.createChooser(intent, "Choose a Picture ");
            startActivityForResult(chooser, 200);
        }
    }


    /**
     * Opens the saved-card grid behind the same permission gate as pickImageFromGallery. When an
     * interstitial is loaded it is shown and the grid starts only from onAdClosed; otherwise the
     * grid starts at once.
     */
    private void openPhotoSelect() {


        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            askPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE)
                    .withCallback(new PermissionCallback() {
                        @Override
                        public void onGranted() {


                            if (mInterstitialAd.isLoaded()) {
                                mInterstitialAd.show();

                                // Starting the grid inside onAdClosed keeps the next screen from
                                // opening until the user dismisses the ad.
                                mInterstitialAd.setAdListener(new AdListener() {
                                    @Override
                                    public void onAdClosed() {
                                        pendingAction = 2;
                                        startActivity(new Intent(MainActivity.this, MultiPhotoSelectActivity.class));
                                    }
                                });

                            } else {
                                pendingAction = 2;
                                startActivity(new Intent(MainActivity.this, MultiPhotoSelectActivity.class));
                            }

                        }

                        @Override
                        public void onDenied() {

                        }
                    }).request(57);
        } else {

            if (mInterstitialAd.isLoaded()) {
                mInterstitialAd.show();

                mInterstitialAd.setAdListener(new AdListener() {
                    @Override
                    public void onAdClosed() {
                        pendingAction = 2;
                        startActivity(new Intent(MainActivity.this, MultiPhotoSelectActivity.class));
                    }
                });

            } else {
                pendingAction = 2;
                startActivity(new Intent(MainActivity.this, MultiPhotoSelectActivity.class));
            }

        }
    }

    /**
     * Opens this app's store page through the market: scheme; if no installed app handles that
     * scheme, ActivityNotFoundException leads to the same page as a web address.
     */
    private void rateApp() {

        Uri uri = Uri.parse("market://details?id="+getPackageName());
        Intent rateAppIntent = new Intent(Intent.ACTION_VIEW, uri);
        // These flags open the store in its own task and keep it out of history, so leaving it
        // returns to this app.
        rateAppIntent.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY |
                Intent.FLAG_ACTIVITY_NEW_DOCUMENT |
                Intent.FLAG_ACTIVITY_MULTIPLE_TASK);
        try {
            startActivity(rateAppIntent);
        } catch (ActivityNotFoundException e) {
            startActivity(new Intent(Intent.ACTION_VIEW,
                    Uri.parse("http://play.google.com/store/apps/details?id="+getPackageName())));
        }

    }

    /**
     * Opens the profile in the Instagram app when setPackage still leaves a matching activity.
     * Otherwise it opens the web profile with no package restriction, so any browser can take it.
     */
    private void openInstagram() {
        Intent instagramIntent = new Intent(Intent.ACTION_VIEW, Uri.parse("http://instagram.com/_u/"+"greetingapps"));
        instagramIntent.setPackage("com.instagram.android");

        if (isIntentResolvable(instagramIntent, this)){
            startActivity(instagramIntent);
        }else{
            startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("http://instagram.com/"+"greetingapps")));
        }
    }

    /**
     * Routes drawer choices by menu id; every branch, including an id that matches nothing, falls
     * through to closing the drawer.
     */
    @Override
    public boolean onNavigationItemSelected(MenuItem item) {
        // Handle navigation view item clicks here.
        int id = item.getItemId();

        item.setChecked(true);

        if (id == R.id.nav_rate_us) {

            rateApp();

        } else if (id == R.id.nav_more_apps) {

            openMoreApps();


        } else if (id == R.id.nav_share_app) {

            // Plain-text share through a chooser; the text carries this app's store link built
            // from its package name.
            Intent intent = new Intent(Intent.ACTION_SEND);
            intent.setType("text/plain");

            String textToShare = "Checkout Christmas Card, The best app to create Christmas Greetings. Download it from Android Playstore."+"\nhttps://play.google.com/store/apps/details?id="+getPackageName();

            intent.putExtra(Intent.EXTRA_SUBJECT, "Christmas Card");
            intent.putExtra(Intent.EXTRA_TEXT, textToShare);

            startActivity(Intent.createChooser(intent, "Share With"));

        } else if (id == R.id.nav_web_page_app) {

            openWebsite();

        } else if (id == R.id.nav_email_app) {

            sendFeedbackEmail();

        }
        else if (id == R.id.nav_policy_app) {
            openPrivacyPolicy();
        }

        DrawerLayout drawer = (DrawerLayout) findViewById(R.id.drawer_layout);
        drawer.closeDrawer(GravityCompat.START);
        return false;
    }

    /**
     * Handler for the centre button. If an interstitial is loaded it is shown and the image pick
     * waits for the ad to close; otherwise the pick starts at once. In both branches pendingAction
     * is set to 1 before pickImageFromGallery runs.
     */
    public void showAdThenPickImage() {
        if (mInterstitialAd.isLoaded()) {
            mInterstitialAd.show();

            mInterstitialAd.setAdListener(new AdListener() {
                @Override
                public void onAdClosed() {
                    pendingAction = 1;
                    pickImageFromGallery();
                }
            });

        } else {
            pendingAction = 1;
            pickImageFromGallery();
        }
    }

    /**
     * Album entry from the bottom bar; it goes through openPhotoSelect so the permission and ad
     * gating apply.
     */
    public void openAlbum() {
        openPhotoSelect();

    }

    /**
     * Creates a fresh interstitial with the ad unit id from resources and starts loading it.
     * Loading is asynchronous, so isLoaded() stays false until it completes, and the gated flows
     * run without an ad until then.
     */
    public void loadInterstitialAd() {
        mInterstitialAd = new InterstitialAd(this);
        mInterstitialAd.setAdUnitId(getResources().getString(R.string.admob_interstitial_id));

        AdRequest adRequest = new AdRequest.Builder()
                .build();
        mInterstitialAd.loadAd(adRequest);

    }

    /**
     * Asks for storage write permission up front on M and above. Both outcomes are ignored here;
     * the flows that need the permission ask for it again themselves.
     */
    public void requestStoragePermission() {

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            askPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE)
                    .withCallback(new PermissionCallback() {
                        @Override
                        public void onGranted() {

                        }

                        @Override
                        public void onDenied() {

                        }
                    }).request(57);
        }
    }

    /**
     * Opens the publisher's store search through market:, falling back to the web search page when
     * no app handles that scheme.
     */
    public void openMoreApps(){
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setData(Uri.parse("market://search?q=pub:GreetingApps"));
        try {
            startActivity(intent);
        } catch (ActivityNotFoundException e) {
            startActivity(new Intent(Intent.ACTION_VIEW,
                    Uri.parse("http://play.google.com/store/search?q=pub:GreetingApps")));
        }
    }

    /**
     * Acts only on a successful result for request code 200, the chooser from
     * pickImageFromGallery. The chosen image's Uri is stored in EditActivity's static field before
     * EditActivity starts. Any other result, including a cancelled pick, is ignored.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (resultCode == RESULT_OK) {
            if (requestCode == 200) {
                EditActivity.imageUri = data.getData();
                startActivity(new Intent(MainActivity.this, EditActivity.class));
            }
        }
    }

    /**
     * Back does not close the screen directly: it shows the exit dialog in grid layout, and the
     * activity finishes only when the dialog calls the listener.
     */
    @Override
    public void onBackPressed() {
        DialogLauncher.show(this, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                finish();
            }
        }, DialogLauncher.LayoutMode.GRID );
    }

    /**
     * RestrictedApi is suppressed for the support-library MenuPopupHelper. socialMenu is built
     * later in onCreate, which finishes before any click can arrive.
     */
    @SuppressLint("RestrictedApi")
    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.ft_menu_img2:

                socialMenu.show();
                break;

            case R.id.ft_menu_img1:
                DrawerLayout drawer = (DrawerLayout) findViewById(R.id.drawer_layout);
                drawer.openDrawer(GravityCompat.START);
                break;
        }
    }

    /**
     * Ad loading starts here, so an interstitial may be ready by the time the user taps the centre
     * button or the album item.
     */
    @SuppressLint("RestrictedApi")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_main);

        // Full screen
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);

        // Get package name of the application
        packageName = getApplicationContext().getPackageName();

        // The exit dialog that back opens reads its texts and app list from this config.
        DialogLauncher.setInfoProvider(new ExitDialogConfig(this));

        recyclerView = (RecyclerView) findViewById(R.id.recyclerview);
        mainRecyclerView =(RecyclerView) findViewById(R.id.main_recyclerview);

        menuButtonRight = (ImageView) findViewById(R.id.ft_menu_img2);
        menuButtonRight.setOnClickListener(this);

        menuButtonLeft = (ImageView) findViewById(R.id.ft_menu_img1);
        menuButtonLeft.setOnClickListener(this);

        requestStoragePermission();

        logScreenView();
        loadInterstitialAd();

        spaceNavigationView = (SpaceNavigationView)findViewById(R.id.space);

        spaceNavigationView.initWithSaveInstanceState(savedInstanceState);
        // The item labels double as the keys matched in the click callbacks below, so renaming a
        // label means changing those comparisons too.
        spaceNavigationView.addSpaceItem(new SpaceItem("ALBUM", R.drawable.ic_image_album_black_48dp));
        spaceNavigationView.addSpaceItem(new SpaceItem("MORE (AD)", R.drawable.ic_dots_horizontal_black_36dp));

        // The centre button starts unselectable and is made selectable on its first press in
        // onCentreButtonClick.
        spaceNavigationView.setCentreButtonSelectable(false);

        spaceNavigationView.setCentreButtonIconColorFilterEnabled(false);
        spaceNavigationView.setSpaceOnClickListener(new SpaceOnClickListener() {
            @Override
            public void onCentreButtonClick() {
                spaceNavigationView.setCentreButtonSelectable(true);
                showAdThenPickImage();

            }

            @Override
            public void onItemClick(int itemIndex, String itemName) {
                // Matching is by label, ignoring case; any other label does nothing.
                if (itemName.equalsIgnoreCase("ALBUM")) {
                    openAlbum();
                } else if (itemName.equalsIgnoreCase("MORE (AD)")) {
                    openMoreApps();
                }
            }

            @Override
            public void onItemReselected(int itemIndex, String itemName) {
                // Reselecting the current item repeats its action, so tapping ALBUM again reopens
                // the grid.
                if (itemName.equalsIgnoreCase("ALBUM")) {
                    openAlbum();
                } else if (itemName.equalsIgnoreCase("MORE (AD)")) {
                    openMoreApps();
                }

            }
        });

        // The popup is built on a support-library MenuBuilder so it can be anchored to
        // menuButtonRight and show item icons, which setForceShowIcon turns on.
        MenuBuilder popup = new MenuBuilder(this);
        MenuInflater inflater = new MenuInflater(this);
        inflater.inflate(R.menu.menu_social, popup);
        socialMenu = new MenuPopupHelper(this, popup, menuButtonRight);
        socialMenu.setForceShowIcon(true);

        // Returns true for every item, including unmatched ids, so every selection counts as
        // handled.
        popup.setCallback( new MenuBuilder.Callback() {
            @Override
            public boolean onMenuItemSelected(MenuBuilder popup, MenuItem item) {
                switch (item.getItemId()) {
                    case R.id.social_facebook:
                        // Facebook opens a screen inside the app, while the other entries open
                        // outside apps or pages.
                        startActivity(new Intent(MainActivity.this, FacebookActivity.class));
                        break;

                    case R.id.social_instagram:
                        openInstagram();
                        break;

                    case R.id.social_google:
                        openGooglePlus();
                        break;
                    case R.id.social_twitter:
                        openTwitter();
                        break;
                }

                return true;
            }

            @Override
            public void onMenuModeChange(MenuBuilder menu) {

            }
        });

        // Drawer choices go to onNavigationItemSelected on this activity.
        NavigationView navigationView = (NavigationView) findViewById(R.id.nav_view);
        navigationView.setNavigationItemSelectedListener(this);
    }

    /**
     * Uses ACTION_VIEW on an http URI, so any browser can open it.
     */
    public void openWebsite() {
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setData(Uri.parse("http://www.greetingapps.example"));
        startActivity(intent);
    }

    public void openPrivacyPolicy(){
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setData(Uri.parse("http://www.greetingapps.example/privacypolicy.html"));
        startActivity(intent);
    }

    /**
     * ACTION_SENDTO with a mailto URI limits the matches to email apps; the subject is prefilled,
     * and the chooser lets the user pick an app.
     */
    public void sendFeedbackEmail() {
        Intent intent = new Intent(Intent.ACTION_SENDTO, Uri.fromParts(
                "mailto", "support@greetingapps.example", null));
        intent.putExtra(Intent.EXTRA_SUBJECT, "Feedback");
        startActivity(Intent.createChooser(intent, "Choose an Email client :"));
    }

    /**
     * Stays null until logScreenView runs from onCreate.
     */
    FirebaseAnalytics analytics = null;

    /**
     * Logs one custom event named Activity whose ScreenName parameter is this class's simple name,
     * MainActivity.
     */
    public void logScreenView() {
        // Obtain the FirebaseAnalytics instance.
        analytics = FirebaseAnalytics.getInstance(this);

        Bundle bundle = new Bundle();
        bundle.putString("ScreenName", MainActivity.class.getSimpleName());
        analytics.logEvent("Activity", bundle);


    }

    /**
     * getPackageInfo throws when the named package is not installed, and the catch then opens the
     * same page without FLAG_ACTIVITY_NEW_TASK. Because the catch takes any Exception, a failed
     * startActivity in the try also ends there.
     */
    public void openGooglePlus() {

        try {

            PackageManager pm = getPackageManager();
            pm.getPackageInfo("com.googleplus.android", 0);

            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("https://plus.google.com/b/100000000000000000000/+GreetingApps"));
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            startActivity(intent);

        } catch (Exception e) {

            startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://plus.google.com/b/100000000000000000000/+GreetingApps")));
        }

    }

    /**
     * Uses the app's own URI scheme when its package is installed, and the web profile otherwise.
     * As in openGooglePlus, any exception in the try, including a failed startActivity, leads to
     * the web address.
     */
    public void openTwitter() {

        try {

            PackageManager pm = getPackageManager();
            pm.getPackageInfo("com.twitter.android", 0);

            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("twitter://user?user_id=1000000000"));
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            startActivity(intent);

        } catch (Exception e) {

            startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://twitter.com/greetingapps")));
        }
    }
}
