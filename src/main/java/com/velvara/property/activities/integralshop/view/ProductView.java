/*
 * Shows one points-shop product: a photo pager with a circle indicator, the points price, purchase
 * and good-review counts, an HTML description in a collapsible WebView, and an exchange button
 * that is enabled only when the current user's points cover the price. The constructors inflate
 * the layout, and initialize caches the child views and wires the description toggle. bindProduct
 * then fills everything from a product and rebuilds the pager adapter and the share listener for
 * it. The exchange click handler comes from outside through setExchangeClickListener, and
 * hideShareButton removes the share icon.
 */
package com.velvara.property.activities.integralshop.view;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.support.v4.view.PagerAdapter;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.velvara.property.R;
import com.velvara.property.RedSunApplication;
import com.velvara.property.activities.common.CommonWebViewClient;
import com.velvara.property.entities.IntegralShopEntity;
import com.velvara.property.entities.ShareEntity;
import com.velvara.property.image.AppUtils;
import com.velvara.property.image.ImageDisplayHelper;
import com.velvara.property.image.ShareUtil;
import com.velvara.property.views.AutoScrollViewPager;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.viewpagerindicator.CirclePageIndicator;

import java.util.List;

public class ProductView extends FrameLayout {

    private TextView integralText;
    private TextView mContentTextView;
    private TextView useNumText;
    private TextView goodNumText;

    private Button exchangeButton;

    private LinearLayout contentWebContainer;
    private WebView contentWebView;
    private ImageView shareImage;

    private AutoScrollViewPager photoPager;
    private CirclePageIndicator pageIndicator;

    private DisplayImageOptions imageOptions;

    public ProductView(Context context) {
        this(context, null);
    }

    public ProductView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ProductView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);

        LayoutInflater.from(context).inflate(R.layout.view_integral_shop_product, this);

        initialize();
    }

    public void bindProduct(IntegralShopEntity product) {
        // Both values are decimal strings parsed as int, and only a price strictly greater than
        // the balance disables the button. For example, price "500" against balance "300" gives
        // 500 > 300, so the button shows the insufficient-points text and is disabled; 500 against
        // 500 keeps it enabled.
        if(Integer.parseInt(product.getIntegralvalue()) > Integer.parseInt(RedSunApplication.getInstance().getCurrentUser().getIntegralnum())){
            exchangeButton.setText("积分不足");
            exchangeButton.setEnabled(false);
            exchangeButton.setBackgroundResource(R.drawable.btn_cancel_bj);
        }else {
            exchangeButton.setText("立即兑换");
            exchangeButton.setEnabled(true);
            exchangeButton.setBackgroundResource(R.drawable.default_major_button_bg);
        }
        // The raw price string fills %s, so "500" is shown as "500积分".
        integralText.setText(String.format("%s积分", product.getIntegralvalue()));
        useNumText.setText(String.format("%s人购买", product.getUsenum()));
        goodNumText.setText(String.format("%s个好评", product.getGoodnum()));
        // A null base URL makes the WebView use about:blank as the base, so relative links and
        // images in the description resolve against it rather than a server.
        contentWebView.loadDataWithBaseURL(null, product.getContent(),  "text/html", "utf-8", null);
        // Each bind builds a new adapter and a new share listener, replacing the ones from the
        // previous product.
        setPhotos(product.getPhotos());
        setupShare(product);
    }

    /**
     * Looks the button up by id again; it is the same view cached as exchangeButton, and it
     * delivers clicks only while bindProduct has left it enabled.
     */
    public void setExchangeClickListener(OnClickListener listener) {
        findViewById(R.id.exchange_button).setOnClickListener(listener);
    }

    private void initialize() {

        imageOptions = new DisplayImageOptions.Builder().showImageOnLoading(R.drawable.default_shop_image)
                .showImageForEmptyUri(R.drawable.default_shop_image)
                .showImageOnFail(R.drawable.default_shop_image).cacheInMemory(true)
                .cacheOnDisk(true).build();
        photoPager = (AutoScrollViewPager) findViewById(R.id.auto_scroll_view_pager);
        integralText = (TextView) findViewById(R.id.integralvalue_text);
        exchangeButton = (Button) findViewById(R.id.exchange_button);

        mContentTextView = (TextView)findViewById(R.id.content_text);

        contentWebContainer = (LinearLayout)findViewById(R.id.content_web_container);
        contentWebView = (WebView)findViewById(R.id.content_web);
        // JavaScript is enabled so that scripts embedded in the product HTML can run inside the
        // description.
        contentWebView.getSettings().setJavaScriptEnabled(true);
        contentWebView.setWebViewClient(new CommonWebViewClient());
        useNumText = (TextView)findViewById(R.id.usenum_text);
        goodNumText = (TextView)findViewById(R.id.goodnum_text);


        shareImage = (ImageView)findViewById(R.id.share_img);
        pageIndicator = (CirclePageIndicator) findViewById(R.id.indicator);

        // Calling the toggle once here flips whatever visibility the layout declares for the
        // container and sets the matching arrow, so the arrow and the container agree from the
        // start.
        toggleContentVisibility();
        findViewById(R.id.content_text).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                toggleContentVisibility();
            }
        });

    }

    /**
     * Only VISIBLE counts as expanded; INVISIBLE or GONE is treated as collapsed and becomes
     * VISIBLE. A right arrow marks the collapsed state and a down arrow the expanded one.
     */
    private void toggleContentVisibility() {
        if (contentWebContainer.getVisibility() == VISIBLE) {
            contentWebContainer.setVisibility(GONE);

            Drawable arrowDrawable = getResources().getDrawable(R.drawable.ic_arrow_right);
            if (arrowDrawable != null) {
                // setCompoundDrawables draws the drawable at its own bounds. Without setting them
                // to the minimum size here, the arrow would have empty bounds and would not
                // appear.
                arrowDrawable.setBounds(0, 0, arrowDrawable.getMinimumWidth(), arrowDrawable.getMinimumHeight());
                mContentTextView.setCompoundDrawables(null, null, arrowDrawable, null);
            }

        } else {
            contentWebContainer.setVisibility(VISIBLE);

            Drawable arrowDrawable = getResources().getDrawable(R.drawable.ic_arrow_down);
            if (arrowDrawable != null) {
                arrowDrawable.setBounds(0, 0, arrowDrawable.getMinimumWidth(), arrowDrawable.getMinimumHeight());
                mContentTextView.setCompoundDrawables(null, null, arrowDrawable, null);
            }
        }
    }

    private void setPhotos(final List<String> photos) {
        PagerAdapter adapter = new PagerAdapter() {

            @Override
            public int getCount() {
                // The anonymous adapter captures the list, so the page count is fixed to the
                // photos passed to this call.
                return photos.size();
            }

            @Override
            public boolean isViewFromObject(View arg0, Object arg1) {
                // instantiateItem returns the ImageView itself as the page key, so comparing
                // identity is enough.
                return arg0 == arg1;
            }

            @Override
            public Object instantiateItem(ViewGroup container, int position) {
                ImageView view = new ImageView(container.getContext());
                LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
                        ViewGroup.LayoutParams.MATCH_PARENT,
                        ViewGroup.LayoutParams.MATCH_PARENT);
                view.setLayoutParams(lp);
                view.setScaleType(ImageView.ScaleType.FIT_XY);

                // The target size is 360 by 248 dp converted to pixels for this screen density,
                // and it is passed to the helper as height and then width.
                int width = AppUtils.dip2px(getContext(), 360.0F);
                int height = AppUtils.dip2px(getContext(), 248.0F);

                ImageDisplayHelper.displayShopImageSized(view, photos.get(position), height, width);
                container.addView(view);
                return view;
            }

            @Override
            public void destroyItem(ViewGroup container, int position,
                                    Object object) {
                // Removes a page the pager no longer keeps, matching the addView in
                // instantiateItem so that old pages do not pile up in the container.
                container.removeView((View) object);
            }
        };
        photoPager.setAdapter(adapter);

        // Only a list of exactly one photo hides the indicator. It is bound to the pager either
        // way, and an empty list leaves it visible with no pages.
        if (photos.size() == 1) {
            pageIndicator.setVisibility(View.GONE);
            pageIndicator.setViewPager(photoPager);
            pageIndicator.setSnap(true);
        } else {
            pageIndicator.setViewPager(photoPager);
            pageIndicator.setSnap(true);
        }
    }

    private void setupShare(final IntegralShopEntity product) {

        // The listener captures this product, so after a rebind, sharing uses the newest product's
        // id, title and main photo; the title fills both the title and the content.
        shareImage.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                ShareEntity shareEntity = new ShareEntity();
                shareEntity.setId(product.getRid());
                shareEntity.setTitle(product.getTitle());
                shareEntity.setContent(product.getTitle());
                shareEntity.setImagePath(product.getPhoto());
                ShareUtil.showShare(getContext(), shareEntity, 4);
            }
        });
    }

    public void hideShareButton() {
        shareImage.setVisibility(View.GONE);
    }

}
