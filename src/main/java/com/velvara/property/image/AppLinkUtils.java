package com.velvara.property.image;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

/** Opens a link outside the app (the browser, a market). */
public class AppLinkUtils {

    public static void openUrl(Context context, String url) {
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
        context.startActivity(intent);
    }
}
