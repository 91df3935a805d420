/*
 * Shows the same image full size, decoded from the file path in the "galaryImage" extra, with
 * buttons to share it to WhatsApp, Instagram or a chooser, or to delete it, plus a banner ad and
 * an album menu item. As in ImageViewerFirst, each button plays a fade-in and acts only when it
 * ends, and shares use FileProvider content URIs under the app's provider authority. The delete
 * action and the album item both check MainActivity.pendingAction. That value decides which
 * screens to close, and they are finished through the static instance fields of this class,
 * ImageViewerFirst and EditActivity.
 */
package com.fenvetia.valentinescard;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.content.FileProvider;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.Toast;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.fenvetia.common.BaseActivity;

import java.io.File;

/**
 * The activity is its own click listener, so all four buttons share onClick and are told apart by
 * view id.
 */
public class ImageViewerSecond extends BaseActivity implements View.OnClickListener {

    /**
     * Set in onCreate; confirmDelete and the album menu item finish this screen through it.
     */
    public static Activity instance;

    /**
     * Caption sent only with the WhatsApp share.
     */
    private String shareText;
    private Uri imageUri;

    private String imagePath;

    /**
     * Launch intent kept from onCreate; only its path extra is read.
     */
    private Intent intent;

    private ImageView imageView = null;
    private ImageView whatsappButton, instagramButton, moreButton, deleteButton;

    /**
     * Loads a new fade-in on every tap and defers the action to onAnimationEnd, where the switch
     * acts on whichever view was tapped. Ids not listed do nothing.
     */
    @Override
    public void onClick(final View v) {
        Animation animation = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.fadein);
        animation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                switch (v.getId()) {

                    case R.id.btn_more:
                        shareMore();
                        break;
                    case R.id.btn_delete:
                        confirmDelete();
                        break;

                    case R.id.btn_whatsapp:
                        shareToWhatsapp();
                        break;

                    case R.id.btn_instagram:
                        shareToInstagram();
                        break;

                }

            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }
        });
        v.startAnimation(animation);
    }

    private void confirmDelete() {
        showAlertDialog(ImageViewerSecond.this, getString(R.string.alert_confirm_delete), getString(R.string.alert_delete), getString(R.string.alert_positive_yes), getString(R.string.alert_negative_no), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                // pendingAction decides how far back the screens unwind. With 2, only this viewer
                // closes. With 1, ImageViewerFirst closes too, since it would otherwise go on
                // showing the deleted file. For any other value the file is kept.
                if (MainActivity.pendingAction == 2) {
                    File fdelete = new File(imagePath);
                    // Screens are finished only when the delete succeeds; a failed delete leaves
                    // them all open.
                    if (fdelete.delete()) {
                        instance.finish();
                    }
                } else if (MainActivity.pendingAction == 1) {
                    File fdelete = new File(imagePath);
                    if (fdelete.delete()) {
                        ImageViewerFirst.instance.finish();
                        instance.finish();
                    }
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
        intent.putExtra(Intent.EXTRA_TEXT, shareText);
        // getUriForFile throws IllegalArgumentException if the file lies outside the paths
        // configured for this authority; the read-grant flag lets WhatsApp open the content URI.
        intent.putExtra(Intent.EXTRA_STREAM, FileProvider.getUriForFile(ImageViewerSecond.this, "com.fenvetia.valentinescard.provider", new File(imagePath)));
        intent.setType("image/*");
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);

        try {
            // A missing target package makes startActivity throw ActivityNotFoundException, which
            // leads to a toast and the package's store page.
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

        // Same flow as shareToWhatsapp with the Instagram package and no caption.
        Intent intent = new Intent();
        intent.setAction(Intent.ACTION_SEND);
        intent.setPackage("com.instagram.android");
        intent.putExtra(Intent.EXTRA_STREAM, FileProvider.getUriForFile(this, "com.fenvetia.valentinescard.provider", new File(imagePath)));
        intent.setType("image/*");
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);

        try {
            startActivity(intent);
        } catch (android.content.ActivityNotFoundException ex) {
            Toast.makeText(getApplicationContext(), "Please install Instagram to continue", Toast.LENGTH_SHORT).show();
            Intent playstore = new Intent(Intent.ACTION_VIEW);
            playstore.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            playstore.setData(Uri.parse("market://details?id=com.instagram.android"));
            startActivity(playstore);
        }
    }

    public void shareMore() {

        // Without a target package the system chooser offers every app that accepts an image send.
        Intent shareIntent = new Intent(Intent.ACTION_SEND);
        Uri phototUri = FileProvider.getUriForFile(this, "com.fenvetia.valentinescard.provider", new File(imagePath));
        shareIntent.setType("image/jpg");

        shareIntent.putExtra(Intent.EXTRA_STREAM, phototUri);
        startActivity(Intent.createChooser(shareIntent, "Share Image using"));
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();

    }

    @Override
    @SuppressLint("ResourceAsColor")
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_image_viewer);

        getSupportActionBar().setElevation(0f);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        // Hides the status bar for this screen.
        this.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);


        // Caption built from the app-name string and this package's store listing, so the link
        // follows the installed package.
        shareText = "Created with the App " + getResources().getString(R.string.all_app_name) + "." +
                " You can get it from https://play.google.com/store/apps/details?id=" + this.getPackageName();


        imageView = (ImageView) findViewById(R.id.viewer);
        intent = getIntent();
        imagePath = intent.getStringExtra("galaryImage");
        // BitmapFactory.decodeFile returns null for a missing or undecodable file, and a null
        // bitmap leaves the viewer blank.
        Bitmap myBitmap = BitmapFactory.decodeFile(imagePath);
        imageUri = Uri.parse(imagePath);

        imageView.setImageBitmap(myBitmap);

        // Assigned before the buttons are wired, so instance is already set by the time any click
        // can reach confirmDelete.
        instance = this;

        whatsappButton = (ImageView) findViewById(R.id.btn_whatsapp);
        whatsappButton.setOnClickListener(this);
        instagramButton = (ImageView) findViewById(R.id.btn_instagram);
        instagramButton.setOnClickListener(this);
        moreButton = (ImageView) findViewById(R.id.btn_more);
        moreButton.setOnClickListener(this);
        deleteButton = (ImageView) findViewById(R.id.btn_delete);
        deleteButton.setOnClickListener(this);


        // Requests a banner for the layout's adview each time the screen is created.
        AdRequest adRequest = new AdRequest.Builder().build();
        AdView mAdView = (AdView) findViewById(R.id.adview);
        mAdView.loadAd(adRequest);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_viewer, menu);
        // menu_viewer supplies the menu_album item handled in onOptionsItemSelected.
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {


        switch (item.getItemId()) {


            case android.R.id.home:
                // Up behaves exactly like Back here.
                super.onBackPressed();
                return true;
            case R.id.menu_album:
                // The album item acts only when pendingAction is 1. It closes EditActivity,
                // ImageViewerFirst and this screen if each is set, then opens
                // MultiPhotoSelectActivity. The null checks matter because those screens may never
                // have been created; for other values the item falls through to the superclass.
                if (MainActivity.pendingAction == 1) {
                    if (EditActivity.activity != null) {
                        EditActivity.activity.finish();
                    }
                    if (ImageViewerFirst.instance != null) {
                        ImageViewerFirst.instance.finish(); // finishing ImageViewerFirst activity if available
                    }
                    if (instance != null) {
                        instance.finish();
                    }

                    if (ImageViewerFirst.instance != null) {
                        ImageViewerFirst.instance.finish(); // finishing ImageViewerFirst activity if available
                    }
                    if (instance != null) {
                        instance.finish();
                    }
                    // startActivity still runs after finish calls, because finish only schedules
                    // the close and does not stop this method.
                    startActivity(new Intent(this, MultiPhotoSelectActivity.class));
                }
                break;
        }

        // Reached after break for menu_album and for any item not handled above.
        return super.onOptionsItemSelected(item);
    }


}
