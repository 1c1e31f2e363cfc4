/*
 * Uses the library's classic pull-to-refresh header as it is; setUp only stores the frame it is
 * given.
 */
package com.velvara.property.activities.homepage.header;

import android.content.Context;

import in.srain.cube.views.ptr.PtrClassicDefaultHeader;
import in.srain.cube.views.ptr.PtrFrameLayout;

/** The home tab's pull-to-refresh header. */
public class RentalsSunHeaderView extends PtrClassicDefaultHeader {

    private PtrFrameLayout frame;

    public RentalsSunHeaderView(Context context) {
        super(context);
    }

    public void setUp(PtrFrameLayout frame) {
        this.frame = frame;
    }
}
