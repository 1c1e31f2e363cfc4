/*
 * Full-screen image viewer. Callers build the intent with a make*Intent factory that carries a
 * path list, a start index and a local or remote mode. onCreate reads those extras, creates one
 * page view per path up front and sets the pager adapter. Glide fetches an image only when its
 * page is selected, so each page loads on demand and loads again every time it is reselected. The
 * page counter follows the selection, and tapping any image closes the activity.
 */
package com.velvara.property.activities.common;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.resource.drawable.GlideDrawable;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;
import com.velvara.property.R;
import com.velvara.property.adapters.ImageViewPagerAdapter;
import com.velvara.property.base.XTActionBarActivity;
import com.velvara.property.config.AppConfig;
import com.velvara.property.views.MultipleTouchViewPager;
import com.velvara.property.widgets.photoview.PhotoView;
import com.velvara.property.widgets.photoview.PhotoViewAttacher;

import java.util.ArrayList;
import java.util.List;

/**
 * 图片浏览
 */

public class ViewPagerActivity extends XTActionBarActivity implements ViewPager.OnPageChangeListener {

    private static final String TAG = ViewPagerActivity.class.getSimpleName();
    @Override
    public String setTag() {
        return TAG;
    }

    private MultipleTouchViewPager viewPager;
    private ImageViewPagerAdapter adapter;
    /**
     * viewList and paths run in parallel: page i shows paths.get(i), and onPageSelected indexes
     * both with the same position.
     */
    private ArrayList<View> viewList;
    private TextView countText;
    private List<String> paths;
    private int index;

    public static final String EXTRA_PATH = "extra:paths",
            EXTRA_INDEX = "extra:index";
    /**
     * These constants are private, so outside callers choose the mode only through the factory
     * methods.
     */
    private static final int LOAD_FROM_LOCAL = 1,
            LOAD_FROM_REMOTE = 2;
    public static final String EXTRA_LOAD_FROM = "extra:load_from";
    private int loadFrom;
    //SIGE上的图片已是完整地址，其他图片需要拼接图片基础地址
    public static final String EXTRA_IS_FROM_SIGE = "extra_is_from_sige";
    /**
     * Read only on the remote path; when true, the url is loaded as given with no base address
     * added in front.
     */
    private boolean isFromSige;



    /**
     * Leaves EXTRA_IS_FROM_SIGE unset, so onCreate reads false and any url that lacks
     * AppConfig.imageBaseUrl gets it prepended.
     */
    public static Intent makeShowRemoteIntent(Context context, ArrayList<String> paths, int currentIndex) {
        Intent intent = new Intent(context, ViewPagerActivity.class);
        intent.putExtra(EXTRA_INDEX, currentIndex);
        intent.putStringArrayListExtra(EXTRA_PATH, paths);
        intent.putExtra(EXTRA_LOAD_FROM, LOAD_FROM_REMOTE);

        return intent;
    }

    /**
     * 查看图片(如果是SIGE上的图片 isFromSige=true 如果不是sige上的图片 则isFromSige=false)
     */
    public static Intent makeShowRemoteIntent(Context context, ArrayList<String> paths, int currentIndex, boolean isFromSige) {
        Intent intent = new Intent(context, ViewPagerActivity.class);
        intent.putExtra(EXTRA_INDEX, currentIndex);
        intent.putStringArrayListExtra(EXTRA_PATH, paths);
        intent.putExtra(EXTRA_LOAD_FROM, LOAD_FROM_REMOTE);
        intent.putExtra(EXTRA_IS_FROM_SIGE, isFromSige);

        return intent;
    }

    /**
     * Local paths go to Glide unchanged, so each must be a string Glide can load, such as a file
     * path.
     */
    public static Intent makeShowLocalIntent(Context context, ArrayList<String> paths, int currentIndex) {
        Intent intent = new Intent(context, ViewPagerActivity.class);
        intent.putExtra(EXTRA_INDEX, currentIndex);
        intent.putStringArrayListExtra(EXTRA_PATH, paths);
        intent.putExtra(EXTRA_LOAD_FROM, LOAD_FROM_LOCAL);

        return intent;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        paths = getIntent().getStringArrayListExtra(EXTRA_PATH);
        index = getIntent().getIntExtra(EXTRA_INDEX, 0);
        // A missing mode counts as remote.
        loadFrom = getIntent().getIntExtra(EXTRA_LOAD_FROM, LOAD_FROM_REMOTE);
        isFromSige = getIntent().getBooleanExtra(EXTRA_IS_FROM_SIGE, false);
        // A negative start index becomes 0.
        if (index < 0) {
            index = 0;
        }

        setXTContentView(R.layout.activity_view_pager);
        initActionBar();
        // The intent must carry EXTRA_PATH, because initView calls paths.size() before the null
        // check in loadPages. initView must run first, since it creates viewList and registers the
        // pager listener.
        initView();
        loadPages(paths);
        // In loadPages, setCurrentItem reports a selection only when the item differs from the
        // pager's starting 0. Index 3 is loaded through the listener, but index 0 changes nothing,
        // so the first page is loaded here.
        if (index == 0) {
            onPageSelected(index);
        }
    }

    private void initView() {
        viewList = new ArrayList<View>();

        viewPager = (MultipleTouchViewPager) findViewById(R.id.pager);
        viewPager.addOnPageChangeListener(this);

        countText = (TextView) findViewById(R.id.count);
        // The counter is one-based over the total, so index 2 with 5 paths reads 3/5.
        countText.setText(String.format("%s/%s", index + 1, paths.size()));
    }

    private void loadPages(List<String> urls) {
        if (urls == null) {
            return;
        }

        // Clearing first makes a repeated call replace the pages instead of adding to them.
        viewList.clear();

        int length = urls.size();
        for (int i = 0; i < (length); i++) {
            View view = LayoutInflater.from(this).inflate(
                    R.layout.activity_show_big_image, null);
            PhotoView photoView = (PhotoView) view.findViewById(R.id.image);
            // A tap on the image closes the viewer, so no other close control is needed.
            photoView.setOnViewTapListener(new PhotoViewAttacher.OnViewTapListener() {
                @Override
                public void onViewTap(View view, float x, float y) {
                    //关闭图片
                    ViewPagerActivity.this.finish();
                }
            });
            view.setTag(false);
            viewList.add(view);
        }

        // Every page view is kept in memory for the activity's lifetime; only the images load on
        // demand.
        adapter = new ImageViewPagerAdapter(viewList);
        viewPager.setAdapter(adapter);
        viewPager.setCurrentItem(index);
    }

    private void initActionBar() {
        // hide xt actionbar
        hideXTActionBar();

        setStatusBarResource(R.color.black);

    }

    /**
     * Back finishes the activity and removes the pager's children right away, then still passes
     * the key to super; setting viewPager to null makes onDestroy skip the second removal.
     */
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            finish();

            if (viewPager != null) {
                viewPager.removeAllViews();
            }

            viewPager = null;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        // Covers ways out other than back; the null check is needed because onKeyDown may already
        // have cleared viewPager.
        if (viewPager != null) {
            viewPager.removeAllViews();
        }

        viewPager = null;
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }

    @Override
    public void onPageSelected(int position) {
        countText.setText(String.format("%s/%s", position + 1, paths.size()));
        loadImage(viewList.get(position), paths.get(position));
    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }

    /**
     * A loadFrom value other than the two constants loads nothing.
     */
    private void loadImage(View view, String url) {
        switch (loadFrom) {
            case LOAD_FROM_LOCAL:
                loadLocalImage(view, url);
                break;
            case LOAD_FROM_REMOTE:
                loadRemoteImage(view, url);
                break;
        }
    }

    private void loadLocalImage(View view, String path) {
        PhotoView photoView = (PhotoView) view.findViewById(R.id.image);
        // The default image shows at once, and the spinner stays visible until a listener callback
        // hides it on success or failure.
        photoView.setImageResource(R.drawable.default_convenience_detail_image);

        final ProgressBar progressBar = (ProgressBar) view.findViewById(R.id.pb_load_local);
        progressBar.setVisibility(View.VISIBLE);

        Glide.with(ViewPagerActivity.this)
                .load(path)
                .placeholder(R.drawable.default_convenience_detail_image)
                .diskCacheStrategy(DiskCacheStrategy.SOURCE)
                .listener(new RequestListener<String, GlideDrawable>() {

                    @Override
                    public boolean onException(Exception e, String model, Target<GlideDrawable> target, boolean isFirstResource) {
                        progressBar.setVisibility(View.GONE);
                        // Returning false lets Glide carry on with its normal handling, setting
                        // the image on success or its failure drawable on error.
                        return false;
                    }

                    @Override
                    public boolean onResourceReady(GlideDrawable resource, String model,
                                        Target<GlideDrawable> target, boolean isFromMemoryCache,
                                        boolean isFirstResource) {
                        progressBar.setVisibility(View.GONE);
                        return false;
                    }
                })
                .into(photoView);
    }

    private void loadRemoteImage(View view, String url) {

        PhotoView imageView = (PhotoView) view.findViewById(R.id.image);
        imageView.setImageResource(R.drawable.default_convenience_detail_image);

        final ProgressBar progressBar = (ProgressBar) view.findViewById(R.id.pb_load_local);
        progressBar.setVisibility(View.VISIBLE);
        // The base address is prepended unless the image is from SIGE or the url already contains
        // the base, so a/b.jpg becomes imageBaseUrl + a/b.jpg. A null url becomes the base
        // followed by the text null.
        if(!isFromSige && (url == null || !url.contains(AppConfig.imageBaseUrl))){
            url = AppConfig.imageBaseUrl + url;
        }

        Glide.with(ViewPagerActivity.this)
                .load(url)
                .placeholder(R.drawable.default_convenience_detail_image)
                .diskCacheStrategy(DiskCacheStrategy.SOURCE)
                .listener(new RequestListener<String, GlideDrawable>() {

                    @Override
                    public boolean onException(Exception e, String model, Target<GlideDrawable> target, boolean isFirstResource) {
                        progressBar.setVisibility(View.GONE);
                        return false;
                    }

                    @Override
                    public boolean onResourceReady(GlideDrawable resource, String model,
                                        Target<GlideDrawable> target, boolean isFromMemoryCache,
                                        boolean isFirstResource) {
                        progressBar.setVisibility(View.GONE);
                        return false;
                    }
                })
                .into(imageView);
    }
}
