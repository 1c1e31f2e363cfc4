package com.velvara.property.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.download.ImageDownloader;
import com.velvara.property.R;

import java.util.ArrayList;
import java.util.List;

/**
 * The photos of a form, then an add tile (drawn with the given icon) while fewer than max are
 * chosen. A photo tile's delete mark reports to the OnPhotoClickListener.
 */
public class PhotoGridAdapter2 extends BaseAdapter {

    public interface OnPhotoClickListener {
        void onClick(View v, int position);
    }

    private final LayoutInflater inflater;
    private final int max;
    private final int addIconRes;
    private final List<PhotoItem> photos = new ArrayList<>();
    private final PhotoItem addItem = new PhotoItem(null, PhotoItem.TYPE_ADD);
    private OnPhotoClickListener onPhotoClickListener;

    public PhotoGridAdapter2(Context context, int max, int addIconRes) {
        this.inflater = LayoutInflater.from(context);
        this.max = max;
        this.addIconRes = addIconRes;
    }

    public void addPhoto(String path) {
        if (photos.size() < max) {
            photos.add(new PhotoItem(path, PhotoItem.TYPE_PHOTO));
            notifyDataSetChanged();
        }
    }

    public void addPhotos(ArrayList<String> paths) {
        for (String path : paths) {
            addPhoto(path);
        }
    }

    /** The paths of the chosen photos, in the order they were added. */
    public List<String> getPhotos() {
        List<String> paths = new ArrayList<>();
        for (PhotoItem item : photos) {
            paths.add(item.getPath());
        }
        return paths;
    }

    public PhotoItem getPhotoItem(int position) {
        return position < photos.size() ? photos.get(position) : addItem;
    }

    public void remove(int position) {
        photos.remove(position);
        notifyDataSetChanged();
    }

    public void setOnPhotoClickListener(OnPhotoClickListener listener) {
        this.onPhotoClickListener = listener;
    }

    @Override
    public int getCount() {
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
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.item_photo_grid, parent, false);
        }
        ImageView image = (ImageView) convertView.findViewById(R.id.photo_grid_image);
        View delete = convertView.findViewById(R.id.photo_grid_delete);
        PhotoItem item = getPhotoItem(position);
        ImageLoader.getInstance().cancelDisplayTask(image);
        if (item.getType() == PhotoItem.TYPE_ADD) {
            image.setImageResource(addIconRes);
            delete.setVisibility(View.GONE);
        } else {
            ImageLoader.getInstance().displayImage(ImageDownloader.Scheme.FILE.wrap(item.getPath()), image);
            delete.setVisibility(View.VISIBLE);
        }
        delete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (onPhotoClickListener != null) {
                    onPhotoClickListener.onClick(v, position);
                }
            }
        });
        return convertView;
    }

    /** One tile: a photo (type 0, its local path) or the add tile (type 1). */
    public static class PhotoItem {
        static final int TYPE_PHOTO = 0;
        static final int TYPE_ADD = 1;

        private final String path;
        private final int type;

        PhotoItem(String path, int type) {
            this.path = path;
            this.type = type;
        }

        public String getPath() {
            return path;
        }

        public int getType() {
            return type;
        }
    }
}
