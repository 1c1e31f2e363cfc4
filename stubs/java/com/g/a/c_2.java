/*
 * Stand-in for the album/photo-picker library's delegate base (com.g.a.c_2 in the decompiled code):
 * keeps the picker's settings and leaves each entry mode's enabled functions to the subclass.
 */
package com.g.a;

import android.content.Context;

public abstract class c_2 {
    protected final Context context;
    protected final int selectMax;
    protected final int albumColumnNum;

    public c_2(Context context, int selectMax, int albumColumnNum) {
        this.context = context;
        this.selectMax = selectMax;
        this.albumColumnNum = albumColumnNum;
    }

    public abstract boolean[] bD(int entryMode);
}
