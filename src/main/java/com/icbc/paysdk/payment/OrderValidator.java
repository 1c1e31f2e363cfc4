package com.icbc.paysdk.payment;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.text.TextUtils;

import com.icbc.paysdk.a.PackageNames;
import com.icbc.paysdk.model.OrderInfo;

/**
 * Checks an order before the bank path pays it and finds the bank app installed on the device.
 */
public class OrderValidator {

    /**
     * True when every field of the order is set.
     */
    public boolean validate(OrderInfo order) {
        return order != null && !TextUtils.isEmpty(order.getOrderId()) && !TextUtils.isEmpty(order.getAmount());
    }

    /**
     * The installed bank app's package, com.icbc first; null when none is installed.
     */
    public String getPayPackageName(Context context) {
        for (String packageName : new String[]{PackageNames.icbcPackage, PackageNames.icbcMallPackage, PackageNames.icbcImPackage}) {
            if (packageInfo(context, packageName) != null) {
                return packageName;
            }
        }
        return null;
    }

    /**
     * The installed version code of the package, 0 when it is absent.
     */
    public static int getAppVersionCode(Context context, String packageName) {
        PackageInfo info = packageInfo(context, packageName);
        return info == null ? 0 : info.versionCode;
    }

    private static PackageInfo packageInfo(Context context, String packageName) {
        try {
            return context.getPackageManager().getPackageInfo(packageName, 0);
        } catch (PackageManager.NameNotFoundException e) {
            return null;
        }
    }
}
