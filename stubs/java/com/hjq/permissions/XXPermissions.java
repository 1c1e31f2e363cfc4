/*
 * Stand-in for XXPermissions (com.hjq.permissions.XXPermissions): a builder that collects
 * permissions and requests the missing ones at run time through a headless fragment, plus the
 * static check and settings-page helpers the app uses.
 */
package com.hjq.permissions;

import android.app.Activity;
import android.app.Fragment;
import android.app.FragmentManager;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;
import java.util.concurrent.atomic.AtomicInteger;

public final class XXPermissions {

    private static final String FRAGMENT_TAG = "com.hjq.permissions.request:";
    private static final AtomicInteger sNextRequestCode = new AtomicInteger(1);

    private final Activity mActivity;
    /** Requested permissions in the order they were added, without duplicates. */
    private final Set<String> mPermissions = new LinkedHashSet<String>();

    private XXPermissions(Activity activity) {
        mActivity = activity;
    }

    public static XXPermissions with(Activity activity) {
        if (activity == null) {
            throw new IllegalArgumentException("activity == null");
        }
        return new XXPermissions(activity);
    }

    /** Adds single permissions, or one whole group passed as an array. */
    public XXPermissions permission(String... permissions) {
        if (permissions != null) {
            for (String permission : permissions) {
                if (permission != null) {
                    mPermissions.add(permission);
                }
            }
        }
        return this;
    }

    /** Adds one or more permission groups, e.g. Permission.Group.STORAGE. */
    public XXPermissions permission(String[]... groups) {
        if (groups != null) {
            for (String[] group : groups) {
                permission(group);
            }
        }
        return this;
    }

    /**
     * Calls hasPermission(all, true) at once when every permission is already granted; otherwise
     * asks the user for the missing ones and reports the outcome through the callback.
     */
    public void request(OnPermission callback) {
        if (callback == null) {
            throw new IllegalArgumentException("callback == null");
        }
        if (mPermissions.isEmpty()) {
            throw new IllegalArgumentException("no permission to request");
        }
        List<String> requested = new ArrayList<String>(mPermissions);
        ArrayList<String> missing = new ArrayList<String>();
        for (String permission : requested) {
            if (!isGranted(mActivity, permission)) {
                missing.add(permission);
            }
        }
        if (missing.isEmpty()) {
            callback.hasPermission(requested, true);
            return;
        }
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            // No run-time requests before Android M: a missing permission cannot be granted here.
            dispatchResult(mActivity, requested, callback);
            return;
        }
        int requestCode = sNextRequestCode.getAndIncrement() & 0xFFFF;
        PermissionFragment fragment = new PermissionFragment();
        Bundle args = new Bundle();
        args.putStringArrayList(PermissionFragment.ARG_REQUESTED, new ArrayList<String>(requested));
        args.putStringArrayList(PermissionFragment.ARG_MISSING, missing);
        args.putInt(PermissionFragment.ARG_REQUEST_CODE, requestCode);
        fragment.setArguments(args);
        fragment.mCallback = callback;
        mActivity.getFragmentManager().beginTransaction()
                .add(fragment, FRAGMENT_TAG + requestCode)
                .commitAllowingStateLoss();
    }

    /** True when every given permission is granted to the app. */
    public static boolean isHasPermission(Context context, String... permissions) {
        if (permissions == null) {
            return true;
        }
        for (String permission : permissions) {
            if (!isGranted(context, permission)) {
                return false;
            }
        }
        return true;
    }

    /** Opens the system page of this app's details, where the user can grant permissions. */
    public static void gotoPermissionSettings(Context context) {
        Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS,
                Uri.fromParts("package", context.getPackageName(), null));
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        try {
            context.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            Intent fallback = new Intent(Settings.ACTION_SETTINGS);
            if (!(context instanceof Activity)) {
                fallback.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            }
            context.startActivity(fallback);
        }
    }

    private static boolean isGranted(Context context, String permission) {
        return ContextCompat.checkSelfPermission(context, permission)
                == PackageManager.PERMISSION_GRANTED;
    }

    /**
     * Sorts the requested permissions by their current state and calls hasPermission for the
     * granted ones and noPermission for the denied ones (each only when its list is not empty).
     */
    static void dispatchResult(Activity activity, List<String> requested, OnPermission callback) {
        List<String> granted = new ArrayList<String>();
        List<String> denied = new ArrayList<String>();
        for (String permission : requested) {
            if (isGranted(activity, permission)) {
                granted.add(permission);
            } else {
                denied.add(permission);
            }
        }
        dispatchResult(activity, granted, denied, callback);
    }

    static void dispatchResult(Activity activity, List<String> granted, List<String> denied,
            OnPermission callback) {
        if (!granted.isEmpty()) {
            callback.hasPermission(granted, denied.isEmpty());
        }
        if (!denied.isEmpty()) {
            boolean quick = false;
            for (String permission : denied) {
                // No rationale to show after a denial means "don't ask again" (or a policy block).
                if (!ActivityCompat.shouldShowRequestPermissionRationale(activity, permission)) {
                    quick = true;
                    break;
                }
            }
            callback.noPermission(denied, quick);
        }
    }

    /**
     * Headless fragment that asks for the missing permissions and receives the answer in its own
     * onRequestPermissionsResult, then removes itself.
     */
    public static final class PermissionFragment extends Fragment {
        static final String ARG_REQUESTED = "requested";
        static final String ARG_MISSING = "missing";
        static final String ARG_REQUEST_CODE = "request_code";

        OnPermission mCallback;
        private boolean mRequested;

        public PermissionFragment() {
        }

        @Override
        public void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            // Kept over configuration changes so the pending answer still reaches the callback.
            setRetainInstance(true);
            Bundle args = getArguments();
            if (mCallback == null || args == null || savedInstanceState != null) {
                // Re-created by the system without its callback: nobody is waiting for an answer.
                removeSelf();
                return;
            }
            if (!mRequested) {
                mRequested = true;
                ArrayList<String> missing = args.getStringArrayList(ARG_MISSING);
                requestPermissions(missing.toArray(new String[missing.size()]),
                        args.getInt(ARG_REQUEST_CODE));
            }
        }

        @Override
        public void onRequestPermissionsResult(int requestCode, String[] permissions,
                int[] grantResults) {
            Bundle args = getArguments();
            if (args == null || requestCode != args.getInt(ARG_REQUEST_CODE)) {
                return;
            }
            OnPermission callback = mCallback;
            Activity activity = getActivity();
            mCallback = null;
            removeSelf();
            if (callback == null || activity == null) {
                return;
            }
            List<String> answered = permissions == null
                    ? new ArrayList<String>() : Arrays.asList(permissions);
            List<String> granted = new ArrayList<String>();
            List<String> denied = new ArrayList<String>();
            for (String permission : args.getStringArrayList(ARG_REQUESTED)) {
                int index = answered.indexOf(permission);
                boolean isGranted = index >= 0 && grantResults != null && index < grantResults.length
                        ? grantResults[index] == PackageManager.PERMISSION_GRANTED
                        : isGranted(activity, permission);
                if (isGranted) {
                    granted.add(permission);
                } else {
                    denied.add(permission);
                }
            }
            dispatchResult(activity, granted, denied, callback);
        }

        private void removeSelf() {
            FragmentManager manager = getFragmentManager();
            if (manager != null) {
                manager.beginTransaction().remove(this).commitAllowingStateLoss();
            }
        }
    }
}
