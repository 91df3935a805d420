/*
 * Walks the make-card flow from a MainActivity set up before each test: its start-up permission
 * request, the "+" bar item, the picker it starts for result, the EditActivity that the picked
 * picture opens, and the share screen that saving leads to. Screens helpers answer permission
 * requests as the system dialog would and skip them when reading started intents, so the asserts
 * see only the screens the app opens.
 */
package com.fenvetia.valentinescard;

import static com.fenvetia.valentinescard.Screens.cardsFolder;
import static com.fenvetia.valentinescard.Screens.next;
import static com.fenvetia.valentinescard.Screens.tap;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.net.Uri;
import android.widget.ImageView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileWriter;

/**
 * The centre button, the storage gate, the picker and EditActivity's saved card.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class MakeCardTest {
    private MainActivity home;

    @Before
    public void startHome() {
        home = Robolectric.buildActivity(MainActivity.class).setup().get();
    }

    /** Answers the request of the start, taps the centre button and answers the one it makes. */
    private ShadowActivity.IntentForResult pick(boolean grantAtStart, boolean grantAtTap) {
        // The start-up request is answered first; only if it is denied does the tap ask again, and
        // that second request is answered with grantAtTap. With storage still denied, no picker
        // starts and null is returned.
        Screens.answerPermission(home, grantAtStart);
        tap(Screens.barItem(home, "+"));
        if (!grantAtStart) {
            Screens.answerPermission(home, grantAtTap);
        }
        ShadowActivity.IntentForResult picker = Screens.nextForResult(home);
        // Clears the plain started-activity record, so a later next(home) sees only what the
        // picker's result starts.
        shadowOf(home).clearNextStartedActivities();
        return picker;
    }

    @Test
    public void pickedPictureIsSavedAsACardAndOpensTheShareScreen() throws Exception {
        File picture = Screens.jpeg(new File(home.getCacheDir(), "picked.jpg"), Color.RED);

        ShadowActivity.IntentForResult picker = pick(false, true);
        // The picker runs for result with request code 200 as a chooser around a GET_CONTENT
        // intent for images, and the tap leaves pendingAction at 1.
        assertEquals(200, picker.requestCode);
        Intent content = picker.intent.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_GET_CONTENT, content.getAction());
        assertEquals("image/*", content.getType());
        assertEquals(1, MainActivity.pendingAction);

        // Answering with the red JPEG's file URI makes the home screen start EditActivity.
        shadowOf(home).receiveResult(picker.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picture)));
        Intent edit = next(home);
        assertEquals(EditActivity.class.getName(), edit.getComponent().getClassName());

        EditActivity editor = Robolectric.buildActivity(EditActivity.class, edit).setup().get();
        assertNotNull(((ImageView) editor.findViewById(R.id.edit_image)).getDrawable());
        tap(editor.findViewById(R.id.edit_save));

        // Exactly one file is saved, and its width of 40 matches the picked 40x30 picture, so the
        // card keeps the picture's size.
        File[] cards = cardsFolder().listFiles();
        assertEquals(1, cards.length);
        assertEquals(40, BitmapFactory.decodeFile(cards[0].getPath()).getWidth());
        Intent share = next(editor);
        assertEquals(ImageViewerFirst.class.getName(), share.getComponent().getClassName());
        assertEquals(cards[0].getAbsolutePath(), share.getStringExtra("galaryImage"));
    }

    @Test
    public void cancelledPickStartsNothing() {
        // Granted at start, so the tap asks nothing more.
        ShadowActivity.IntentForResult picker = pick(true, true);
        shadowOf(home).receiveResult(picker.intent, Activity.RESULT_CANCELED, null);
        assertNull(next(home));
    }

    @Test
    public void deniedStorageOpensNoPicker() {
        assertNull(pick(false, false));
    }

    @Test
    public void unreadablePictureSavesNothing() throws Exception {
        File notAPicture = new File(home.getCacheDir(), "notes.jpg");
        try (FileWriter out = new FileWriter(notAPicture)) {
            out.write("not a picture");
        }
        // Set on the static field, so the editor is built without an intent.
        EditActivity.imageUri = Uri.fromFile(notAPicture);
        EditActivity editor = Robolectric.buildActivity(EditActivity.class).setup().get();
        tap(editor.findViewById(R.id.edit_save));

        assertEquals(editor.getString(R.string.edit_unreadable), ShadowToast.getTextOfLatestToast());
        // With nothing saved, the cards folder may not exist and listFiles then gives null, so a
        // missing folder counts as empty.
        assertArrayEquals(new File[0], cardsFolder().exists() ? cardsFolder().listFiles() : new File[0]);
        assertNull(next(editor));
    }
}
