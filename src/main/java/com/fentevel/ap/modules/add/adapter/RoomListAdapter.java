/*
 * Shows rooms as selectable chips in a RecyclerView and tracks one selected room. A row whose room
 * id is -2 acts as an add button that reports to OnItemClickListener, while tapping any other row
 * makes it selectRoom and redraws the list. Callers read the choice through getSelectRoom, and
 * setData or setSelectRoom replace state and redraw.
 */
package com.fentevel.ap.modules.add.adapter;

import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.fentevel.ap.R;
import com.fentevel.ap.common.entity.Room;

import java.util.ArrayList;
import java.util.List;

public class RoomListAdapter extends RecyclerView.Adapter<RoomListAdapter.ViewHolder> {

    private static final String TAG = "RoomListAdapter";
    private List<Room> mValues = new ArrayList<>();
    /**
     * Must be set through setSelectRoom before any ordinary row binds, since binding reads its room
     * id.
     */
    private Room selectRoom;

    public RoomListAdapter(List<Room> mValues) {
        this.mValues = mValues;

    }

    public void setSelectRoom(Room selectRoom) {
        this.selectRoom = selectRoom;
        notifyDataSetChanged();
    }

    public void setData(List<Room> mValues) {
        this.mValues = mValues;
        notifyDataSetChanged();
    }

    /**
     * Stays null until setSelectRoom is called.
     */
    public Room getSelectRoom() {
        return selectRoom;
    }

    @NonNull
    @Override
    public RoomListAdapter.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_room_add, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull RoomListAdapter.ViewHolder holder, int position) {
        // mItem lives on the holder, so the click handlers read the room bound to that holder when
        // the tap happens.
        holder.mItem = mValues.get(position);
        // Id -2 marks the add row: it shows a grey "+" on the unselected background, and its tap
        // calls onSettingClick, so the listener has to be set before that row can be tapped.
        if (holder.mItem.room.id == -2) {
            holder.mMView.setBackgroundResource(R.drawable.rect_corner_unselect);
            holder.tvRoomName.setTextColor(Color.parseColor("#8C9095"));
            holder.tvRoomName.setText("+");
            holder.mView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    onItemClickListener.onSettingClick();
                }
            });
        } else {
            // Rows are matched to the selection by room id, not by object, so a Room reloaded
            // through setData with the same id stays highlighted.
            if (selectRoom.room.id == holder.mItem.room.id) {
                holder.mMView.setBackgroundResource(R.drawable.rect_corner_select);
                holder.tvRoomName.setTextColor(Color.parseColor("#FFFFFF"));
            } else {
                holder.mMView.setBackgroundResource(R.drawable.rect_corner_unselect);
                holder.tvRoomName.setTextColor(Color.parseColor("#8C9095"));
            }
            holder.tvRoomName.setText(holder.mItem.room.name);
            holder.mView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Selection changes stay inside the adapter with no callback;
                    // notifyDataSetChanged rebinds every row, so the old highlight turns grey and
                    // the new one white.
                    selectRoom = holder.mItem;
                    notifyDataSetChanged();
                }
            });
        }

    }


    @Override
    public int getItemCount() {
        return mValues.size();
    }


    /**
     * Null until setOnItemClickListener is called; only the add row uses it.
     */
    OnItemClickListener onItemClickListener = null;

    public interface OnItemClickListener {
        /**
         * 设置按钮点击
         */
        void onSettingClick();
    }

    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }


    public static class ViewHolder extends RecyclerView.ViewHolder {
        public final View mView;
        public Room mItem;

        @BindView(R.id.tv_room_name)
        TextView tvRoomName;
        @BindView(R.id.mView)
        View mMView;

        public ViewHolder(View view) {
            super(view);
            mView = view;
            ButterKnife.bind(this, view);
        }
    }
}
