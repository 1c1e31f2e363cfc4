package com.velvara.property.common;

import android.content.Intent;

/**
 * Called on an instance made by reflection, not on a started activity; id may be null.
 */
public interface DrillIntentProvider {
    /**
     * make intent for the given id, you can pass few data to intent.
     * @param id
     * @return new intent
     */
    Intent makeDrillIntent(String id);
}
