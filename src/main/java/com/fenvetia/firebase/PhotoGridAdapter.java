/*
 * Binds a list of saved-card file paths to grid cells, one cell per path, loading each file into
 * the cell's ImageView with Glide. onCreateViewHolder inflates a cell, gives it a fixed transition
 * name and routes its click to the registered listener, and onBindViewHolder loads the file at the
 * given position. Subclasses such as AdPhotoGridAdapter reuse the protected context and path list,
 * and call onBindViewHolder with a position already mapped to a path index.
 */
package com.fenvetia.firebase;

import android.content.Context;
import android.support.v4.view.ViewCompat;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.fenvetia.valentinescard.R;

import java.io.File;
import java.util.List;

/**
 * One cell per saved card, in list order. Each cell carries the transition name the viewer gives
 * its image, and a tap reports the cell and its grid position.
 */
public class PhotoGridAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    public interface OnItemClickListener {
        void onItemClick(View view, int position);
    }

    protected final Context context;
    protected final List<String> imagePaths;
    private OnItemClickListener itemClickListener;

    public PhotoGridAdapter(Context context, List<String> imagePaths, String folderPath) {
        this.context = context;
        this.imagePaths = imagePaths;
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        itemClickListener = listener;
    }

    @Override
    public int getItemCount() {
        return imagePaths.size();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View cell = LayoutInflater.from(context).inflate(R.layout.item_photo_grid, parent, false);
        // Every cell gets the same name: the resource id of R.string.multiphoto written as decimal
        // digits, not the string's text. The album test expects that same value in the viewer
        // intent.
        ViewCompat.setTransitionName(cell, String.valueOf(R.string.multiphoto));
        final RecyclerView.ViewHolder holder = new RecyclerView.ViewHolder(cell) {
        };
        cell.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (itemClickListener != null) {
                    // The position is read at click time rather than captured at creation, because
                    // a holder is reused for other positions. It is RecyclerView.NO_POSITION when
                    // the cell is no longer tied to adapter data.
                    itemClickListener.onItemClick(v, holder.getAdapterPosition());
                }
            }
        });
        return holder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // position indexes imagePaths directly, so it must be below imagePaths.size(). The cast
        // needs the inflated layout's root to be an ImageView.
        Glide.with(context).load(new File(imagePaths.get(position))).into((ImageView) holder.itemView);
    }
}
