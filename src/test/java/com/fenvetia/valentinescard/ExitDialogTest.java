/*
 * Robolectric tests of the exit flow. A loopback HTTP server on port 8089 serves files under
 * stubs/applist. The home screen's back press shows a progress dialog, then a CustomDialog listing
 * the fetched apps. The list loader, the spacing decoration and the fetcher are also called
 * directly. Work that finishes on other threads is awaited through waitFor, and stopping the
 * server partway through a test covers the failed-fetch paths.
 */
package com.fenvetia.valentinescard;

import static com.fenvetia.valentinescard.Screens.idle;
import static com.fenvetia.valentinescard.Screens.next;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.graphics.Rect;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.widget.ImageView;
import android.widget.TextView;

import com.sun.net.httpserver.HttpServer;
import com.sylevo.customexitdialog.CustomDialog;
import com.sylevo.customexitdialog.DialogLauncher;
import com.sylevo.customexitdialog.HttpFetcher;
import com.sylevo.decoration.SpacingItemDecoration;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.IOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

/**
 * The exit dialog from the home screen's back, and the library's own calls,
 * against the app-list stand-in of stubs/applist served on this machine.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ExitDialogTest {
    private static final String LIST = "http://localhost:8089/apps.json";
    private HttpServer server;
    private MainActivity home;

    @Before
    public void serveAppList() throws Exception {
        // Binds to the loopback address only, on the port LIST uses. A backlog of 0 lets the
        // system pick its default.
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 8089), 0);
        server.createContext("/", exchange -> {
            // The request path maps straight onto a file, so /apps.json serves
            // stubs/applist/apps.json.
            File file = new File("stubs/applist" + exchange.getRequestURI().getPath());
            byte[] body = file.isFile() ? Files.readAllBytes(file.toPath()) : new byte[0];
            // A length of −1 sends no body. That covers a missing file (404) and an empty one;
            // otherwise the exact byte count is declared.
            exchange.sendResponseHeaders(file.isFile() ? 200 : 404, body.length == 0 ? -1 : body.length);
            exchange.getResponseBody().write(body);
            exchange.close();
        });
        server.start();
        home = Robolectric.buildActivity(MainActivity.class).setup().get();
    }

    @After
    public void stopServer() {
        // Delay 0 frees the port at once for the next test's server.
        server.stop(0);
    }

    /** Runs the main looper until the work of other threads has come back, or five seconds. */
    private static void waitFor(BooleanSupplier done) throws InterruptedException {
        // 200 rounds of 25 ms make the five-second cap. Idling after each sleep runs whatever the
        // other threads posted to the main looper.
        for (int i = 0; i < 200 && !done.getAsBoolean(); i++) {
            Thread.sleep(25);
            idle();
        }
    }

    /** Presses back and waits for the app dialog that follows the progress dialog. */
    private CustomDialog pressBack() throws Exception {
        home.onBackPressed();
        // The progress dialog must be up right after back, before the list has arrived.
        assertTrue(ShadowDialog.getLatestDialog() instanceof ProgressDialog);
        waitFor(() -> ShadowDialog.getLatestDialog() instanceof CustomDialog);
        CustomDialog dialog = (CustomDialog) ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        return dialog;
    }

    private static String text(Dialog dialog, int id) {
        return ((TextView) dialog.findViewById(id)).getText().toString();
    }

    private static RecyclerView rows(Dialog dialog) {
        return dialog.findViewById(R.id.mainRecyclerView);
    }

    @Test
    public void backShowsTheServedAppsAndOkLeaves() throws Exception {
        CustomDialog dialog = pressBack();
        assertEquals(home.getString(R.string.exit_title), text(dialog, R.id.titleText));
        // The button texts are checked as literal strings, unlike the title, which is read from
        // resources.
        assertEquals("Exit", text(dialog, R.id.okText));
        assertEquals("Cancel", text(dialog, R.id.cancelText));
        RecyclerView rows = rows(dialog);
        assertTrue(rows.getLayoutManager() instanceof GridLayoutManager);
        // Three laid-out children match the three entries the served file lists.
        assertEquals(3, rows.getChildCount());
        assertEquals("Photo Frames", ((TextView) rows.getChildAt(0).findViewById(R.id.appNameText)).getText());
        ImageView icon = rows.getChildAt(0).findViewById(R.id.appNameImage);
        // Icons arrive later than the rows, so this waits for the drawable before checking it.
        waitFor(() -> icon.getDrawable() != null);
        assertNotNull(icon.getDrawable());

        rows.getChildAt(1).performClick();
        // A tapped row opens the store page for that app's package by the market scheme.
        assertEquals("market://details?id=com.greetingapps.picjoincollage", next(home).getDataString());

        dialog.findViewById(R.id.okText).performClick();
        assertFalse(dialog.isShowing());
        // OK dismisses the dialog and finishes the home screen; cancel, below, only dismisses.
        assertTrue(home.isFinishing());
    }

    @Test
    public void cancelKeepsTheHomeScreenAndAFailedFetchGivesNoRows() throws Exception {
        CustomDialog dialog = pressBack();
        dialog.findViewById(R.id.cancelText).performClick();
        assertFalse(dialog.isShowing());
        assertFalse(home.isFinishing());

        // With the server stopped the fetch fails, but the dialog still appears, with zero rows.
        server.stop(0);
        assertEquals(0, rows(pressBack()).getAdapter().getItemCount());
    }

    private static void load() throws Exception {
        DialogLauncher.AppListLoader loader = new DialogLauncher.AppListLoader();
        // get blocks up to ten seconds for the background work; idle then runs what it posted
        // back, which fills DialogLauncher.apps.
        loader.execute();
        loader.get(10, TimeUnit.SECONDS);
        idle();
    }

    @Test
    public void loaderFillsTheAppsAndLinearModeShowsThemInOneLine() throws Exception {
        load();
        assertEquals(3, DialogLauncher.apps.size());
        assertEquals("com.greetingapps.instagridcollage", DialogLauncher.apps.get(2).getPackageName());

        CustomDialog dialog = new CustomDialog(home, DialogLauncher.apps, DialogLauncher.LayoutMode.LINEAR);
        dialog.show();
        idle();
        RecyclerView rows = rows(dialog);
        assertFalse(rows.getLayoutManager() instanceof GridLayoutManager);
        assertEquals(LinearLayoutManager.HORIZONTAL, ((LinearLayoutManager) rows.getLayoutManager()).getOrientation());
        assertEquals(3, rows.getChildCount());
        // Equal tops with growing lefts show the horizontal layout put all three rows in one line.
        assertEquals(rows.getChildAt(0).getTop(), rows.getChildAt(2).getTop());
        assertTrue(rows.getChildAt(0).getLeft() < rows.getChildAt(2).getLeft());

        // Two columns over the three rows: positions 0 and 1 are the first row, 2 the second.
        int[][] withEdges = {{10, 5, 10, 10}, {5, 10, 10, 10}, {10, 5, 0, 10}};
        // With edges, column 0 gets 10 left and 5 right, column 1 the reverse, each item 10 at the
        // bottom, and only the first row 10 on top. Without edges, the outer sides and bottoms are
        // 0, and only the row after the first gets 10 on top.
        int[][] withoutEdges = {{0, 5, 0, 0}, {5, 0, 0, 0}, {0, 5, 10, 0}};
        for (int position = 0; position < 3; position++) {
            // The dialog's children only supply a view for each position; each decoration computes
            // its offsets itself.
            assertOffsets(withEdges[position], new SpacingItemDecoration(2, 10, true), rows, position);
            assertOffsets(withoutEdges[position], new SpacingItemDecoration(2, 10, false), rows, position);
        }

        server.stop(0);
        load();
        // A failed load leaves the list null rather than empty.
        assertNull(DialogLauncher.apps);
    }

    private static void assertOffsets(int[] expected, SpacingItemDecoration decoration, RecyclerView rows, int position) {
        Rect offsets = new Rect();
        decoration.getItemOffsets(offsets, rows.getChildAt(position), rows, new RecyclerView.State());
        // All four sides are compared as one string, so a failure shows every offset at once.
        assertEquals(expected[0] + "," + expected[1] + "," + expected[2] + "," + expected[3],
                offsets.left + "," + offsets.right + "," + offsets.top + "," + offsets.bottom);
    }

    @Test
    public void fetcherGivesTheBodyOrNullOnAnErrorStatusOrACutBody() throws Exception {
        String body = new String(Files.readAllBytes(new File("stubs/applist/apps.json").toPath()), "UTF-8");
        assertEquals(body, new HttpFetcher().fetchUrl(LIST));
        // A 404 gives null, not an empty body.
        assertNull(new HttpFetcher().fetchUrl("http://localhost:8089/missing.json"));

        server.createContext("/cut", exchange -> {
            // A length of 0 selects chunked transfer. The handler writes partial JSON and then
            // throws, so the body never completes and the fetcher must return null rather than the
            // partial text.
            exchange.sendResponseHeaders(200, 0);
            exchange.getResponseBody().write("[{\n\"name\"".getBytes("UTF-8"));
            exchange.getResponseBody().flush();
            throw new IOException("connection dropped");
        });
        assertNull(new HttpFetcher().fetchUrl("http://localhost:8089/cut"));
    }
}
