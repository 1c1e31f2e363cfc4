/*
 * Opens a Cordova web view on the bundled index page and picks the client-side route from an
 * integer tag passed in the intent. Some tags record an analytics event before loading.
 */
package com.velvara.property.activities.login;

import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.view.Window;
import android.view.WindowManager;

import com.velvara.property.image.ApiClient;

import org.apache.cordova.CordovaActivity;

public class PeoActivity extends CordovaActivity {

  private static final String INDEX_URL = "file:///android_asset/www/index.html#/";
  private static final String EXTRA_USER_TAG = "extra_user_tag";

  /** The shop page of a tag: 10-14 orders, 15 collection, 16 addresses, 17 seckill, 18 store apply, 19 store check. */
  public static Intent makeIntent(Context context, int tag) {
    return new Intent(context, PeoActivity.class).putExtra(EXTRA_USER_TAG, tag);
  }

		@Override
		public void onCreate(Bundle savedInstanceState)
		{
      // The tag is read before super.onCreate. A missing extra gives 100, which matches no case,
      // so no page is loaded.
      int tag = getIntent().getIntExtra(EXTRA_USER_TAG,100);
			super.onCreate(savedInstanceState);
      // Tags 10 to 14 map to orderList/0 through orderList/4, and only tag 10 records an event.
      switch (tag){
        case 10:
          ApiClient.recordEvent(this, "minemyorder", null, null);
          loadUrl(INDEX_URL + "orderList/0");
        break;
        case 11:
          loadUrl(INDEX_URL + "orderList/1");
        break;
        case 12:
          loadUrl(INDEX_URL + "orderList/2");
        break;
        case 13:
          loadUrl(INDEX_URL + "orderList/3");
        break;
        case 14:
          loadUrl(INDEX_URL + "orderList/4");
        break;
        case 15:
          ApiClient.recordEvent(this, "minecollection", null, null);
          //收藏
          loadUrl(INDEX_URL + "myCollection");
        break;
        case 16:
          //地址
          ApiClient.recordEvent(this, "mineaddress", null, null);
          loadUrl(INDEX_URL + "addressList/");
        break;
        case 17:
          //秒杀
          ApiClient.recordEvent(this, "minekill", null, null);
          loadUrl(INDEX_URL + "secKillList");
        break;
        case 18:
          //申请店铺
          ApiClient.recordEvent(this, "minestoreapply", null, null);
          loadUrl(INDEX_URL + "busApply");
        break;

        // Tag 19 loads the store validation route without recording an event.
        case 19:
          //店铺验证
          loadUrl(INDEX_URL + "busValidate/");
        break;
      }

		}



  /**
   * Requests a translucent status bar. Below API 19 it returns without changes, because
   * FLAG_TRANSLUCENT_STATUS exists only from API 19. The flag is OR-ed into the current
   * attributes, so existing flags are kept.
   */
  private void makeStatusBarTranslucent() {
    if (Build.VERSION.SDK_INT < 19) {
      return;
    }

    Window w = getWindow();
    WindowManager.LayoutParams lp = w.getAttributes();
    lp.flags |= WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS;
    w.setAttributes(lp);
  }
}
