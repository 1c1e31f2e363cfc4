/*
 * The first getInstance call creates one Volley RequestQueue, and every later call hands back that
 * same holder. Requests added through it all share that queue's network and cache threads.
 */
package com.velvara.property.network;

import android.content.Context;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.toolbox.Volley;

/** The one Volley queue of the screens that post plain StringRequests (the market screens). */
public class MyRequestQueue {
    private static MyRequestQueue instance;

    private final RequestQueue requestQueue;

    private MyRequestQueue(Context context) {
        // Keeps only the application context, so the queue does not hold on to the Activity of the
        // first caller.
        requestQueue = Volley.newRequestQueue(context.getApplicationContext());
    }

    /**
     * synchronized makes two first calls on different threads still create only one queue. The
     * Context argument is ignored once the instance exists.
     */
    public static synchronized MyRequestQueue getInstance(Context context) {
        if (instance == null) {
            instance = new MyRequestQueue(context);
        }
        return instance;
    }

    public void addToRequestQueue(Request request) {
        requestQueue.add(request);
    }
}
