/*
 * Subclass whose flag override enables all four options in every entry mode.
 */
package com.velvara.property.activities.common;

import android.content.Context;
import android.support.a.k;

/**
 * 所有功能均启用
 */

public class AllEnabledDelegate extends com.g.a.c_2 {


    public AllEnabledDelegate(Context context, int selectMax, @k int ablumColumnNum) {
        super(context, selectMax, ablumColumnNum);
    }

    /**
     * Both branches build the same array, so entry mode 6 and any other mode each get four true
     * flags, in a new array on each call.
     */
    @Override
    public boolean[] bD(int entryMode) {


        boolean[] enables = null;
        if(entryMode == 6){
            enables = new boolean[]{true, true, true, true};
        }else{
            enables = new boolean[]{true, true, true, true};
        }

        return enables;
    }
}
