/*
 * Robolectric tests of MainActivity opened by its launcher intent. They cover the storage request
 * on start, the drawer and its items, the social popup and the bottom bar's MORE (AD) entry. Each
 * test checks the intent an action starts, read through Screens.next. ShadowPackageManager
 * installs packages or registers resolvers, which decides whether an app-specific target or the
 * web fallback is started.
 */
package com.fenvetia.valentinescard;

import static com.fenvetia.valentinescard.Screens.barItem;
import static com.fenvetia.valentinescard.Screens.idle;
import static com.fenvetia.valentinescard.Screens.next;
import static com.fenvetia.valentinescard.Screens.tap;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageInfo;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.support.design.widget.NavigationView;
import android.support.v4.view.GravityCompat;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.view.menu.ShowableListMenu;
import android.view.View;
import android.widget.ListView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowPackageManager;


/**
 * The home screen, its drawer items, its social popup and MORE (AD).
 */
@RunWith(RobolectricTestRunner.class)
public class HomeScreenTest {
    private MainActivity home;
    private DrawerLayout drawer;
    private ShadowPackageManager packages;

    @Before
    public void startFromLauncher() {
        // Resolving the launch intent confirms MainActivity is the package's launcher entry before
        // it is built from that intent.
        Intent launch = RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage("com.fenvetia.valentinescard");
        assertEquals(MainActivity.class.getName(), launch.getComponent().getClassName());
        home = Robolectric.buildActivity(MainActivity.class, launch).setup().get();
        drawer = home.findViewById(R.id.drawer_layout);
        packages = shadowOf(home.getPackageManager());
    }

    private void settleDrawer() {
        idle();
        // Steps the drawer's settling scroll between two idles, so its open or closed state is
        // final when checked.
        drawer.computeScroll();
        idle();
    }

    @Test
    public void homeScreenAsksForStorageOpensDrawerPopupAndShowsTheBar() {
        ShadowActivity.PermissionsRequest asked = shadowOf(home).getLastRequestedPermission();
        // The request code and first permission are checked as the home screen sends them on
        // start.
        assertEquals(57, asked.requestCode);
        assertEquals(Manifest.permission.WRITE_EXTERNAL_STORAGE, asked.requestedPermissions[0]);

        tap(home.findViewById(R.id.ft_menu_img1));
        settleDrawer();
        assertTrue(drawer.isDrawerOpen(GravityCompat.START));

        tap(home.findViewById(R.id.ft_menu_img2));
        assertTrue(home.socialMenu.isShowing());

        // The returned views are unused here; the calls only look up the two bar entries.
        barItem(home, "ALBUM");
        barItem(home, "MORE (AD)");
    }

    private Intent selectDrawerItem(int id) {
        drawer.openDrawer(GravityCompat.START);
        settleDrawer();
        NavigationView nav = home.findViewById(R.id.nav_view);
        // Runs the item's menu action as a tap would. The next line then requires that the action
        // also closes the drawer.
        nav.getMenu().performIdentifierAction(id, 0);
        settleDrawer();
        assertFalse(drawer.isDrawerOpen(GravityCompat.START));
        return next(home);
    }

    @Test
    public void drawerItemsStartTheirPagesAndCloseTheDrawer() {
        assertEquals("market://details?id=com.fenvetia.valentinescard",
                selectDrawerItem(R.id.nav_rate_us).getDataString());
        assertEquals("market://search?q=pub:GreetingApps", selectDrawerItem(R.id.nav_more_apps).getDataString());

        // Share and email go through a chooser, so the real intent is the inner EXTRA_INTENT.
        Intent share = selectDrawerItem(R.id.nav_share_app).getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("text/plain", share.getType());
        assertEquals("Christmas Card", share.getStringExtra(Intent.EXTRA_SUBJECT));
        assertTrue(share.getStringExtra(Intent.EXTRA_TEXT).endsWith("details?id=com.fenvetia.valentinescard"));

        assertEquals("http://www.greetingapps.example", selectDrawerItem(R.id.nav_web_page_app).getDataString());
        Intent mail = selectDrawerItem(R.id.nav_email_app).getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("support@greetingapps.example", mail.getData().getSchemeSpecificPart());
        assertEquals("http://www.greetingapps.example/privacypolicy.html",
                selectDrawerItem(R.id.nav_policy_app).getDataString());
    }

    @Test
    public void rateFallsBackToTheWebStoreWithoutAMarketApp() {
        // With activity checking on, starting an intent that nothing resolves fails. The market
        // intent therefore fails, and only the web store intent, resolved here to a browser
        // package, can start.
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
        Intent web = new Intent(Intent.ACTION_VIEW,
                Uri.parse("http://play.google.com/store/apps/details?id=com.fenvetia.valentinescard"));
        packages.addResolveInfoForIntent(web, resolveInfo("com.browser"));

        assertEquals(web.getDataString(), selectDrawerItem(R.id.nav_rate_us).getDataString());
    }

    /**
     * Gives just the package and class name a resolver needs to match the intent.
     */
    private static ResolveInfo resolveInfo(String packageName) {
        ResolveInfo info = new ResolveInfo();
        info.activityInfo = new ActivityInfo();
        info.activityInfo.packageName = packageName;
        info.activityInfo.name = packageName + ".Main";
        return info;
    }

    private void install(String packageName) {
        PackageInfo info = new PackageInfo();
        info.packageName = packageName;
        // Makes the package lookups for that app succeed, so the app's own scheme is used.
        packages.installPackage(info);
    }

    private Intent tapSocial(int position) {
        home.socialMenu.show();
        ListView list = ((ShowableListMenu) home.socialMenu.getPopup()).getListView();
        // Passing a view from the popup's own adapter fires its item listener as a tap at that
        // position would.
        list.performItemClick(list.getAdapter().getView(position, null, list), position, position);
        idle();
        return next(home);
    }

    @Test
    public void socialPopupOpensEachPage() {
        Intent facebook = tapSocial(0);
        assertEquals(FacebookActivity.class.getName(), facebook.getComponent().getClassName());
        // No Facebook package is installed, so FacebookActivity's package lookup throws, the web
        // page opens, and the activity finishes.
        FacebookActivity page = Robolectric.buildActivity(FacebookActivity.class, facebook).setup().get();
        assertEquals("https://www.facebook.com/greetingapps", next(page).getDataString());
        assertTrue(page.isFinishing());

        assertEquals("http://instagram.com/greetingapps", tapSocial(1).getDataString());
        assertEquals("https://plus.google.com/b/100000000000000000000/+GreetingApps", tapSocial(2).getDataString());
        assertEquals("https://twitter.com/greetingapps", tapSocial(3).getDataString());
    }

    @Test
    public void socialPagesOpenInTheirAppsWhenInstalled() {
        install("com.facebook.katana");
        install("com.twitter.android");
        // Instagram is chosen only when an activity resolves the intent pinned to its package, so
        // a resolver is registered instead of installing the package.
        Intent instagramApp = new Intent(Intent.ACTION_VIEW, Uri.parse("http://instagram.com/_u/greetingapps"))
                .setPackage("com.instagram.android");
        packages.addResolveInfoForIntent(instagramApp, resolveInfo("com.instagram.android"));

        FacebookActivity page = Robolectric.buildActivity(FacebookActivity.class).setup().get();
        assertEquals("fb://facewebmodal/f?href=https://www.facebook.com/greetingapps", next(page).getDataString());

        Intent instagram = tapSocial(1);
        assertEquals("com.instagram.android", instagram.getPackage());
        assertEquals("http://instagram.com/_u/greetingapps", instagram.getDataString());
        assertEquals("twitter://user?user_id=1000000000", tapSocial(3).getDataString());
    }

    @Test
    public void moreAdOpensTheStoreSearchOnTapAndRepeatedTap() {
        View more = barItem(home, "MORE (AD)");
        tap(more);
        assertEquals("market://search?q=pub:GreetingApps", next(home).getDataString());
        // A second tap opens the same search, so the first tap leaves nothing consumed or
        // disabled.
        tap(more);
        assertEquals("market://search?q=pub:GreetingApps", next(home).getDataString());
    }
}
