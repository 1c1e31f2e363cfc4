/*
 * Image picker screen. onCreate reads the limit (1 when absent), binds a grid to the photos list
 * and loads every image path from the MediaStore, newest added first. Grid taps go through toggle,
 * which adds or removes the path in the selected list and refreshes the grid so each cell's check
 * mark follows that list. The confirm button returns the selected paths, in tap order, under
 * EXTRA_PHOTO_PATHS with RESULT_OK, even when none are chosen.
 */
package com.velvara.property.widgets.gallery;

import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.Toast;

import com.android.volley.VolleyError;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.download.ImageDownloader;
import com.velvara.property.R;
import com.velvara.property.base.ReloadListener;
import com.velvara.property.base.XTActionBarActivity;

import java.util.ArrayList;
import java.util.List;

/**
 * 多图选择: a grid of the device's photos, newest first. Taps select up to the caller's limit
 * (extra PHOTO_LIMIT); confirm returns the chosen paths (extra PHOTO_PATHS) with RESULT_OK, Back
 * cancels.
 */
public class GalleryActivity extends XTActionBarActivity {

    public static final String TAG = "GalleryActivity";
    public static final String EXTRA_PHOTO_LIMIT = "com.ns.mutiphotochoser.extra.PHOTO_LIMIT";
    public static final String EXTRA_PHOTO_PATHS = "com.ns.mutiphotochoser.extra.PHOTO_PATHS";

    /**
     * Filled once by loadPhotos; grid positions index straight into it.
     */
    private final List<String> photos = new ArrayList<>();
    /**
     * An ArrayList, because putStringArrayListExtra needs one.
     */
    private final ArrayList<String> selected = new ArrayList<>();
    private int limit;
    private PhotoAdapter adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setXTContentView(R.layout.activity_gallery);
        getXTActionBar().setTitleText("选择图片");
        // Defaults to 1 when the caller gives no limit.
        limit = getIntent().getIntExtra(EXTRA_PHOTO_LIMIT, 1);
        GridView grid = (GridView) findViewById(R.id.gallery_grid);
        adapter = new PhotoAdapter();
        grid.setAdapter(adapter);
        grid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                toggle(photos.get(position));
            }
        });
        findViewById(R.id.gallery_confirm).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent data = new Intent();
                data.putStringArrayListExtra(EXTRA_PHOTO_PATHS, selected);
                setResult(RESULT_OK, data);
                finish();
            }
        });
        loadPhotos();
    }

    @Override
    public String setTag() {
        return TAG;
    }

    private void loadPhotos() {
        // Only the file path column is read.
        String[] projection = {MediaStore.Images.Media.DATA};
        Cursor cursor = getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, projection,
                null, null, MediaStore.Images.Media.DATE_ADDED + " DESC");
        if (cursor != null) {
            try {
                int column = cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
                while (cursor.moveToNext()) {
                    photos.add(cursor.getString(column));
                }
            } finally {
                // Closed in finally, so a failed column lookup still releases the cursor.
                cursor.close();
            }
        }
        if (photos.isEmpty()) {
            // No rows, or a null cursor, shows the base screen's empty view.
            onShowEmptyView(null);
        }
        adapter.notifyDataSetChanged();
    }

    private void toggle(String path) {
        if (selected.contains(path)) {
            selected.remove(path);
        } else if (selected.size() >= limit) {
            showToast("最多只能选择" + limit + "张图片", Toast.LENGTH_SHORT);
            return;
        } else {
            selected.add(path);
        }
        adapter.notifyDataSetChanged();
    }

    private class PhotoAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return photos.size();
        }

        @Override
        public Object getItem(int position) {
            return photos.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            if (convertView == null) {
                // Recycled cells are reused, so both the image and the check mark are set on every
                // bind.
                convertView = LayoutInflater.from(GalleryActivity.this).inflate(R.layout.item_gallery_photo, parent, false);
            }
            String path = photos.get(position);
            ImageLoader.getInstance().displayImage(ImageDownloader.Scheme.FILE.wrap(path),
                    (ImageView) convertView.findViewById(R.id.gallery_photo_image));
            convertView.findViewById(R.id.gallery_photo_check)
                    .setVisibility(selected.contains(path) ? View.VISIBLE : View.GONE);
            return convertView;
        }
    }
}
