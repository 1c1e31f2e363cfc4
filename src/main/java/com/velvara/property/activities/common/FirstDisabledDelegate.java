/*
 * Subclass whose flag override turns everything off only for entry mode 0.
 */
package com.velvara.property.activities.common;

import android.content.Context;
import android.support.a.k;

/**
 * 第一项禁用所有功能，其余项全部启用
 */

public class FirstDisabledDelegate extends com.g.a.c_2 {
    public FirstDisabledDelegate(Context context, int selectMax, @k int ablumColumnNum) {
        super(context, selectMax, ablumColumnNum);
    }

    /**
     * Mode 0 gets four false flags; any other value, negative ones included, gets four true flags,
     * in a new array on each call.
     */
    @Override
    public boolean[] bD(int entryMode) {

        boolean[] enables = null;
        if(entryMode == 0){
            enables = new boolean[]{false, false, false, false};
        }else{
            enables = new boolean[]{true, true, true, true};
        }

        return enables;
    }
}
