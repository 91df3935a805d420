/*
 * Shows the image whose file path arrives in the "galaryImage" extra as a thumbnail, with four
 * actions: delete, send to WhatsApp, send to Instagram, or a general share chooser. Each action
 * button first plays a fade-in on the tapped view and runs its action only when that animation
 * ends. Every share wraps the path in a FileProvider content URI under the app's provider
 * authority. Tapping the thumbnail opens ImageViewerSecond with the same path through a
 * shared-element transition. The static instance field lets that second screen finish this one.
 */
package com.fenvetia.valentinescard;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.ActivityOptionsCompat;
import android.support.v4.content.FileProvider;
import android.support.v4.view.ViewCompat;
import android.view.MenuItem;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.Toast;

import com.fenvetia.common.BaseActivity;

import java.io.File;

/*
 * Displays Share menu options for the selected image.
 * */

public class ImageViewerFirst extends BaseActivity {

    /**
     * Assigned at the end of onCreate so ImageViewerSecond can call finish on this screen after a
     * delete or when it leaves for the album.
     */
    public static Activity instance;

    /**
     * Plain file-system path used as a File for sharing and deletion, and passed on unchanged to
     * ImageViewerSecond.
     */
    private String imagePath;
    /**
     * Caption that only the WhatsApp share sends; the Instagram and chooser shares carry just the
     * image.
     */
    private String text;
    private ImageView imageThumbnail;
    private Uri imageUri;

    public String tag = "ImageViewerFirst";


    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // Swaps the default exit animation for a fade-out; 0 means the screen underneath gets no
        // enter animation.
        overridePendingTransition(0, android.R.anim.fade_out);
    }

    @Override
    @SuppressLint("ResourceAsColor")
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_new_share);

        // The Up arrow this shows is handled in onOptionsItemSelected under android.R.id.home.
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setElevation(0f);
        this.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);


        // Built on each creation from the app-name string and this package's store listing, so the
        // link follows whatever package the app is installed under.
        text = "Created with the App " + getResources().getString(R.string.all_app_name) + "." +
                " You can get it from https://play.google.com/store/apps/details?id=" + this.getPackageName();

        imagePath = getIntent().getStringExtra("galaryImage");
        // A bare path parses to a URI with no scheme, and ImageView.setImageURI then loads it by
        // treating the string as a file path.
        imageUri = Uri.parse(imagePath);
        imageThumbnail = (ImageView) findViewById(R.id.user_img);
        imageThumbnail.setImageURI(imageUri);
        bindClickListeners();

        instance = this;
    }


    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        switch (item.getItemId()) {


            // Up closes this screen with the same fade-out as Back rather than navigating to a
            // parent activity.
            case android.R.id.home:
                overridePendingTransition(0, android.R.anim.fade_out);
                finish();
                return true;

        }

        return super.onOptionsItemSelected(item);
    }


    /**
     * The four action buttons share one listener that dispatches on view id, while plus_img gets
     * its own listener that opens the larger viewer.
     */
    private void bindClickListeners() {


        findViewById(R.id.btn_delete).setOnClickListener(menuClickListener);
        findViewById(R.id.btn_instagram).setOnClickListener(menuClickListener);
        findViewById(R.id.btn_whatsapp).setOnClickListener(menuClickListener);
        findViewById(R.id.btn_share).setOnClickListener(menuClickListener);
        findViewById(R.id.plus_img).setOnClickListener(imageClickListener);
    }


    /**
     * Loads a fresh fade-in for each tap and holds the action back until it finishes, so the press
     * feedback plays before a dialog or another app appears.
     */
    private View.OnClickListener menuClickListener = new View.OnClickListener() {
        @Override
        public void onClick(final View v) {

            Animation animation = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.fadein);
            animation.setAnimationListener(new Animation.AnimationListener() {
                @Override
                public void onAnimationStart(Animation animation) {

                }

                @SuppressLint("NewApi")
                @Override
                public void onAnimationEnd(Animation animation) {
                    // v is the tapped view captured from onClick; an id not listed here runs no
                    // action.
                    switch (v.getId()) {


                        case R.id.btn_whatsapp:
                            shareToWhatsapp();
                            break;

                        case R.id.btn_instagram:
                            shareToInstagram();
                            break;
                        case R.id.btn_share:
                            shareMore();
                            break;

                        case R.id.btn_delete:
                            confirmDelete();
                            break;

                    }

                }

                @Override
                public void onAnimationRepeat(Animation animation) {
                }
            });
            v.startAnimation(animation);
        }
    };

    private View.OnClickListener imageClickListener = new View.OnClickListener() {
        @SuppressLint("NewApi")
        @Override
        public void onClick(final View v) {

            Intent intent = new Intent(ImageViewerFirst.this, ImageViewerSecond.class);
            // Uses the same extra key that ImageViewerSecond reads its path from.
            intent.putExtra("galaryImage", imagePath);
            intent.putExtra("EXTRA_ANIMAL_IMAGE_TRANSITION_NAME", ViewCompat.getTransitionName(imageThumbnail));
            // The thumbnail is the shared element, keyed by its transition name; the target
            // screen's view needs the same name for the image to animate between the two.
            ActivityOptionsCompat options = ActivityOptionsCompat.makeSceneTransitionAnimation(ImageViewerFirst.this, imageThumbnail, ViewCompat.getTransitionName(imageThumbnail));
            startActivity(intent, options.toBundle());
        }
    };

    //------------------------------------------------------Delete Confirmation
    private void confirmDelete() {
        // Only the positive button deletes. The screen closes only when File.delete returns true,
        // so a failed delete leaves it open with the dialog gone.
        showAlertDialog(ImageViewerFirst.this, getString(R.string.alert_confirm_delete), getString(R.string.alert_delete), getString(R.string.alert_positive_yes), getString(R.string.alert_negative_no), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                File fdelete = new File(imagePath);
                if (fdelete.delete()) {
                    finish();
                    overridePendingTransition(0, android.R.anim.fade_out);
                }
            }
        }, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
    }


    private void shareToWhatsapp() {

        Intent intent = new Intent();
        intent.setAction(Intent.ACTION_SEND);
        intent.setPackage("com.whatsapp");
        intent.putExtra(Intent.EXTRA_TEXT, text);
        // FileProvider.getUriForFile throws IllegalArgumentException if the file lies outside the
        // paths configured for this authority; the read-grant flag below lets the receiving app
        // open the content URI.
        intent.putExtra(Intent.EXTRA_STREAM, FileProvider.getUriForFile(ImageViewerFirst.this, "com.fenvetia.valentinescard.provider", new File(imagePath)));
        intent.setType("image/*");
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        try {
            startActivity(intent);
        } catch (android.content.ActivityNotFoundException ex) {
            Toast.makeText(getApplicationContext(), R.string.newshare_whatsapp, Toast.LENGTH_SHORT).show();
            Intent playstore = new Intent(Intent.ACTION_VIEW);
            playstore.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            playstore.setData(Uri.parse("market://details?id=com.whatsapp"));
            startActivity(playstore);
        }
    }

    private void shareToInstagram() {

        // Same flow as shareToWhatsapp with the Instagram package and no caption text.
        Intent intent = new Intent();
        intent.setAction(Intent.ACTION_SEND);
        intent.setPackage("com.instagram.android");
        intent.putExtra(Intent.EXTRA_STREAM, FileProvider.getUriForFile(this, "com.fenvetia.valentinescard.provider", new File(imagePath)));
        intent.setType("image/*");
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);

        try {
            startActivity(intent);
        } catch (android.content.ActivityNotFoundException ex) {
            Toast.makeText(getApplicationContext(), " Please install Instagram to continue.", Toast.LENGTH_SHORT).show();
            Intent playstore = new Intent(Intent.ACTION_VIEW);
            playstore.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            playstore.setData(Uri.parse("market://details?id=com.instagram.android"));
            startActivity(playstore);
        }
    }

    private void shareMore() {

        // No package is set, so the system chooser lists every app that accepts an image send.
        Intent shareIntent = new Intent(Intent.ACTION_SEND);
        Uri phototUri = FileProvider.getUriForFile(this, "com.fenvetia.valentinescard.provider", new File(imagePath));
        shareIntent.setType("image/jpg");

        shareIntent.putExtra(Intent.EXTRA_STREAM, phototUri);
        startActivity(Intent.createChooser(shareIntent, "Share Image using"));
    }
}
