/*
 * Builds sized image URLs for the app's image host and hands them, with a fixed set of placeholder
 * and caching presets, to the shared Universal Image Loader instance. Each URL is
 * AppConfig.IMAGE_BASE_URL, a slash, the file name, then an x-oss-process query that asks the
 * server for a resized copy. Methods taking float sizes treat them as dp and convert them to
 * pixels through AppUtils.dip2px. Methods taking int sizes pass them through as pixels. The ByUrl,
 * avatar and plain-circle methods skip the query and load the given string as it is.
 */
package com.velvara.property.image;

import android.content.Context;
import android.util.Log;
import android.widget.ImageView;

import com.velvara.property.R;
import com.velvara.property.RedSunApplication;
import com.velvara.property.config.AppConfig;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;

public class ImageDisplayHelper {
	/**
	 * Width-only resize query; its single %s takes the target width in pixels.
	 */
	private static final String WIDTH_URL_FORMAT = "?x-oss-process=image/resize,w_%s";
	private static final String WIDTH_URL_FORMAT_ALT = "?x-oss-process=image/resize,w_%s";
	/**
	 * Fill-resize query that also fixes the orientation, sets quality 60 and outputs JPEG. With
	 * 200 and 150 it becomes
	 * "?x-oss-process=image/resize,m_fill,w_200,h_150,limit_0/auto-orient,1/quality,Q_60/format,jpg".
	 */
	private static final String FILL_URL_FORMAT = "?x-oss-process=image/resize,m_fill,w_%s,h_%s,limit_0/auto-orient,1/quality,Q_60/format,jpg";
	/**
	 * FILL_URL_FORMAT_B through _E hold the same text as FILL_URL_FORMAT, so the methods that use
	 * them build the same URLs.
	 */
	private static final String FILL_URL_FORMAT_B = "?x-oss-process=image/resize,m_fill,w_%s,h_%s,limit_0/auto-orient,1/quality,Q_60/format,jpg";
	private static final String FILL_URL_FORMAT_C = "?x-oss-process=image/resize,m_fill,w_%s,h_%s,limit_0/auto-orient,1/quality,Q_60/format,jpg";
	private static final String FILL_URL_FORMAT_D = "?x-oss-process=image/resize,m_fill,w_%s,h_%s,limit_0/auto-orient,1/quality,Q_60/format,jpg";
	private static final String FILL_URL_FORMAT_E = "?x-oss-process=image/resize,m_fill,w_%s,h_%s,limit_0/auto-orient,1/quality,Q_60/format,jpg";
	/**
	 * Taken once when the class is first initialized; every dip2px call below reuses this
	 * application-level context.
	 */
	private static Context context = RedSunApplication.getInstance();

	// **********************Start***************//
	public static String buildWidthUrl(String fileName, float width) {
		// The dp width becomes pixels for the current screen density, so the server returns an
		// image sized for the device. fileName is joined in without any encoding.
		int widthArg = AppUtils.dip2px(context, width);
		String formatStr = String.format(WIDTH_URL_FORMAT, widthArg);
		String url = AppConfig.IMAGE_BASE_URL + "/" + fileName + formatStr;
		return url;
	}


	/**
	 * Both sides go through dip2px separately, so a 40×30 dp request keeps its 4:3 ratio in
	 * pixels.
	 */
	public static String buildFillUrl(String fileName, float width, float height) {
		int widthArg = AppUtils.dip2px(context, width);
		int heightArg = AppUtils.dip2px(context, height);
		String formatStr = String.format(FILL_URL_FORMAT, widthArg, heightArg);
		String url = AppConfig.IMAGE_BASE_URL + "/" + fileName + formatStr;
		return url;
	}

	public static String buildFillUrlWithHeight(String fileName, float width, float height) {
		int widthArg = AppUtils.dip2px(context, width);
		int heightArg = AppUtils.dip2px(context, height);
		String formatStr = String.format(FILL_URL_FORMAT_B, widthArg, heightArg);
		String url = AppConfig.IMAGE_BASE_URL + "/" + fileName + formatStr;
		return url;
	}


	/**
	 * Width and height are used independently, so the image is square only when the caller passes
	 * equal values.
	 */
	public static String buildFillUrlSquare(String fileName, float width,float height) {
		int widthArg = AppUtils.dip2px(context, width);
		int heightArg = AppUtils.dip2px(context, height);
		String formatStr = String.format(FILL_URL_FORMAT, widthArg, heightArg);
		String url = AppConfig.IMAGE_BASE_URL + "/" + fileName + formatStr;
		return url;
	}

	public static void displayWidthImage(ImageView iv, String fileName,
										 float width) {
		int widthArg = AppUtils.dip2px(context, width);
		// The format has only one placeholder, so only the first argument, widthArg, appears in
		// the URL.
		String formatStr = String.format(WIDTH_URL_FORMAT_ALT, widthArg,
				AppUtils.dip2px(context, width));
		String url = AppConfig.IMAGE_BASE_URL + "/" + fileName + formatStr;
		// Loads with avatarOptions, so the default avatar shows while loading, on failure and for
		// an empty URI.
		ImageLoader.getInstance().displayImage(url, iv, avatarOptions);
	}

	public static void displayFillImage(ImageView iv, String fileName,
										float width) {
		int widthArg = AppUtils.dip2px(context, width);
		// The height is taken from the width, so the server crops to a square of width×width
		// pixels.
		int heightArg = AppUtils.dip2px(context, width);
		String formatStr = String.format(FILL_URL_FORMAT_C,widthArg, heightArg);
		String url = AppConfig.IMAGE_BASE_URL + "/" + fileName + formatStr;
		ImageLoader.getInstance().displayImage(url, iv,circleImageOptions);
	}

	public static void displayAlbumImage(ImageView iv,  String fileName, int height, int width) {
			// The width is put in as given, in pixels, with no dp conversion.
			String formatStr = String.format(WIDTH_URL_FORMAT_ALT,width);
			String url = AppConfig.IMAGE_BASE_URL +"/"+ fileName+formatStr;
			Log.i("zxxxxxx", "displaySecondHandAlbumFromCDN:****** " + url);
			ImageLoader.getInstance().displayImage(url, iv, bannerImageOptions);

	}


	public static void displayRoundedImage(ImageView iv, String fileName,
										   float width) {

		int widthArg = AppUtils.dip2px(context, width);
		// Square fill crop (widthArg by widthArg), drawn with 20-pixel rounded corners by
		// roundedImageOptions.
		String formatStr = String.format(FILL_URL_FORMAT_E, widthArg, widthArg);
		String url = AppConfig.IMAGE_BASE_URL + "/" + fileName + formatStr;
		 Log.i("zxxxxxx", "displaySecondHandAlbumFromCDN:****** " + url);
		ImageLoader.getInstance().displayImage(url, iv, roundedImageOptions);
	}

	/**
	 * Displays the stored file without OSS processing parameters
	 *
	 * @param context
	 * @param iv
	 * @param url
	 */
	public static void displayPlainImage(Context context, ImageView iv, String url) {
		// Only the base URL and a slash are prefixed. Without a processing query, the server
		// returns the stored file at its original size.
		url = AppConfig.IMAGE_BASE_URL + "/" + url;
		ImageLoader.getInstance().displayImage(url, iv,circleImageOptions);
	}

	/**
	 * 添加一套固定的图片输出，用于商铺信息的显示
	 *
	 */
	public static void displayShopImage(ImageView iv, String fileName) {
		// Fixed 80×60 dp thumbnail size for shop entries, converted to pixels here.
		int widthArg = AppUtils.dip2px(context, 80);
		int heightArg = AppUtils.dip2px(context, 60);
		String formatStr = String.format(FILL_URL_FORMAT, widthArg, heightArg);
		String url = AppConfig.IMAGE_BASE_URL + "/" + fileName + formatStr;
		ImageLoader.getInstance().displayImage(url, iv, shopImageOptions);
	}

	public static void displayShopImageSized(ImageView iv, String fileName,
			int height, int width) {

		// The signature takes height before width, but the format call puts width first, matching
		// the w_ and h_ order of the query.
		String formatStr = String.format(FILL_URL_FORMAT, width, height);
		String url = AppConfig.IMAGE_BASE_URL + "/" + fileName + formatStr;
		ImageLoader.getInstance().displayImage(url, iv, shopImageOptions);
	}

    /**
     * Sizes are raw pixels. bannerImageOptions stretches the decoded bitmap to exactly fit the
     * view.
     */
    public static void displayBannerImage(ImageView iv,  String fileName,int height, int width) {
        String formatStr = String.format(FILL_URL_FORMAT, width,height);
        String url = AppConfig.IMAGE_BASE_URL +"/"+ fileName+formatStr;
        ImageLoader.getInstance().displayImage(url, iv, bannerImageOptions);
    }

	public static void displayCommunityImage(ImageView iv,  String fileName,int height, int width) {
		// Same fill query; communityImageOptions runs ImagePostProcessor on each bitmap before it
		// is displayed.
		String formatStr = String.format(FILL_URL_FORMAT, width,height);
		String url = AppConfig.IMAGE_BASE_URL +"/"+ fileName+formatStr;
		ImageLoader.getInstance().displayImage(url, iv, communityImageOptions);
	}

	public static void displayBannerImageSized(ImageView iv, String fileName,
											   int height, int width) {
		String formatStr = String.format(FILL_URL_FORMAT, width, height);
		String url = AppConfig.IMAGE_BASE_URL + "/" + fileName + formatStr;
		ImageLoader.getInstance().displayImage(url, iv, bannerImageOptions);
	}
	

	/**
	 * int sizes are used as pixels; the parameter order is height then width.
	 */
	public static void displayCircleImageSized(ImageView iv,String fileName, int height, int width) {
		String formatStr = String.format(FILL_URL_FORMAT, width, height);
		String url = AppConfig.IMAGE_BASE_URL + "/" + fileName + formatStr;
		ImageLoader.getInstance().displayImage(url, iv, circleImageOptions);
	}

	/**
	 * Unlike the other Sized methods, this one takes width before height.
	 */
	public static void displayRoundedImageSized(ImageView iv, String fileName, int width, int height) {
		String formatStr = String.format(FILL_URL_FORMAT, width,height);
		String url = AppConfig.IMAGE_BASE_URL + "/" + fileName + formatStr;
		ImageLoader.getInstance().displayImage(url, iv, roundedImageOptions);
	}

	// ********************END******************//

	/**
	 * @param fileName
	 *            ,创建能够输出指定尺寸的URL
	 * @param width
	 *            ,图片的宽度
	 * @param height
	 *            ,图片的高度
	 * @return
	 */
	public static String buildFillUrlInt(String fileName, int width, int height) {
		// No dp conversion. For example, ("a.jpg", 200, 150) gives IMAGE_BASE_URL + "/a.jpg" + the
		// query with w_200,h_150.
		String formatStr = String.format(FILL_URL_FORMAT, width, height);
		String url = AppConfig.IMAGE_BASE_URL + "/" + fileName + formatStr;
		return url;
	}
	
	/***
	 * 显示头像
	 * 
	 * @param iv
	 * @param fileName
	 */
	public static void displayAvatar(ImageView iv, String fileName) {

		// fileName is passed straight to the loader as a full URI, with no base prefix. A null or
		// empty value shows the default avatar.
		ImageLoader.getInstance().displayImage(fileName, iv, avatarOptions);
	}

	public static void displayCircleImage(ImageView iv, String fileName) {

		// No base prefix is added here either, so the caller must pass a complete URI.
		ImageLoader.getInstance().displayImage(fileName, iv, circleImageOptions);
	}
	
	public static void displayAvatarByUrl(String url, ImageView view) {
		ImageLoader.getInstance().displayImage(url, view, avatarOptions);
	}

	public static void displayShopImageByUrl(String url, ImageView view) {
		ImageLoader.getInstance().displayImage(url, view, shopImageOptions);
	}

	public static void displayBannerImageByUrl(String url, ImageView view) {
		ImageLoader.getInstance().displayImage(url, view, bannerImageOptions);
	}


	// **************************显示图片的参数定义****************************//;
	private static DisplayImageOptions avatarOptions = new DisplayImageOptions.Builder()
			.postProcessor(new ImagePostProcessor()).cacheInMemory(true)
			.cacheOnDisk(true)
			.showImageOnFail(R.drawable.default_avatar)
			.showImageForEmptyUri(R.drawable.default_avatar)
			.showImageOnLoading(R.drawable.default_avatar).build();

	/**
	 * Cached in memory and on disk. No displayer is set, so these bitmaps are drawn without
	 * rounding.
	 */
	private static DisplayImageOptions circleImageOptions = new DisplayImageOptions.Builder()
			.cacheInMemory(true).cacheOnDisk(true)
			.showImageOnFail(R.drawable.default_circle_image)
			.showImageForEmptyUri(R.drawable.default_circle_image)
			.showImageOnLoading(R.drawable.default_circle_image).build();
	
	
	/**
	 * RoundedBitmapDisplayer(20) rounds the corners of each loaded bitmap with a 20-pixel radius.
	 */
	private static DisplayImageOptions roundedImageOptions = new DisplayImageOptions.Builder()

			.cacheInMemory(true).cacheOnDisk(true)
			.showImageOnFail(R.drawable.default_circle_image_r_10).showImageForEmptyUri(R.drawable.default_circle_image_r_10)
			.showImageOnLoading(R.drawable.default_circle_image_r_10)
			.displayer(new RoundedBitmapDisplayer(20)).build();



	/**
	 * Plain caching preset that uses the shop placeholder for loading, empty-URI and failure
	 * states.
	 */
	private static DisplayImageOptions shopImageOptions = new DisplayImageOptions.Builder()
			.showImageOnLoading(R.drawable.default_shop_image)
			.showImageForEmptyUri(R.drawable.default_shop_image)
			.showImageOnFail(R.drawable.default_shop_image)
			.cacheInMemory(true).cacheOnDisk(true)
			.build();
	/**
	 * EXACTLY_STRETCHED scales the decoded image to the exact target size, enlarging it if the
	 * image is smaller.
	 */
	private static DisplayImageOptions bannerImageOptions = new DisplayImageOptions.Builder()
    		.showImageOnLoading(R.drawable.default_banner_image)
			.showImageForEmptyUri(R.drawable.default_banner_image)
			.showImageOnFail(R.drawable.default_banner_image)
    		.cacheInMemory(true).cacheOnDisk(true)
    		.imageScaleType(ImageScaleType.EXACTLY_STRETCHED )
    		.build();
	/**
	 * This preset and avatarOptions are the only ones that attach ImagePostProcessor.
	 */
	private static DisplayImageOptions communityImageOptions = new DisplayImageOptions.Builder()
			.showImageOnLoading(R.drawable.default_community_image)
			.showImageForEmptyUri(R.drawable.default_community_image)
			.showImageOnFail(R.drawable.default_community_image)
			.postProcessor(new ImagePostProcessor()).cacheInMemory(true).cacheOnDisk(true)
			.build();


	
}
