package com.fenvetia.firebase;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.widget.ImageView;

import com.fenvetia.valentinescard.R;

import java.util.Arrays;
import java.util.List;

/**
 * The saved-card grid with promo cells mixed in at adPositions. A promo cell is placed only where
 * a card follows it, and the cards keep their list order around the promo cells.
 */
public class AdPhotoGridAdapter extends PhotoGridAdapter {

    /**
     * Grid positions of the promo cells, in ascending order.
     */
    public static List<Integer> adPositions = Arrays.asList(2, 5, 8, 11);

    private static final int PROMO = 1;

    public AdPhotoGridAdapter(Context context, List<String> imagePaths, String folderPath) {
        super(context, imagePaths, folderPath);
    }

    @Override
    public int getItemCount() {
        int count = imagePaths.size();
        for (int adPosition : adPositions) {
            if (adPosition < count) {
                count++;
            }
        }
        return count;
    }

    @Override
    public int getItemViewType(int position) {
        return adPositions.contains(position) ? PROMO : 0;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        if (getItemViewType(position) == PROMO) {
            ImageView cell = (ImageView) holder.itemView;
            cell.setScaleType(ImageView.ScaleType.FIT_CENTER);
            cell.setImageResource(R.drawable.ic_promo);
            return;
        }
        int imageIndex = position;
        for (int adPosition : adPositions) {
            if (adPosition < position) {
                imageIndex--;
            }
        }
        super.onBindViewHolder(holder, imageIndex);
    }
}
