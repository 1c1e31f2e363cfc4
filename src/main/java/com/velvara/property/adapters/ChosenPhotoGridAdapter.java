/*
 * Keeps its own list of chosen photo paths and shows them in a grid, with a trailing add tile only
 * while the count is below the limit given to the constructor. The one-argument constructor uses
 * OrderInfo.MAX_PHOTO_COUNT and a built-in add icon. The adapter never drops a photo by itself: a
 * tap on a tile's delete mark only reports the position to the listener, which may then call
 * remove. Photos load asynchronously from local files through ImageLoader.
 */
package com.velvara.property.adapters;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.velvara.property.R;
import com.velvara.property.common.OrderInfo;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.download.ImageDownloader;

import java.util.ArrayList;
import java.util.List;

/**
 * 图片网格适配器: the chosen local photos, then an add tile while there are fewer than
 * OrderInfo.MAX_PHOTO_COUNT. A photo tile's delete mark is reported to the OnPhotoClickListener.
 */
public class ChosenPhotoGridAdapter extends BaseAdapter {

    /**
     * Item types, stored in each PhotoItem; getView branches on TYPE_ADD.
     */
    private static final int TYPE_PHOTO = 0;
    private static final int TYPE_ADD = 1;

    /**
     * Receives the tapped delete-mark view and the grid position of its photo.
     */
    public interface OnPhotoClickListener {
        void onClick(View view, int position);
    }

    private final LayoutInflater inflater;
    private final List<String> photos = new ArrayList<String>();
    /**
     * One shared item with a null path, returned for every position at or past the photo count.
     */
    private final PhotoItem addTile = new PhotoItem(null, TYPE_ADD);
    private final DisplayImageOptions options = new DisplayImageOptions.Builder()
            .cacheInMemory(true)
            .considerExifParams(true)
            .build();
    /**
     * Read only by getCount, to decide whether the add tile is shown.
     */
    private final int max;
    private final int addIconRes;
    /**
     * Null until set; delete taps are ignored while it is null.
     */
    private OnPhotoClickListener onPhotoClickListener;

    public ChosenPhotoGridAdapter(Context context) {
        this(context, OrderInfo.MAX_PHOTO_COUNT, R.drawable.icon_addpic_focused);
    }

    public ChosenPhotoGridAdapter(Context context, int max, int addIconRes) {
        this.inflater = LayoutInflater.from(context);
        this.max = max;
        this.addIconRes = addIconRes;
    }

    public void setOnPhotoClickListener(OnPhotoClickListener onPhotoClickListener) {
        this.onPhotoClickListener = onPhotoClickListener;
    }

    public void addPhoto(String path) {
        photos.add(path);
        notifyDataSetChanged();
    }

    /**
     * Appends the paths in their given order; passing a null list makes addAll throw.
     */
    public void addPhotos(ArrayList<String> paths) {
        photos.addAll(paths);
        notifyDataSetChanged();
    }

    /**
     * Positions at or past the photo count, such as the add tile, are ignored and cause no redraw.
     */
    public void remove(int position) {
        if (position < photos.size()) {
            photos.remove(position);
            notifyDataSetChanged();
        }
    }

    /**
     * The photo paths in grid order (a copy).
     */
    public List<String> getPhotos() {
        return new ArrayList<String>(photos);
    }

    /**
     * A new PhotoItem is built on each call for a photo, so two calls for one position return
     * different objects.
     */
    public PhotoItem getPhotoItem(int position) {
        if (position < photos.size()) {
            return new PhotoItem(photos.get(position), TYPE_PHOTO);
        }
        return addTile;
    }

    @Override
    public int getCount() {
        // With max 9, three photos give 4 cells, the last being the add tile; nine photos give 9
        // cells and no add tile.
        return photos.size() < max ? photos.size() + 1 : photos.size();
    }

    @Override
    public Object getItem(int position) {
        return getPhotoItem(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.item_photo_grid, parent, false);
            holder = new ViewHolder();
            holder.image = (ImageView) convertView.findViewById(R.id.photo_grid_image);
            holder.delete = (ImageView) convertView.findViewById(R.id.photo_grid_delete);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        PhotoItem item = getPhotoItem(position);
        // Cancels any pending load on this recycled ImageView so a late photo from an earlier
        // position cannot appear here.
        ImageLoader.getInstance().cancelDisplayTask(holder.image);
        if (item.getType() == TYPE_ADD) {
            holder.image.setImageResource(addIconRes);
            // The add tile gets no delete mark, whatever the recycled tile showed before.
            holder.delete.setVisibility(View.GONE);
        } else {
            if (TextUtils.isEmpty(item.getPath())) {
                holder.image.setImageDrawable(null);
            } else {
                ImageLoader.getInstance().displayImage(ImageDownloader.Scheme.FILE.wrap(item.getPath()),
                        holder.image, options);
            }
            holder.delete.setVisibility(View.VISIBLE);
            // A new listener is set on every bind so the captured position belongs to this tile;
            // it stays correct only until the list changes and the grid is redrawn.
            holder.delete.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (onPhotoClickListener != null) {
                        onPhotoClickListener.onClick(v, position);
                    }
                }
            });
        }
        return convertView;
    }

    private static class ViewHolder {
        ImageView image;
        ImageView delete;
    }

    public static class PhotoItem {
        private final String path;
        private final int type;

        PhotoItem(String path, int type) {
            this.path = path;
            this.type = type;
        }

        /** 0 a photo, 1 the add tile. */
        public int getType() {
            return type;
        }

        public String getPath() {
            return path;
        }
    }
}
