/*
 * Robolectric tests that drive the album screens and the pager viewer over JPEG files that the
 * Screens helpers write into the cards folder. Each test has storage granted, saves some
 * solid-colour cards, builds an activity, taps cells or buttons, and checks the intent started
 * next or the toast shown. The grid tests check AdPhotoGridAdapter's promo-cell arithmetic through
 * item counts and the "current" index the viewer receives. The viewer tests share and delete pages
 * and check how the pager and the files follow.
 */
package com.fenvetia.valentinescard;

import static com.fenvetia.valentinescard.Screens.idle;
import static com.fenvetia.valentinescard.Screens.next;
import static com.fenvetia.valentinescard.Screens.tap;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.support.v4.view.ViewCompat;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;

/**
 * The album with promo cells, the premium album and the pager viewer.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AlbumTest {

    @Before
    public void holdStorage() {
        // Granted before every test so the albums can read the cards folder; the empty-folder test
        // denies it itself to reach the other path.
        Screens.grantStorage();
    }

    private static void saveCards(int count) throws Exception {
        for (int i = 0; i < count; i++) {
            // The red channel steps by 20 per index (0, 20, 40…), so each file is a distinct
            // image. The names card0.jpg, card1.jpg… match the paths viewer() builds.
            Screens.card("card" + i + ".jpg", Color.rgb(20 * i, 100, 200));
        }
    }

    private static RecyclerView grid(Activity album) {
        return album.findViewById(R.id.recyclerview);
    }

    /**
     * Taps a grid cell and returns the started intent. An image cell starts the viewer with a
     * shared-element transition, which holds the grid's layout until the viewer returns.
     */
    private static Intent tapCell(Activity album, int position) {
        RecyclerView grid = grid(album);
        // Scrolling and idling first give the cell a bound view holder;
        // findViewHolderForAdapterPosition returns null for a position that is not laid out.
        grid.scrollToPosition(position);
        idle();
        tap(grid.findViewHolderForAdapterPosition(position).itemView);
        return next(album);
    }

    @Test
    public void albumFromHomeShowsCardsWithPromoCellsAndOpensTheViewer() throws Exception {
        saveCards(3);
        MainActivity home = Robolectric.buildActivity(MainActivity.class).setup().get();
        tap(Screens.barItem(home, "ALBUM"));
        Intent opened = next(home);
        assertEquals(MultiPhotoSelectActivity.class.getName(), opened.getComponent().getClassName());
        assertEquals(2, MainActivity.pendingAction);

        MultiPhotoSelectActivity select = Robolectric.buildActivity(MultiPhotoSelectActivity.class, opened).setup().get();
        // With three cards the count starts at 3. Promo position 2 is below it, giving 4, and 5, 8
        // and 11 are not below 4, so there are four cells, and cell 2 has view type 1.
        assertEquals(4, grid(select).getAdapter().getItemCount());
        assertEquals(1, grid(select).getAdapter().getItemViewType(2));

        // Cell 3 comes after the one promo cell at 2, so it maps to image index 3 − 1 = 2, the
        // third card. The viewer still receives all three paths.
        Intent viewer = tapCell(select, 3);
        assertEquals(ViewerPremiumImage.class.getName(), viewer.getComponent().getClassName());
        assertEquals(2, viewer.getIntExtra("current", -1));
        assertEquals(3, viewer.getStringArrayListExtra("images").size());
        assertEquals(String.valueOf(R.string.multiphoto), viewer.getStringExtra("EXTRA_ANIMAL_IMAGE_TRANSITION_NAME"));
    }

    @Test
    public void promoCellOpensItsStorePageAndImageCellsMapPastThePromoCells() throws Exception {
        saveCards(9);
        MultiPhotoSelectActivity select = Robolectric.buildActivity(MultiPhotoSelectActivity.class).setup().get();
        // Nine cards: 9, then 2<9 gives 10, 5<10 gives 11, 8<11 gives 12 and 11<12 gives 13, so
        // all four promo cells are placed.
        assertEquals(13, grid(select).getAdapter().getItemCount());

        assertEquals("https://play.google.com/store/apps/details?id=com.greetingapps.android.instapictureframe",
                tapCell(select, 2).getDataString());
        // No promo cell comes before cell 1, so its index is unchanged.
        assertEquals(1, tapCell(select, 1).getIntExtra("current", -1));
        // Grid 6 has promo cells 2 and 5 before it, so 6 − 2 = 4. Grid 12 has all four before it,
        // so 12 − 4 = 8, the last card. A fresh album is built for each tap because an image tap's
        // transition holds the grid layout.
        for (int[] gridToImage : new int[][]{{6, 4}, {12, 8}}) {
            select = Robolectric.buildActivity(MultiPhotoSelectActivity.class).setup().get();
            assertEquals(gridToImage[1], tapCell(select, gridToImage[0]).getIntExtra("current", -1));
        }
    }

    @Test
    public void emptyFolderOrStorageNotYetGrantedShowsTheToastAndNoGrid() {
        // No cards are saved, so the album shows its no-image toast and sets no adapter.
        MultiPhotoSelectActivity select = Robolectric.buildActivity(MultiPhotoSelectActivity.class).setup().get();
        assertEquals(select.getString(R.string.multi_no_image), ShadowToast.getTextOfLatestToast());
        assertNull(grid(select).getAdapter());

        // With the permission denied, both album kinds take the no-grid path with the same toast.
        // The toast is reset on each turn so the check sees only that activity's toast.
        shadowOf(select.getApplication()).denyPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        for (Class<? extends Activity> album : Arrays.asList(MultiPhotoSelectActivity.class, MultiPhotoPremiumActivity.class)) {
            ShadowToast.reset();
            assertNull(grid(Robolectric.buildActivity(album).setup().get()).getAdapter());
            assertEquals(select.getString(R.string.multi_no_image), ShadowToast.getTextOfLatestToast());
        }
    }

    @Test
    public void premiumAlbumHasNoPromoCells() throws Exception {
        saveCards(3);
        MultiPhotoPremiumActivity premium = Robolectric.buildActivity(MultiPhotoPremiumActivity.class).setup().get();
        // The premium album uses the plain count, so cell 2 maps straight to current 2.
        assertEquals(3, grid(premium).getAdapter().getItemCount());
        Intent viewer = tapCell(premium, 2);
        assertEquals(ViewerPremiumImage.class.getName(), viewer.getComponent().getClassName());
        assertEquals(2, viewer.getIntExtra("current", -1));
    }

    /**
     * Builds the viewer directly from the same extras the album passes: the absolute card paths
     * and the starting page.
     */
    private ViewerPremiumImage viewer(int cards, int current) throws Exception {
        saveCards(cards);
        ArrayList<String> paths = new ArrayList<>();
        for (int i = 0; i < cards; i++) {
            paths.add(new File(Screens.cardsFolder(), "card" + i + ".jpg").getAbsolutePath());
        }
        Intent intent = new Intent().putStringArrayListExtra("images", paths).putExtra("current", current);
        return Robolectric.buildActivity(ViewerPremiumImage.class, intent).setup().get();
    }

    private static void deleteCurrent(ViewerPremiumImage viewer) {
        tap(viewer.findViewById(R.id.btn_delete));
        // The delete button asks for confirmation first, and answering with the positive button
        // performs the delete.
        Screens.answerDialog(DialogInterface.BUTTON_POSITIVE);
    }

    private static Uri shared(Intent intent) {
        return intent.getParcelableExtra(Intent.EXTRA_STREAM);
    }

    @Test
    public void viewerSharesAndDeletesTheCurrentPage() throws Exception {
        ViewerPremiumImage viewer = viewer(3, 1);
        ViewPager pager = viewer.findViewById(R.id.pager);
        assertEquals(1, pager.getCurrentItem());
        pager.setCurrentItem(2);
        idle();
        // Each share is expected to carry a content URI from the app's file provider for
        // card2.jpg, the page selected just above.
        Uri third = Uri.parse("content://com.fenvetia.valentinescard.provider/external/velvalentinescards/card2.jpg");

        tap(viewer.findViewById(R.id.btn_whatsapp));
        Intent whatsapp = next(viewer);
        // The first share is pinned to one app's package. The more button wraps its share in a
        // chooser, so its stream sits in the inner EXTRA_INTENT.
        assertEquals("com.whatsapp", whatsapp.getPackage());
        assertEquals(third, shared(whatsapp));
        tap(viewer.findViewById(R.id.btn_instagram));
        assertEquals(third, shared(next(viewer)));
        tap(viewer.findViewById(R.id.btn_more));
        assertEquals(third, shared((Intent) next(viewer).getParcelableExtra(Intent.EXTRA_INTENT)));

        pager.setCurrentItem(1);
        idle();
        // Deleting page 1 of three removes card1.jpg. The pager is then read again from the view
        // tree: two pages remain, and the selection stays at index 1, which is now card2.
        deleteCurrent(viewer);
        assertEquals(viewer.getString(R.string.viewer_image_delete_image), ShadowToast.getTextOfLatestToast());
        assertTrue(!new File(Screens.cardsFolder(), "card1.jpg").exists());
        pager = viewer.findViewById(R.id.pager);
        assertEquals(2, pager.getAdapter().getCount());
        assertEquals(1, pager.getCurrentItem());

        // The last page deleted: the pager falls back a page, and so do the shares.
        deleteCurrent(viewer);
        tap(viewer.findViewById(R.id.btn_more));
        Uri first = Uri.parse(third.toString().replace("card2", "card0"));
        assertEquals(first, shared((Intent) next(viewer).getParcelableExtra(Intent.EXTRA_INTENT)));
    }

    @Test
    public void deletingTheLastCardOpensTheAlbumAndAFailedDeleteKeepsThePage() throws Exception {
        ViewerPremiumImage viewer = viewer(1, 0);
        deleteCurrent(viewer);
        // Deleting the only card sends the viewer back to the album with the no-image toast and
        // finishes the viewer.
        assertEquals(MultiPhotoSelectActivity.class.getName(), next(viewer).getComponent().getClassName());
        assertEquals(viewer.getString(R.string.viewer_image_not_image), ShadowToast.getTextOfLatestToast());
        assertTrue(viewer.isFinishing());

        viewer = viewer(2, 0);
        // card0.jpg is removed without the viewer knowing, so the confirmed delete fails. The
        // failure toast shows and both pages stay.
        new File(Screens.cardsFolder(), "card0.jpg").delete();
        deleteCurrent(viewer);
        assertEquals(viewer.getString(R.string.viewer_image_image_fails), ShadowToast.getTextOfLatestToast());
        assertEquals(2, ((ViewPager) viewer.findViewById(R.id.pager)).getAdapter().getCount());
    }
}
