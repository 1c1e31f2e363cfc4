/*
 * Binds a list of door entries to RecyclerView rows, each showing the door's name and a
 * CircularProgressButton. Taps on the button are forwarded through OnDoorItemClickListener with
 * the row's current adapter position and the button itself. The caller can therefore find the door
 * in its own list and drive that button's progress state. setDoorList swaps the whole list and
 * rebinds every row.
 */
package com.velvara.property.activities.opendoor;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.dd.CircularProgressButton;
import com.velvara.property.R;
import com.velvara.property.entities.OpenDoorEntity;

import java.util.ArrayList;

/** The door rows: the door's name and the button that opens it. */
public class DoorListAdapter extends RecyclerView.Adapter<DoorListAdapter.DoorViewHolder> {

    /**
     * Receives the tapped row's position and its button, so the listener can change the state of
     * the button that was pressed.
     */
    public interface OnDoorItemClickListener {
        void onClick(int position, CircularProgressButton button);
    }

    private final LayoutInflater inflater;
    /**
     * Held by reference as passed in. It may be null, and getItemCount then reports zero rows.
     */
    private ArrayList<OpenDoorEntity.DoorEntity> doorList;
    private OnDoorItemClickListener onItemClickListener;

    public DoorListAdapter(Context context, ArrayList<OpenDoorEntity.DoorEntity> doorList) {
        this.inflater = LayoutInflater.from(context);
        this.doorList = doorList;
    }

    public void setOnItemClickListener(OnDoorItemClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }

    /**
     * Replaces the whole list, so notifyDataSetChanged rebinds every visible row.
     */
    public void setDoorList(ArrayList<OpenDoorEntity.DoorEntity> doorList) {
        this.doorList = doorList;
        notifyDataSetChanged();
    }

    @Override
    public DoorViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new DoorViewHolder(inflater.inflate(R.layout.item_open_door, parent, false));
    }

    @Override
    public void onBindViewHolder(final DoorViewHolder holder, int position) {
        holder.name.setText(doorList.get(position).getName());
        // A fresh listener is set on each bind. It reads getAdapterPosition at tap time, not the
        // bind-time position, so the index stays right after rows move.
        holder.progressButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Checked at tap time, so a listener set after the rows were bound still receives
                // their taps.
                if (onItemClickListener != null) {
                    onItemClickListener.onClick(holder.getAdapterPosition(), holder.progressButton);
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        return doorList == null ? 0 : doorList.size();
    }

    public static class DoorViewHolder extends RecyclerView.ViewHolder {
        private final TextView name;
        private final CircularProgressButton progressButton;

        public DoorViewHolder(View itemView) {
            super(itemView);
            name = (TextView) itemView.findViewById(R.id.door_name);
            progressButton = (CircularProgressButton) itemView.findViewById(R.id.door_open_button);
        }

        /**
         * Exposes the button so code holding a view holder can change the button's state.
         */
        public CircularProgressButton getProgressButton() {
            return progressButton;
        }
    }
}
