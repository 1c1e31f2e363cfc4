/*
 * Keeps the local paths of chosen photos and videos in two lists of its own and maps a flat grid
 * position onto them. Positions below the photo count are photos, the next ones are videos, and
 * the one after that is the add tile. addPhoto, addVideo and remove change the lists and then call
 * notifyDataSetChanged so the grid redraws. getView picks the image source by item type: the given
 * icon resource for the add tile, a lazily made frame for a video, and an asynchronous file load
 * through ImageLoader for a photo.
 */
package com.velvara.property.adapters;

import android.content.Context;
import android.graphics.Bitmap;
import android.media.ThumbnailUtils;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.velvara.property.R;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.download.ImageDownloader;

import java.util.ArrayList;
import java.util.List;

/**
 * 相册适配器: a grid of the chosen photos, then the videos, then an add tile drawn with the icon
 * given to the constructor. The add tile is always the last item, so an empty album has count 1.
 */
public class AlbumPhotoAdapter extends BaseAdapter {

    /**
     * Item types, stored in each AlbumPhoto and switched on in getView; TYPE_ADD is used only by
     * the single addTile.
     */
    private static final int TYPE_PHOTO = 0;
    private static final int TYPE_ADD = 1;
    private static final int TYPE_VIDEO = 2;

    private final LayoutInflater inflater;
    private final List<AlbumPhoto> photos = new ArrayList<AlbumPhoto>();
    private final List<AlbumPhoto> videos = new ArrayList<AlbumPhoto>();
    /**
     * One shared item with a null path, returned for the position after the last video.
     */
    private final AlbumPhoto addTile = new AlbumPhoto(null, TYPE_ADD);
    private final int addIconRes;
    /**
     * Photo tiles keep decoded images in the memory cache and are turned to match their EXIF
     * orientation.
     */
    private final DisplayImageOptions options = new DisplayImageOptions.Builder()
            .cacheInMemory(true)
            .considerExifParams(true)
            .build();

    public AlbumPhotoAdapter(Context context, int addIconRes) {
        this.inflater = LayoutInflater.from(context);
        this.addIconRes = addIconRes;
    }

    /**
     * The path is not checked; a null or empty path is accepted and later drawn as an empty tile.
     */
    public void addPhoto(String path) {
        photos.add(new AlbumPhoto(path, TYPE_PHOTO));
        notifyDataSetChanged();
    }

    /**
     * Videos always sit after every photo in the grid, whatever the order of the add calls,
     * because positions count photos first.
     */
    public void addVideo(String path) {
        videos.add(new AlbumPhoto(path, TYPE_VIDEO));
        notifyDataSetChanged();
    }

    /**
     * Removes the photo or video at position; the add tile cannot be removed.
     */
    public void remove(int position) {
        // With 2 photos and 3 videos, position 1 removes photo 1, position 3 removes video 1 (3 -
        // 2), and position 5, the add tile, reaches the early return without a redraw.
        if (position < photos.size()) {
            photos.remove(position);
        } else if (position - photos.size() < videos.size()) {
            videos.remove(position - photos.size());
        } else {
            return;
        }
        notifyDataSetChanged();
    }

    /**
     * The item at position: a photo, a video or, last, the add tile.
     */
    public AlbumPhoto getPhoto(int position) {
        if (position < photos.size()) {
            return photos.get(position);
        }
        if (position - photos.size() < videos.size()) {
            return videos.get(position - photos.size());
        }
        return addTile;
    }

    /**
     * The photos in the order they were added (a copy).
     */
    public List<AlbumPhoto> getPhotos() {
        return new ArrayList<AlbumPhoto>(photos);
    }

    /**
     * The videos in the order they were added (a copy).
     */
    public List<AlbumPhoto> getVideos() {
        return new ArrayList<AlbumPhoto>(videos);
    }

    @Override
    public int getCount() {
        // The extra 1 is the add tile; no cap is applied here, so the tile stays however many
        // items are added.
        return photos.size() + videos.size() + 1;
    }

    @Override
    public Object getItem(int position) {
        return getPhoto(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        // A recycled tile brings its holder in its tag, so the two image views are looked up once
        // per inflated tile.
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.item_album_photo, parent, false);
            holder = new ViewHolder();
            holder.image = (ImageView) convertView.findViewById(R.id.album_photo_image);
            holder.videoFlag = (ImageView) convertView.findViewById(R.id.album_photo_video_flag);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        AlbumPhoto photo = getPhoto(position);
        // Any load still pending for this recycled ImageView is cancelled first, so a late photo
        // from an earlier position cannot land on this tile.
        ImageLoader.getInstance().cancelDisplayTask(holder.image);
        // The video mark is set for every type, so a recycled tile that showed a video loses the
        // mark when rebound to a photo or the add tile.
        holder.videoFlag.setVisibility(photo.getType() == TYPE_VIDEO ? View.VISIBLE : View.GONE);
        switch (photo.getType()) {
            case TYPE_ADD:
                holder.image.setImageResource(addIconRes);
                break;
            case TYPE_VIDEO:
                // getThumbnail decodes the frame on the UI thread the first time and keeps it in
                // the item; a null frame leaves the tile empty.
                holder.image.setImageBitmap(photo.getThumbnail());
                break;
            default:
                // A photo without a path gets no image, which also clears whatever picture the
                // recycled tile showed before.
                if (TextUtils.isEmpty(photo.getPath())) {
                    holder.image.setImageDrawable(null);
                } else {
                    // FILE.wrap turns the plain path into a file-scheme URI, the form ImageLoader
                    // takes for local files.
                    ImageLoader.getInstance().displayImage(ImageDownloader.Scheme.FILE.wrap(photo.getPath()),
                            holder.image, options);
                }
                break;
        }
        return convertView;
    }

    private static class ViewHolder {
        ImageView image;
        ImageView videoFlag;
    }

    /**
     * One grid item: a local file path and its type (0 photo, 1 add tile, 2 video).
     */
    public static class AlbumPhoto {
        private final String path;
        private final int type;
        /**
         * A video's frame, made on first display.
         */
        private Bitmap thumbnail;

        /**
         * Package-private, so only code in this package creates items, such as the add methods and
         * the add tile.
         */
        AlbumPhoto(String path, int type) {
            this.path = path;
            this.type = type;
        }

        public String getPath() {
            return path;
        }

        public int getType() {
            return type;
        }

        /**
         * The frame is cached after it is first made; if creation returns null the field stays
         * null and is tried again on the next display.
         */
        Bitmap getThumbnail() {
            if (thumbnail == null && !TextUtils.isEmpty(path)) {
                thumbnail = ThumbnailUtils.createVideoThumbnail(path, MediaStore.Video.Thumbnails.MINI_KIND);
            }
            return thumbnail;
        }
    }
}
