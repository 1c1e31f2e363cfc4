/*
 * Looks up, under the current community's id in the global preference store, the file name of an
 * advertisement image, then asks the image loader's disk cache for the file cached under
 * imageBaseUrl plus that name. If the file is found it is displayed from its file URI, so the
 * picture comes from disk. With no stored name or no cache entry, the bundled splash_photo is
 * shown instead.
 */
package com.velvara.property.activities.homepage;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.utils.DiskCacheUtils;
import com.velvara.property.R;
import com.velvara.property.RedSunApplication;
import com.velvara.property.base.XTActionBarActivity;
import com.velvara.property.common.AppPreferences;
import com.velvara.property.config.AppConfig;

import java.io.File;

/**
 * 广告页: shows the advertisement image the home page fetched for the current community, from the
 * image loader's disk cache, or the bundled splash picture when there is none. Back closes it.
 */
public class AdvertisementActivity extends XTActionBarActivity {

    private static final String TAG = "AdvertisementActivity";
    private static final String EXTRA_FLAG = "advertisement.flag";

    public static Intent makeIntent(Context context, boolean flag) {
        Intent intent = new Intent(context, AdvertisementActivity.class);
        intent.putExtra(EXTRA_FLAG, flag);
        return intent;
    }

    @Override
    public String setTag() {
        return TAG;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setXTContentView(R.layout.activity_advertisement);
        ImageView image = (ImageView) findViewById(R.id.advertisement_image);

        String communityId = RedSunApplication.getInstance().getCurrentCommunity().getCommunityId();
        AppPreferences preferences = AppPreferences.getInstance(this);
        // The image name is read from the global store opened here, keyed by community id, not
        // from a per-user store.
        preferences.openGlobalPreference2();
        String imageName = preferences.getImageName(communityId);
        File cached = null;
        // An empty or null name skips the cache lookup, leaving cached null so the splash picture
        // is used.
        if (!TextUtils.isEmpty(imageName)) {
            cached = DiskCacheUtils.findInCache(AppConfig.imageBaseUrl + imageName, ImageLoader.getInstance().getDiskCache());
        }
        if (cached != null && cached.exists()) {
            // The cached File is turned into a file URI string, the form displayImage takes.
            ImageLoader.getInstance().displayImage(Uri.fromFile(cached).toString(), image);
        } else {
            image.setImageResource(R.drawable.splash_photo);
        }
    }
}
