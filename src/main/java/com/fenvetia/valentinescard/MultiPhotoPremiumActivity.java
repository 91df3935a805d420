/*
 * Shows the cards saved in the velvalentinescards folder on external storage as a two-column grid
 * and opens the tapped card in ViewerPremiumImage. loadPhotos fills two parallel path lists and
 * the folder path. onCreate then builds the grid from them, or shows a toast when the list is
 * empty. On Android M and above the lists are filled inside the storage permission callback rather
 * than directly. A grid position is the same as the index in the path list passed to the viewer.
 */
package com.fenvetia.valentinescard;

import android.Manifest;
import android.annotation.SuppressLint;
import android.content.Intent;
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

import com.fenvetia.firebase.PhotoGridAdapter;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import permission.helper.base.activity.PermissionActivity;
import permission.helper.base.activity.PermissionCallback;

public class MultiPhotoPremiumActivity extends PermissionActivity {

    private RecyclerView photoGrid;
    /**
     * Paths the grid adapter shows; each load replaces this with a new list rather than clearing
     * it.
     */
    private List<String> imagePaths = new ArrayList<String>();
    /**
     * Holds the same paths as imagePaths, typed as ArrayList because putStringArrayListExtra
     * requires it; null until loadPhotos fills it.
     */
    private ArrayList<String> viewerImagePaths;
    private String folderPath;

    /**
     * Builds the folder path under the external storage root, creates the folder if it is missing,
     * and lists its entries in the order listFiles returns them, which is unspecified. listFiles
     * returns null when the folder cannot be read, and that case becomes an empty list.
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

    /**
     * While the fragment back stack has entries, back pops one; only when the stack is empty does
     * back leave the screen, with a fade-out.
     */
    @Override
    public void onBackPressed() {
        if (getFragmentManager().getBackStackEntryCount() == 0) {
            super.onBackPressed();

            overridePendingTransition(0, android.R.anim.fade_out);
        } else {
            getFragmentManager().popBackStack();
        }
    }

    @SuppressLint("NewApi")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_multi_photo_premium);

        // Full screen
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);

        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        photoGrid = (RecyclerView) findViewById(R.id.recyclerview);
        // loadPhotos must run before the size check below, because the grid is built from the
        // lists it fills.
        loadPhotos();

        // show saved images in a grid
        if (imagePaths.size() > 0) {
            PhotoGridAdapter adapter = new PhotoGridAdapter(this, imagePaths, folderPath);
            GridLayoutManager lLayout = new GridLayoutManager(this, 2);
            photoGrid.setLayoutManager(lLayout);
            photoGrid.setAdapter(adapter);
            photoGrid.invalidate();

            adapter.setOnItemClickListener(new PhotoGridAdapter.OnItemClickListener() {
                @Override
                public void onItemClick(View view, int position) {

                    // The viewer receives the tapped index, the full path list and the tapped
                    // view's transition name. Passing the same name to
                    // makeSceneTransitionAnimation lets the tapped cell animate into the viewer.
                    Intent intent = new Intent(MultiPhotoPremiumActivity.this, ViewerPremiumImage.class);
                    intent.putExtra("current", position);
                    intent.putStringArrayListExtra("images", viewerImagePaths);
                    intent.putExtra("EXTRA_ANIMAL_IMAGE_TRANSITION_NAME", ViewCompat.getTransitionName(view));
                    ActivityOptionsCompat options = ActivityOptionsCompat.makeSceneTransitionAnimation(MultiPhotoPremiumActivity.this,
                            view,
                            ViewCompat.getTransitionName(view));

                    startActivity(intent, options.toBundle());
                }
            });

        } else {
            // An empty folder, or one that could not be read, shows only this toast and no grid.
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
