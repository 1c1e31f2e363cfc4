package com.velvara.property.widgets.gallery;

import android.app.Activity;

/**
 * 多图选择: the photo picker, opened for result with the extra
 * "com.ns.mutiphotochoser.extra.PHOTO_LIMIT"; it answers the chosen paths in
 * "com.ns.mutiphotochoser.extra.PHOTO_PATHS". The screen itself comes with the repair part.
 */
public class GalleryActivity extends Activity {
}
