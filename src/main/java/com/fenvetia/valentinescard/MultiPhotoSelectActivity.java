/*
 * Shows the same saved-card folder as MultiPhotoPremiumActivity and reuses its layout, but through
 * AdPhotoGridAdapter. The click handler treats the grid positions listed in the adapter's static
 * adPositions as store-link cells. A tap on one of the four ad positions opens a store page. Any
 * other tap is mapped back to an image index by subtracting the ad cells before it, then opens
 * ViewerPremiumImage at that index. Path loading, the permission gate on M and above, and the
 * empty-folder toast work as in the premium screen.
 */
package com.fenvetia.valentinescard;

import android.Manifest;
import android.annotation.SuppressLint;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.support.v4.app.ActivityOptionsCompat;
import android.support.v4.view.ViewCompat;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.MenuItem;
import android.view.View;
import android.view.WindowManager;
import android.widget.Toast;

import com.fenvetia.firebase.AdPhotoGridAdapter;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import permission.helper.base.activity.PermissionActivity;
import permission.helper.base.activity.PermissionCallback;

public class MultiPhotoSelectActivity extends PermissionActivity {

    private RecyclerView photoGrid;
    private List<String> imagePaths = new ArrayList<String>();
    /**
     * Parallel copy of imagePaths sent to the viewer; the indexes in it skip the ad cells, so grid
     * positions must be mapped before use.
     */
    private ArrayList<String> viewerImagePaths;
    private String folderPath;

    /**
     * Creates the folder if it is missing and lists it in the order listFiles returns; an
     * unreadable folder yields empty lists. On M and above the lists are filled only inside the
     * permission callback.
     */
    private void loadPhotos(){

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            askPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE)
                    .withCallback(new PermissionCallback() {
                        @Override
                        public void onGranted() {
                            imagePaths = new ArrayList<String>();
                            viewerImagePaths = new ArrayList<>();

                            String root = Environment.getExternalStorageDirectory().toString();
                            File cardsFolder = new File(root + "/velvalentinescards");
                            cardsFolder.mkdirs();
                            folderPath = cardsFolder.getAbsolutePath();
                            File[] files = cardsFolder.listFiles();
                            if (files == null) files = new File[0];

                            for(File file: files){
                                imagePaths.add(file.getAbsolutePath());
                                viewerImagePaths.add(file.getAbsolutePath());
                            }

                        }

                        @Override
                        public void onDenied() {

                        }
                    }).request(57);
        } else {

            imagePaths = new ArrayList<String>();
            viewerImagePaths = new ArrayList<>();

            String root = Environment.getExternalStorageDirectory().toString();
            File cardsFolder = new File(root + "/velvalentinescards");
            cardsFolder.mkdirs();
            folderPath = cardsFolder.getAbsolutePath();
            File[] files = cardsFolder.listFiles();
            if (files == null) files = new File[0];

            for(File file: files){
                imagePaths.add(file.getAbsolutePath());
                viewerImagePaths.add(file.getAbsolutePath());
            }
        }
    }

    @SuppressLint("NewApi")
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_multi_photo_premium);

        // Full screen
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);

        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        photoGrid = (RecyclerView) findViewById(R.id.recyclerview);
        // This must run before the size check, since the adapter is built from the lists it fills.
        loadPhotos();

        // show saved images in a grid
        if (imagePaths.size() > 0) {
            // The adapter gets only image paths and the folder; the click handler reads
            // AdPhotoGridAdapter.adPositions to tell ad cells from images.
            AdPhotoGridAdapter adapter = new AdPhotoGridAdapter(this, imagePaths, folderPath);
            GridLayoutManager lLayout = new GridLayoutManager(this, 2);
            photoGrid.setLayoutManager(lLayout);
            photoGrid.setAdapter(adapter);
            photoGrid.invalidate();

            adapter.setOnItemClickListener(new AdPhotoGridAdapter.OnItemClickListener() {
                @Override
                public void onItemClick(View view, int position) {

                    Intent intent ;

                    // Checks the tapped position against the four ad slots in order; these reads
                    // assume adPositions has at least four entries.
                    if (AdPhotoGridAdapter.adPositions.get(0) == position) {

                        intent = new Intent();
                        intent.setAction(Intent.ACTION_VIEW);
                        intent.addCategory(Intent.CATEGORY_BROWSABLE);
                        intent.setData(Uri.parse("https://play.google.com/store/apps/details?id=com.greetingapps.android.instapictureframe"));
                        startActivity(intent);

                    } else if (AdPhotoGridAdapter.adPositions.get(1) == position) {
                        intent = new Intent();
                        intent.setAction(Intent.ACTION_VIEW);
                        intent.addCategory(Intent.CATEGORY_BROWSABLE);
                        intent.setData(Uri.parse("https://play.google.com/store/apps/details?id=com.greetingapps.picjoincollage"));
                        startActivity(intent);
                    } else if (AdPhotoGridAdapter.adPositions.get(2) == position) {
                        intent = new Intent();
                        intent.setAction(Intent.ACTION_VIEW);
                        intent.addCategory(Intent.CATEGORY_BROWSABLE);
                        intent.setData(Uri.parse("https://play.google.com/store/apps/details?id=com.greetingapps.picjoincollage&hl=en"));
                        startActivity(intent);
                    } else if (AdPhotoGridAdapter.adPositions.get(3) == position){

                        intent = new Intent();
                        intent.setAction(Intent.ACTION_VIEW);
                        intent.addCategory(Intent.CATEGORY_BROWSABLE);
                        intent.setData(Uri.parse("https://play.google.com/store/apps/details?id=com.greetingapps.instagridcollage&hl=en"));
                        startActivity(intent);
                    }
                    else {

                        // map the grid position back to the image index by skipping ad cells
                        if (position < AdPhotoGridAdapter.adPositions.get(1) && position > AdPhotoGridAdapter.adPositions.get(0)) {
                            // Example with ad slots at 3, 8, 13 and 18: position 5 lies between
                            // the first two and becomes image index 4, and position 20 lies past
                            // the last and becomes 16. Position 2 sits before the first slot and
                            // stays as it is. The ranges assume the slots are in ascending order.
                            position = position - 1;
                        } else if (position < AdPhotoGridAdapter.adPositions.get(2) && position > AdPhotoGridAdapter.adPositions.get(1)) {
                            position = position - 2;
                        } else if (position < AdPhotoGridAdapter.adPositions.get(3) && position > AdPhotoGridAdapter.adPositions.get(2)) {
                            position = position - 3;
                        } else if (position > AdPhotoGridAdapter.adPositions.get(3)) {
                            position = position - 4;
                        }

                        // The viewer gets the full path list, so the mapped index must line up
                        // with viewerImagePaths for the right card to open.
                        intent = new Intent(MultiPhotoSelectActivity.this, ViewerPremiumImage.class);
                        intent.putExtra("current", position);
                        intent.putStringArrayListExtra("images", viewerImagePaths);
                        intent.putExtra("EXTRA_ANIMAL_IMAGE_TRANSITION_NAME", ViewCompat.getTransitionName(view));
                        ActivityOptionsCompat options = ActivityOptionsCompat.makeSceneTransitionAnimation(MultiPhotoSelectActivity.this,
                                view,
                                ViewCompat.getTransitionName(view));

                        startActivity(intent, options.toBundle());
                    }
                }
            });

        } else {
            // An empty or unreadable folder shows only this toast and no grid, so no ad cells
            // appear either.
            Toast.makeText(this, R.string.multi_no_image, Toast.LENGTH_SHORT).show();
        }

    }

    /**
     * The up arrow finishes with a fade-out; every other item goes to the default handling.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {


        int itemId = item.getItemId();

        if (itemId == android.R.id.home) {
            overridePendingTransition(0, android.R.anim.fade_out);
            finish();

            return true;
        } else {
            return super.onOptionsItemSelected(item);
        }
    }

}
