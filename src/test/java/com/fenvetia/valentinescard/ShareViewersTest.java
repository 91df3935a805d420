/*
 * Checks the share screen and the full viewer against one blue JPEG saved in the cards folder
 * before each test. Every screen is opened with that card's absolute path in the "galaryImage"
 * extra. Shares are checked through the intents the screens start, read past permission requests
 * with Screens.next. The tests set MainActivity.pendingAction to choose which screens a delete or
 * the album item close.
 */
package com.fenvetia.valentinescard;

import static com.fenvetia.valentinescard.Screens.next;
import static com.fenvetia.valentinescard.Screens.tap;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.android.gms.ads.AdView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;

/**
 * The share screen ImageViewerFirst and the full viewer ImageViewerSecond.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ShareViewersTest {
    private File card;

    @Before
    public void saveCard() throws Exception {
        card = Screens.card("card.jpg", Color.BLUE);
    }

    private <T extends Activity> T open(Class<T> screen) {
        return Robolectric.buildActivity(screen, new Intent().putExtra("galaryImage", card.getAbsolutePath()))
                .setup().get();
    }

    /**
     * The content URI every share is expected to carry for the card instead of a file URI; it must
     * match the provider authority and paths configured for the app.
     */
    private Uri providerUri() {
        return Uri.parse("content://com.fenvetia.valentinescard.provider/external/velvalentinescards/card.jpg");
    }

    @Test
    public void shareScreenSharesTheCardAndOpensTheFullViewer() {
        ImageViewerFirst first = open(ImageViewerFirst.class);
        assertNotNull(((ImageView) first.findViewById(R.id.user_img)).getDrawable());

        // WhatsApp and Instagram get SEND intents aimed at their packages. Only WhatsApp's carries
        // the text, and the read-URI grant lets the target open the provider URI.
        tap(first.findViewById(R.id.btn_whatsapp));
        Intent whatsapp = next(first);
        assertEquals(Intent.ACTION_SEND, whatsapp.getAction());
        assertEquals("com.whatsapp", whatsapp.getPackage());
        assertTrue(whatsapp.getStringExtra(Intent.EXTRA_TEXT).startsWith("Created with the App Valentines Card."));
        assertEquals(providerUri(), whatsapp.getParcelableExtra(Intent.EXTRA_STREAM));
        assertTrue((whatsapp.getFlags() & Intent.FLAG_GRANT_READ_URI_PERMISSION) != 0);

        tap(first.findViewById(R.id.btn_instagram));
        Intent instagram = next(first);
        assertEquals("com.instagram.android", instagram.getPackage());
        assertNull(instagram.getStringExtra(Intent.EXTRA_TEXT));
        assertEquals(providerUri(), instagram.getParcelableExtra(Intent.EXTRA_STREAM));

        // The general share is wrapped in a chooser, so the SEND intent with type image/jpg is its
        // EXTRA_INTENT.
        tap(first.findViewById(R.id.btn_share));
        Intent share = next(first).getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("image/jpg", share.getType());
        assertEquals(providerUri(), share.getParcelableExtra(Intent.EXTRA_STREAM));

        tap(first.findViewById(R.id.plus_img));
        Intent viewer = next(first);
        assertEquals(ImageViewerSecond.class.getName(), viewer.getComponent().getClassName());
        assertEquals(card.getAbsolutePath(), viewer.getStringExtra("galaryImage"));
    }

    @Test
    public void missingWhatsappGivesTheToastAndTheStorePage() {
        // With checkActivities on, Robolectric throws ActivityNotFoundException for any intent
        // nothing resolves. Only the store page is registered, so the WhatsApp send fails, and the
        // screen is expected to show the toast and open the store page instead.
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
        Intent store = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=com.whatsapp"));
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager())
                .addResolveInfoForIntent(store, new android.content.pm.ResolveInfo());
        ImageViewerFirst first = open(ImageViewerFirst.class);

        tap(first.findViewById(R.id.btn_whatsapp));
        assertEquals(first.getString(R.string.newshare_whatsapp), ShadowToast.getTextOfLatestToast());
        assertEquals(store.getData(), next(first).getData());
    }

    @Test
    public void shareScreenDeletesOnlyAfterYes() {
        ImageViewerFirst first = open(ImageViewerFirst.class);
        tap(first.findViewById(R.id.btn_delete));
        // The question is the alert dialog's android.R.id.message. "No" keeps both the file and
        // the screen; a second tap followed by "Yes" deletes the file and finishes the screen.
        TextView question = ShadowDialog.getLatestDialog().findViewById(android.R.id.message);
        assertEquals(first.getString(R.string.alert_delete), question.getText().toString());
        Screens.answerDialog(DialogInterface.BUTTON_NEGATIVE);
        assertTrue(card.exists());
        assertFalse(first.isFinishing());

        tap(first.findViewById(R.id.btn_delete));
        Screens.answerDialog(DialogInterface.BUTTON_POSITIVE);
        assertFalse(card.exists());
        assertTrue(first.isFinishing());
    }

    @Test
    public void fullViewerShowsTheCardTheBannerAndShares() {
        ImageViewerSecond second = open(ImageViewerSecond.class);
        assertNotNull(((ImageView) second.findViewById(R.id.viewer)).getDrawable());
        // The layout must inflate the ads banner class at R.id.adview.
        assertTrue(second.findViewById(R.id.adview) instanceof AdView);

        tap(second.findViewById(R.id.btn_whatsapp));
        assertEquals(providerUri(), next(second).getParcelableExtra(Intent.EXTRA_STREAM));
        tap(second.findViewById(R.id.btn_instagram));
        assertEquals("com.instagram.android", next(second).getPackage());
        tap(second.findViewById(R.id.btn_more));
        Intent share = next(second).getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(providerUri(), share.getParcelableExtra(Intent.EXTRA_STREAM));

        // The up arrow arrives as android.R.id.home and closes the full viewer.
        shadowOf(second).clickMenuItem(android.R.id.home);
        assertTrue(second.isFinishing());
    }

    /**
     * Opens a full viewer and deletes through its dialog. With removedElsewhere the file is
     * removed before the tap, so the delete finds nothing to remove; either way the file is gone
     * afterwards.
     */
    private ImageViewerSecond deleteFromFullViewer(boolean removedElsewhere) {
        ImageViewerSecond second = open(ImageViewerSecond.class);
        if (removedElsewhere) {
            card.delete();
        }
        tap(second.findViewById(R.id.btn_delete));
        Screens.answerDialog(DialogInterface.BUTTON_POSITIVE);
        assertFalse(card.exists());
        return second;
    }

    @Test
    public void fullViewerDeleteClosesScreensByPendingActionOnceTheFileIsGone() throws Exception {
        // pendingAction 2 finishes only the full viewer, while pendingAction 1 also finishes the
        // share screen.
        MainActivity.pendingAction = 2;
        ImageViewerFirst first = open(ImageViewerFirst.class);
        assertTrue(deleteFromFullViewer(false).isFinishing());
        assertFalse(first.isFinishing());

        MainActivity.pendingAction = 1;
        // Writes the card again after the previous delete.
        card = Screens.card("card.jpg", Color.BLUE);
        first = open(ImageViewerFirst.class);
        assertTrue(deleteFromFullViewer(false).isFinishing());
        assertTrue(first.isFinishing());

        // pendingAction is still 1, but the file was already gone when delete was tapped, so
        // neither screen finishes: closing depends on the delete itself removing the file.
        card = Screens.card("card.jpg", Color.BLUE);
        first = open(ImageViewerFirst.class);
        assertFalse(deleteFromFullViewer(true).isFinishing());
        assertFalse(first.isFinishing());
    }

    @Test
    public void albumItemClosesTheMakeCardFlowAndOpensTheAlbum() throws Exception {
        // pendingAction 1 with the editor, share screen and full viewer all open: the album menu
        // item must finish all three and start MultiPhotoSelectActivity from the full viewer.
        MainActivity.pendingAction = 1;
        EditActivity.imageUri = Uri.fromFile(card);
        EditActivity edit = Robolectric.buildActivity(EditActivity.class).setup().get();
        ImageViewerFirst first = open(ImageViewerFirst.class);
        ImageViewerSecond second = open(ImageViewerSecond.class);

        shadowOf(second).clickMenuItem(R.id.menu_album);
        assertTrue(edit.isFinishing() && first.isFinishing() && second.isFinishing());
        assertEquals(MultiPhotoSelectActivity.class.getName(), next(second).getComponent().getClassName());
    }
}
