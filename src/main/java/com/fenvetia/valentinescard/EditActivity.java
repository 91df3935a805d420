package com.fenvetia.valentinescard;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.ImageView;
import android.widget.Toast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Shows the picture picked on the home screen and saves it as a card: a JPEG in the
 * velvalentinescards folder on external storage, which then opens in ImageViewerFirst.
 */
public class EditActivity extends AppCompatActivity {

    /**
     * The picked picture. MainActivity sets it before it starts this screen.
     */
    public static Uri imageUri;
    /**
     * The most recently created instance, so ImageViewerSecond can close it when the album opens.
     */
    public static Activity activity;

    private Bitmap picture;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_edit);
        activity = this;

        picture = readPicture();
        ((ImageView) findViewById(R.id.edit_image)).setImageBitmap(picture);
        findViewById(R.id.edit_save).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                saveCard();
            }
        });
    }

    /**
     * Null when the picture cannot be opened or decoded.
     */
    private Bitmap readPicture() {
        try (InputStream in = getContentResolver().openInputStream(imageUri)) {
            return BitmapFactory.decodeStream(in);
        } catch (IOException | RuntimeException e) {
            return null;
        }
    }

    private void saveCard() {
        if (picture == null) {
            Toast.makeText(this, R.string.edit_unreadable, Toast.LENGTH_SHORT).show();
            return;
        }
        File folder = new File(Environment.getExternalStorageDirectory() + "/velvalentinescards");
        folder.mkdirs();
        File card = new File(folder, "card_" + System.currentTimeMillis() + ".jpg");
        try (OutputStream out = new FileOutputStream(card)) {
            picture.compress(Bitmap.CompressFormat.JPEG, 100, out);
        } catch (IOException e) {
            Toast.makeText(this, R.string.edit_save_failed, Toast.LENGTH_SHORT).show();
            return;
        }
        Intent intent = new Intent(this, ImageViewerFirst.class);
        intent.putExtra("galaryImage", card.getAbsolutePath());
        startActivity(intent);
    }
}
