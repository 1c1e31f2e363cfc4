/*
 * Stand-in for XXPermissions' OnPermission (com.hjq.permissions): the result callback of
 * XXPermissions.request.
 */
package com.hjq.permissions;

import java.util.List;

public interface OnPermission {

    /**
     * @param granted the requested permissions that are granted
     * @param isAll   true when every requested permission is granted
     */
    void hasPermission(List<String> granted, boolean isAll);

    /**
     * @param denied the requested permissions that are denied
     * @param quick  true when at least one of them is denied for good ("don't ask again"), so
     *               only the app's settings page can grant it
     */
    void noPermission(List<String> denied, boolean quick);
}
