/*
 * Fragment that shows fragment_photo_preview and keeps its root view, reusing it each time its
 * view is recreated rather than inflating a new one.
 */
package com.velvara.property.activities.common;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.velvara.property.R;

public class PhotoPreviewFragment extends Fragment {

    private static final String TAG = PhotoPreviewFragment.class.getSimpleName();
    private Context mContext;
    private View rootView;

    @Override
    public void onAttach(Activity context) {
        super.onAttach(context);
        // The host activity is kept as the context until the fragment itself is released.
        this.mContext = context;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Log.d(TAG, "onCreateView");
        // Inflates only on the first call; later calls return the cached view, so its state
        // survives when the fragment is detached and reattached.
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.fragment_photo_preview, container, false);
        }
        //缓存的rootView需要判断是否已经被加过parent，如果有parent需要从parent删除，要不然会发生这个rootview已经有parent的错误。
        ViewGroup parent = (ViewGroup) rootView.getParent();
        if (parent != null) {
            parent.removeView(rootView);
        }
        return rootView;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Stores the view the framework reports, which is the one onCreateView returned, so the
        // cache stays in step.
        rootView = view;
    }

}
