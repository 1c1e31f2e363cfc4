/*
 * Lists doors in a RecyclerView and opens one through the Miaodou key SDK when its row button is
 * tapped. A tap marks the row, puts its CircularProgressButton into progress and asks
 * MiaodouKeyAgent to open the key at the same index. The SDK answers through onComplete or
 * onError, which reach this fragment because onResume registers it as the listener. The flags
 * opening and openSucceeded and the index mPosition track one attempt at a time. resetRunnable
 * clears all three after a short delay so that a new tap is accepted.
 */
package com.velvara.property.activities.opendoor;

import android.app.Fragment;
import android.os.Bundle;
import android.os.Handler;
import android.support.design.widget.Snackbar;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.velvara.property.R;
import com.velvara.property.entities.OpenDoorEntity;
import com.dd.CircularProgressButton;
import com.hzblzx.miaodou.sdk.MiaodouKeyAgent;
import com.hzblzx.miaodou.sdk.core.bluetooth.MDActionListener;
import com.hzblzx.miaodou.sdk.core.model.MDVirtualKey;

import java.util.ArrayList;

public class OpenDoorFragment extends Fragment implements MDActionListener {
    private ArrayList<OpenDoorEntity.DoorEntity> doorList;
    private RecyclerView recyclerView;
    public DoorListAdapter adapter;
    protected boolean opening;
    private boolean openSucceeded;
    /**
     * -1 means no row is marked. A tap or a matching success sets it, and resetRunnable puts it
     * back to -1.
     */
    private int mPosition = -1;

    private static final String ARG_PARAM = "param";

    public static OpenDoorFragment newInstance(ArrayList<OpenDoorEntity.DoorEntity> param) {
        OpenDoorFragment fragment = new OpenDoorFragment();
        Bundle args = new Bundle();
        args.putSerializable(ARG_PARAM, param);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            doorList = (ArrayList<OpenDoorEntity.DoorEntity>) getArguments().getSerializable(ARG_PARAM);
        } else {
            doorList = new ArrayList<>();
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        recyclerView = (RecyclerView) inflater.inflate(R.layout.fragment_open_door_list, container, false);
        recyclerView.addItemDecoration(new DividerDecoration(getActivity(), 1));
        recyclerView.setLayoutManager(new LinearLayoutManager(recyclerView.getContext()));
        adapter = new DoorListAdapter(getActivity(), doorList);
        adapter.setOnItemClickListener(itemClickListener);
        recyclerView.setAdapter(adapter);
        opening = false;
        openSucceeded = false;

        return recyclerView;
    }

    public void updateDoorList(ArrayList<OpenDoorEntity.DoorEntity> doorList) {
        // Null or empty lists are ignored, so the adapter keeps showing the previous doors rather
        // than going blank.
        if (doorList == null || doorList.isEmpty()) return;
        this.doorList = doorList;
        adapter.setDoorList(this.doorList);
    }

    private DoorListAdapter.OnDoorItemClickListener itemClickListener = new DoorListAdapter.OnDoorItemClickListener() {
        @Override
        public void onClick(int position, CircularProgressButton button) {
            // While an attempt is running, further taps only show a snackbar, and the first tapped
            // row stays marked. Progress 50 gives the button its in-progress look until the SDK
            // answers.
            if (!opening) {
                mPosition = position;
                button.setProgress(50);
                openDoorAt(position);
            } else {
                Snackbar.make(recyclerView, getText(R.string.opendoor_msg_opening), Snackbar.LENGTH_SHORT).show();
            }
        }
    };

    private void openDoorAt(int position) {
        // Raised before the SDK call so that a tap arriving before the result is refused. The row
        // index is used directly on MiaodouKeyAgent.keyList, so the door list and keyList must
        // share one order: row 3 opens keyList.get(3).
        opening = true;
        MDVirtualKey keyToOpen = MiaodouKeyAgent.keyList.get(position);
        MiaodouKeyAgent.openDoor(keyToOpen);
    }

    @Override
    public void onResume() {
        super.onResume();
        // The SDK delivers onComplete and onError only to the listener registered here.
        MiaodouKeyAgent.setMDActionListener(this);
    }

    @Override
    public void onPause() {
        super.onPause();
        MiaodouKeyAgent.setMDActionListener(null);
        mHandler.removeCallbacks(resetRunnable);
        resetRunnable.run();
    }

    @Override
    public void findAvaliableKey(MDVirtualKey mdVirtualKey) {
        // Opens with whichever key the SDK offers and leaves opening and mPosition untouched.
        // onComplete then matches the result back to a row by key name.
        MiaodouKeyAgent.openDoor(mdVirtualKey);
    }

    @Override
    public void onComplete(int code, MDVirtualKey key) {
        // Only code 1008 is handled as a success; any other code passed here is ignored.
        if (code == 1008) {
            int index = indexOfKeyName(doorList, key.name); // position of the door whose name matches the key
            if (index == -1) {
                mHandler.postDelayed(resetRunnable, 2*1000); // reset the state after 2 seconds
                return;
            }
            mPosition = index;
            // Looking the row up by name instead of reusing the tapped index also covers results
            // from findAvaliableKey. For example, a key named like the door at index 2 scrolls to
            // row 2 and marks it.
            recyclerView.smoothScrollToPosition(mPosition);
            DoorListAdapter.DoorViewHolder holder = (DoorListAdapter.DoorViewHolder)recyclerView
                    .findViewHolderForAdapterPosition(mPosition);
            // The holder is null when the row is not laid out on screen. In that case the button
            // is not updated.
            if (holder != null) {
                holder.getProgressButton().setProgress(100);
            }
            mHandler.postDelayed(resetRunnable, 2*1000); // reset the state after 2 seconds

            String doorName = doorList.get(mPosition).getName();
            Snackbar.make(recyclerView, getString(R.string.opendoor_msg_success, doorName), Snackbar.LENGTH_SHORT)
                    .show();

            // Blocks onError from turning the button red or showing a failure message until
            // resetRunnable clears this flag.
            openSucceeded = true;
        }
    }

    /**
     * Linear scan that returns the first exact, case-sensitive match, or -1 if none matches.
     * keyName must be non-null because equals is called on it.
     */
    private int indexOfKeyName(ArrayList<OpenDoorEntity.DoorEntity> list, String keyName) {
        int id = -1;
        for (int i = 0; i < list.size(); i++) {
            if (keyName.equals(list.get(i).getName())) {
                id = i;
                break;
            }
        }
        return id;
    }

    @Override
    public void onError(int type, int code) {
        // Errors are dropped between a success and the next reset.
        if(openSucceeded) return;

        if (mPosition != -1) {
            DoorListAdapter.DoorViewHolder holder = (DoorListAdapter.DoorViewHolder) recyclerView
                    .findViewHolderForAdapterPosition(mPosition);
            if (holder != null) {
                // -1 shows the button's error state, and the reset one second later returns it to
                // 0.
                holder.getProgressButton().setProgress(-1);
            }
            mHandler.postDelayed(resetRunnable, 1*1000); // reset the state after 1 second
        }

        // -2009 and -2003 show the key-failure text, and the other listed codes show the general
        // failure text. Any unlisted code shows no message, though the row is still marked as
        // failed above.
        switch (code) {
            case -2009:
                Snackbar.make(recyclerView, getText(R.string.opendoor_msg_key_failure), Snackbar.LENGTH_SHORT)
                        .show();
                break;
            case -2007:
            case -2006:
            case 0:
                Snackbar.make(recyclerView, getText(R.string.opendoor_msg_failure), Snackbar.LENGTH_SHORT)
                        .show();
                break;
            case -2005:
            case -2004:
            case -2002:
            case -2001:
                Snackbar.make(recyclerView, getText(R.string.opendoor_msg_failure), Snackbar.LENGTH_SHORT)
                        .show();
                break;
            case -2003:
                Snackbar.make(recyclerView, getText(R.string.opendoor_msg_key_failure), Snackbar.LENGTH_SHORT)
                        .show();
                break;
        }
    }

    private Handler mHandler = new Handler();
    /**
     * Returns the marked row's button to 0 and clears all attempt state, so the fragment accepts
     * taps again. The handler was created with the fragment, so this runs on that thread's looper.
     */
    private Runnable resetRunnable = new Runnable() {
        @Override
        public void run() {
            if (mPosition != -1) {
                DoorListAdapter.DoorViewHolder holder = (DoorListAdapter.DoorViewHolder) recyclerView.
                        findViewHolderForAdapterPosition(mPosition);
                // the row may have scrolled out of view in the meantime
                if (holder != null) {
                    holder.getProgressButton().setProgress(0);
                }
            }
            opening = false;
            openSucceeded = false;
            mPosition = -1;
        }
    };
}
