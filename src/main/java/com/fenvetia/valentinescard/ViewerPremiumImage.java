/*
 * Shows image files from the starting intent as a full-screen, swipeable pager, and lets the user
 * share or delete the page on screen. currentIndex is the shared cursor: the page-change listener
 * and the delete routine write it, and every share and delete action reads it to pick the file.
 * Each button tap first plays a fade-in on the tapped view, and the matching action runs only when
 * that animation ends. The pager adapter holds the activity's own path list and takes its page
 * count from the outer imageCount field, so a deletion edits the list in place and then installs a
 * fresh adapter.
 */
package com.fenvetia.valentinescard;

import android.annotation.SuppressLint;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.content.FileProvider;
import android.support.v4.view.ViewPager;
import android.support.v4.view.PagerAdapter;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.fenvetia.common.BaseActivity;

import java.io.File;
import java.util.ArrayList;

public class ViewerPremiumImage extends BaseActivity implements View.OnClickListener {

    public static final String TAG = ViewerPremiumImage.class.getSimpleName();

    private String shareText;
    ViewPager viewPager;
    ImagePagerAdapter pagerAdapter;
    /**
     * Filled once in onCreate; the adapter keeps this same list object, so a removal here also
     * changes what it pages over.
     */
    ArrayList<String> imagePaths = null;
    private LinearLayout container;

    private ImageView whatsappButton;
    private ImageView instagramButton;
    private ImageView moreButton;
    private ImageView deleteButton;

    /**
     * Index of the page on screen, used to choose the file for every share and delete.
     */
    int currentIndex = 0;
    /**
     * Page count the adapter reports; each ImagePagerAdapter constructor overwrites it with its
     * list's size.
     */
    private int imageCount = 0;

    @Override
    @SuppressLint({"NewApi","ResourceAsColor"})
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_viewer_premium_image);

        getSupportActionBar().setElevation(0.0f);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().hide();

        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        container = (LinearLayout) findViewById(R.id.linear3);
        // Caption attached only to the share aimed at the first fixed package, built from the app
        // name resource and this package's name.
        shareText = "Created with the App " + getResources().getString(R.string.all_app_name) + ". You can get it from https://play.google.com/store/apps/details?id=" + getPackageName();

        imagePaths = new ArrayList<>();
        // The intent must carry an "images" string list, because ArrayList.addAll throws
        // NullPointerException when the extra is missing.
        imagePaths.addAll(getIntent().getStringArrayListExtra("images"));
        currentIndex = getIntent().getIntExtra("current", 0);
        pagerAdapter = new ImagePagerAdapter(this, imagePaths);
        viewPager = (ViewPager) findViewById(R.id.pager);
        viewPager.setAdapter(pagerAdapter);
        viewPager.setCurrentItem(currentIndex);
        whatsappButton = (ImageView) findViewById(R.id.btn_whatsapp);
        whatsappButton.setOnClickListener(this);
        instagramButton = (ImageView) findViewById(R.id.btn_instagram);
        instagramButton.setOnClickListener(this);
        moreButton = (ImageView) findViewById(R.id.btn_more);
        moreButton.setOnClickListener(this);
        deleteButton = (ImageView) findViewById(R.id.btn_delete);
        deleteButton.setOnClickListener(this);
        // Registered after setCurrentItem, so the initial jump does not reach it; currentIndex
        // already holds that value from the intent.
        viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                currentIndex = position;
            }

            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    /**
     * Sends the current image and shareText to one fixed package. FileProvider turns the file into
     * a content URI under this app's authority, and the read-grant flag lets the receiving app
     * open it. If no activity there accepts the intent, startActivity throws
     * ActivityNotFoundException, and the user gets a toast and that package's market details page
     * instead.
     */
    private void shareToWhatsapp() {
        Intent whatsappIntent = new Intent();
        whatsappIntent.setAction(Intent.ACTION_SEND);
        whatsappIntent.setPackage("com.whatsapp");
        whatsappIntent.putExtra(Intent.EXTRA_TEXT, shareText);
        whatsappIntent.putExtra(Intent.EXTRA_STREAM, FileProvider.getUriForFile(this, "com.fenvetia.valentinescard.provider",new File(imagePaths.get(currentIndex))));
        whatsappIntent.setType("image/*");
        whatsappIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        try {
            startActivity(whatsappIntent);
        } catch (android.content.ActivityNotFoundException ex) {
            Toast.makeText(getApplicationContext(), R.string.viewer_image_whatsapp, Toast.LENGTH_SHORT).show();
            Intent goToMarket = new Intent(Intent.ACTION_VIEW);
            goToMarket.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            goToMarket.setData(Uri.parse("market://details?id=com.whatsapp"));
            startActivity(goToMarket);
        }
    }

    /**
     * Same flow as shareToWhatsapp for a second fixed package, without the text caption and with
     * an inline toast message.
     */
    private void shareToInstagram() {
        Intent instagramIntent = new Intent();
        instagramIntent.setAction(Intent.ACTION_SEND);
        instagramIntent.setPackage("com.instagram.android");
        instagramIntent.putExtra(Intent.EXTRA_STREAM, FileProvider.getUriForFile(this, "com.fenvetia.valentinescard.provider",new File(imagePaths.get(currentIndex))));
        instagramIntent.setType("image/*");
        instagramIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        try {
            startActivity(instagramIntent);
        } catch (android.content.ActivityNotFoundException ex) {
            Toast.makeText(getApplicationContext(), "Please install Instagram to continue", Toast.LENGTH_SHORT).show();
            Intent goToMarket = new Intent(Intent.ACTION_VIEW);
            goToMarket.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            goToMarket.setData(Uri.parse("market://details?id=com.instagram.android"));
            startActivity(goToMarket);
        }
    }

    /**
     * Asks for confirmation through showAlertDialog; the file is deleted only in
     * deleteImageListener, while doNothingListener just dismisses.
     */
    private void deleteCurrentImage() {
        DialogInterface.OnClickListener deleteImageListener = new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // With one path, 0 is the only valid index, so the single file is the one deleted
                // whatever currentIndex held.
                if (imagePaths.size() == 1) {
                    currentIndex = 0;
                }
                File imgFile = new File(imagePaths.get(currentIndex));
                // The list and pager change only when File.delete reports success; on failure both
                // stay as they were and an error toast shows.
                if (imgFile.delete()) {
                    Toast.makeText(ViewerPremiumImage.this, R.string.viewer_image_delete_image, Toast.LENGTH_LONG).show();
                    // remove(int) shifts later paths down by one: with paths [a, b, c] and
                    // currentIndex 1, b goes and c now sits at index 1.
                    imagePaths.remove(currentIndex);
                    if (imagePaths.size() != 0) {
                        // Building a new adapter is what updates imageCount, which getCount
                        // returns; setAdapter then makes the pager drop its old pages and rebuild
                        // them from the shortened list.
                        pagerAdapter = new ImagePagerAdapter(ViewerPremiumImage.this, imagePaths);
                        pagerAdapter.notifyDataSetChanged();
                        viewPager.setAdapter(pagerAdapter);
                        // After removal, the image that followed the deleted one now sits at the
                        // same index; with the last page deleted, the one before it shows.
                        viewPager.setCurrentItem(currentIndex);
                        // Past the last page, the pager falls back without a page callback.
                        currentIndex = viewPager.getCurrentItem();
                    } else {
                        // With no paths left there is nothing to page, so the activity opens
                        // MultiPhotoSelectActivity and closes itself.
                        Intent goToAlbum = new Intent(ViewerPremiumImage.this,
                                MultiPhotoSelectActivity.class);
                        startActivity(goToAlbum);
                        finish();
                        Toast.makeText(getBaseContext(), R.string.viewer_image_not_image, Toast.LENGTH_LONG).show();
                    }
                } else {
                    Toast.makeText(ViewerPremiumImage.this, R.string.viewer_image_image_fails, Toast.LENGTH_LONG).show();
                }
            }
        };
        DialogInterface.OnClickListener doNothingListener = new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        };

        showAlertDialog(this, getString(R.string.alert_confirm_delete), getString(R.string.alert_delete), getString(R.string.alert_positive_yes), getString(R.string.alert_negative_no),
                deleteImageListener, doNothingListener);
    }

    @Override
    protected void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        switch (item.getItemId()) {
            case android.R.id.home:
                super.onBackPressed();
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }
    }

    /**
     * Plays the fadein animation on the tapped view and defers the action to onAnimationEnd, so a
     * share or delete starts only after the fade finishes. The view is final so the listener can
     * read its id at that point; an id matching none of the four buttons does nothing.
     */
    @Override
    public void onClick(final View view) {
        Log.e("Premium Activity","Works");
        Animation animation = AnimationUtils.loadAnimation(getApplicationContext(),R.anim.fadein);
        animation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                Log.e("Premium Activity",String.valueOf(view.getId()));
                switch (view.getId()){
                    case R.id.btn_whatsapp:{
                        shareToWhatsapp();
                        break;
                    }
                    case R.id.btn_instagram:{
                        shareToInstagram();
                        break;
                    }
                    case R.id.btn_more:{
                        shareImage();
                        break;
                    }
                    case R.id.btn_delete:{
                        deleteCurrentImage();
                        break;
                    }
                }
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });
        view.startAnimation(animation);



    }

    /**
     * Offers the current image to any app through the system chooser, as a FileProvider content
     * URI typed image/jpg.
     */
    public void shareImage() {
        Intent shareIntent = new Intent(Intent.ACTION_SEND);
        Uri uri = FileProvider.getUriForFile(this, "com.fenvetia.valentinescard.provider",new File(imagePaths.get(currentIndex)));
        shareIntent.setType("image/jpg");
        shareIntent.putExtra(Intent.EXTRA_STREAM, uri);
        startActivity(Intent.createChooser(shareIntent, "Share image using"));

    }

    /**
     * Each page is one ImageView built when the pager asks for it and removed when the pager drops
     * it.
     */
    private class ImagePagerAdapter extends PagerAdapter {
        private Context context;
        private ArrayList<String> paths;

        /**
         * Keeps the caller's list itself and writes its size to the activity's imageCount.
         */
        public ImagePagerAdapter(Context context, ArrayList<String> images) {
            this.paths = images;
            this.context = context;
            imageCount = images.size();
        }

        @Override
        public int getCount() {
            // Reads the outer field rather than paths.size(), so the count is whatever the most
            // recently built adapter stored.
            return imageCount;
        }

        @Override
        @SuppressLint("NewApi")
        public Object instantiateItem(ViewGroup container, int position) {
            // The page key is the ImageView itself, which is why isViewFromObject compares by
            // identity and destroyItem can remove the object as a view.
            return createImageView(container, position);
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView((View) object);
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return (view == object);
        }

        @SuppressLint("NewApi")
        public View createImageView(ViewGroup container, int position) {
            ImageView imageView = new ImageView(context);
            // CENTER draws the bitmap unscaled in the middle, so an image larger than the page is
            // cropped at its edges.
            imageView.setScaleType(ImageView.ScaleType.CENTER);
            imageView.setId(R.id.item_image);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                imageView.setTransitionName(String.valueOf(R.string.multiphoto));
            }
            imageView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
            String imgPath = paths.get(position);
            // decodeFile loads the file at full size each time the page is built and returns null
            // when it cannot decode it, which leaves the page blank.
            imageView.setImageBitmap(BitmapFactory.decodeFile(imgPath));

            container.addView(imageView);
            return imageView;
        }
    }
}
