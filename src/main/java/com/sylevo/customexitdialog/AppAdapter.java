/*
 * Binds a list of AppItem entries to rows that show a remotely loaded icon and a name, and reports
 * row taps by position. RecyclerView's create and bind callbacks forward to inflateViewHolder and
 * bindViewHolder, which do the work. The click listener is read at bind time, so it must be set
 * before rows bind to take effect.
 */
package com.sylevo.customexitdialog;

import android.annotation.TargetApi;
import android.content.Context;
import android.os.Build;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.sylevo.decoration.AppItem;

import java.util.List;

public class AppAdapter extends RecyclerView.Adapter {
            private List<AppItem> items;
            private Context context;
            private OnItemClickListener itemClickListener;
            public AppAdapter(Context context, List<AppItem> items) {
                this.items = items;
                this.context = context;

            }

            @Override
            public int getItemCount() {
                // A null list is allowed and shows as an empty list instead of failing on size().
                if (items == null)
                    return 0;
                return items.size();
            }

            /**
             * Holds the icon, name and clickable root views, looked up once per inflated row.
             */
            public class AppViewHolder extends RecyclerView.ViewHolder {
                ImageView iconView;
                TextView nameView;
                RelativeLayout itemLayout;

                public AppViewHolder(View view) {
                    super(view);
                    iconView = (ImageView) view.findViewById(R.id.appNameImage);
                    nameView = (TextView) view.findViewById(R.id.appNameText);
                    itemLayout = (RelativeLayout) view.findViewById(R.id.mainLayout);
                }

            }

            public interface OnItemClickListener {
                public void onItemClick(int position);
            }

            public AppViewHolder inflateViewHolder(ViewGroup parent, int viewType) {
                // attachToRoot is false because RecyclerView adds the row to the parent itself.
                View v = LayoutInflater.from(context).inflate(R.layout.activity_custom_dialog_image_adapter, parent, false);
                return new AppViewHolder(v);
            }

            @TargetApi(Build.VERSION_CODES.JELLY_BEAN_MR1)
            @Override
            public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
                bindViewHolder((AppViewHolder) holder, position);
            }

            @TargetApi(Build.VERSION_CODES.JELLY_BEAN_MR1)
            public void bindViewHolder(AppViewHolder holder, final int position) {
                Glide.with(context).load(items.get(position).getIconUrl()).into(holder.iconView);
                holder.nameView.setText(items.get(position).getName());
                if (itemClickListener != null)
                    holder.itemLayout.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            itemClickListener.onItemClick(position);
                        }
                    });
            }

            /**
             * Affects only rows bound after this call.
             */
            public void setItemClickListener(OnItemClickListener listener) {
                itemClickListener = listener;
            }

            @Override
            public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
                return inflateViewHolder(parent, viewType);
            }

}
