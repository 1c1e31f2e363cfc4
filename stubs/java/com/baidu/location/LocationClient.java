/*
 * Stand-in for the Baidu location SDK's LocationClient (com.baidu.location), a device service:
 * the device's address is the system property "velvara.device.address". start() hands each
 * registered listener one fix with that address on the main thread; with no address set the
 * device has no fix and nothing is handed on.
 */
package com.baidu.location;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;

public class LocationClient {

    public static final String DEVICE_ADDRESS = "velvara.device.address";

    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private final List<BDLocationListener> listeners = new ArrayList<>();
    private LocationClientOption option;
    private boolean started;

    public LocationClient(Context context) {
    }

    public void setLocOption(LocationClientOption option) {
        this.option = option;
    }

    public void registerLocationListener(BDLocationListener listener) {
        listeners.add(listener);
    }

    public void start() {
        started = true;
        final String address = System.getProperty(DEVICE_ADDRESS);
        if (address == null) {
            return;
        }
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                if (!started) {
                    return;
                }
                for (BDLocationListener listener : new ArrayList<>(listeners)) {
                    listener.onReceiveLocation(new BDLocation(address));
                }
            }
        });
    }

    public void stop() {
        started = false;
    }
}
