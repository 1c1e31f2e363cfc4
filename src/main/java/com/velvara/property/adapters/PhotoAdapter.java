/*
 * Shows photo keys as a RecyclerView row of images, each loaded by
 * ImageDisplayHelper.displayWidthImage with the same PHOTO_WIDTH. A tap on an image calls the
 * listener from setPhotoClickListener, if one is set, with that photo's key and its current
 * adapter position.
 */
package com.velvara.property.adapters;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.velvara.property.R;
import com.velvara.property.image.ImageDisplayHelper;

import java.util.List;

/**
 * 图片适配器: a row of remote photos by their keys; a tap reports the key and its position. A null
 * list shows nothing.
 */
public class PhotoAdapter extends RecyclerView.Adapter<PhotoAdapter.PhotoHolder> {

    public interface PhotoClickListener {
        /**
         * Called on the main thread from the image view's click.
         */
        void onPhotoClick(String path, int position);
    }

    /**
     * Passed unchanged as the width argument for every photo.
     */
    private static final float PHOTO_WIDTH = 80.0F;

    private final List<String> photos;
    private final LayoutInflater inflater;
    /**
     * Null until setPhotoClickListener is called. The click reads this field when it fires, so a
     * listener set after binding still gets taps.
     */
    private PhotoClickListener photoClickListener;

    public PhotoAdapter(List<String> photos, Context context) {
        this.photos = photos;
        this.inflater = LayoutInflater.from(context);
    }

    public void setPhotoClickListener(PhotoClickListener photoClickListener) {
        this.photoClickListener = photoClickListener;
    }

    @Override
    public PhotoHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // attachToRoot is false because RecyclerView adds the row to the parent itself.
        return new PhotoHolder(inflater.inflate(R.layout.item_photo, parent, false));
    }

    @Override
    public void onBindViewHolder(final PhotoHolder holder, int position) {
        // No null check is needed here, because getItemCount reports 0 rows for a null list, so no
        // row is bound then.
        final String path = photos.get(position);
        ImageDisplayHelper.displayWidthImage(holder.imageView, path, PHOTO_WIDTH);
        holder.imageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (photoClickListener != null) {
                    // The position is read at click time, so a row that moved since binding
                    // reports where it is now. It can be RecyclerView.NO_POSITION (-1) while the
                    // row is being removed.
                    photoClickListener.onPhotoClick(path, holder.getAdapterPosition());
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        return photos == null ? 0 : photos.size();
    }

    static class PhotoHolder extends RecyclerView.ViewHolder {
        final ImageView imageView;

        PhotoHolder(View itemView) {
            super(itemView);
            imageView = (ImageView) itemView.findViewById(R.id.photo_image);
        }
    }
}
