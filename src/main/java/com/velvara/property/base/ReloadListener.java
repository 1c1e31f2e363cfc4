package com.velvara.property.base;

/**
 * Called when the user asks an empty or failed screen to load again.
 */
public interface ReloadListener {
    void onReload();
}
