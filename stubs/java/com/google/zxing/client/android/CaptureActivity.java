/*
 * Stand-in for the zxing Barcode Scanner's CaptureActivity (com.google.zxing.client.android):
 * an empty screen without a camera scanner. It returns no "zxing_result_value", so callers get
 * RESULT_CANCELED when the user leaves it.
 */
package com.google.zxing.client.android;

import android.app.Activity;

public class CaptureActivity extends Activity {
}
