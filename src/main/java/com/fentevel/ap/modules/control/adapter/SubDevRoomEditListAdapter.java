/*
 * Shows one mixed list: String entries are drawn as floor headers, and every other entry is cast
 * to Room and drawn as a room row with its device count and a tick. The header text is the part of
 * the entry before the last underscore. Both the header's more icon and the room row pass the raw
 * entry to the listener, which must tell the two kinds apart. setId chooses the device whose room
 * gets the tick and takes effect only at the next bind.
 */
package com.fentevel.ap.modules.control.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.fentevel.ap.R;
import com.fentevel.ap.common.entity.Room;

import java.util.ArrayList;
import java.util.List;

/**
 * The sub-device/scene/group twin of RoomEditListAdapter: String entries ("floorName_floorId") are
 * floor headers, everything else is a Room. The tick marks the room that holds the place device
 * whose id came from setId.
 */
public class SubDevRoomEditListAdapter extends RecyclerView.Adapter<SubDevRoomEditListAdapter.ViewHolder> {
    private List<Object> mValues = new ArrayList<>();
    /**
     * Defaults to 0 until setId is called; room.isHaveDev uses it to decide which rows show the
     * tick.
     */
    private long id;

    public SubDevRoomEditListAdapter(List<Object> items) {
        mValues = items;
    }

    public void setId(long id) {
        this.id = id;
    }

    public void setData(List<Object> items) {
        mValues = items;
        notifyDataSetChanged();
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.item_room_edit_list, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, int position) {
        holder.mItem = mValues.get(position);
        // Each holder carries both a header and a room layout; the unused one is hidden, so a
        // recycled holder can switch kinds.
        if (holder.mItem instanceof String) {
            holder.container.setVisibility(View.GONE);
            holder.title.setVisibility(View.VISIBLE);
            // lastIndexOf keeps underscores inside the floor name, e.g. "Floor_1_12" shows
            // "Floor_1". An entry must contain an underscore, since without one lastIndexOf
            // returns -1 and substring throws.
            holder.tvTitle.setText(((String) holder.mItem).substring(0, ((String) holder.mItem).lastIndexOf("_")));
            // Only the more icon is clickable on a header, and it assumes a listener has been set.
            holder.ivTitleMore.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    onItemClickListener.onTitleClick(holder.mItem);
                }
            });
        } else {
            // Any non-String entry is cast here, so the list may hold only Strings and Rooms.
            Room room = (Room) holder.mItem;
            holder.container.setVisibility(View.VISIBLE);
            holder.title.setVisibility(View.GONE);
            holder.tvHomeName.setText(room.room.name);
            // The count shown is the size of the room's device list.
            holder.tvHomeDetail.setText(holder.mView.getContext().getString(R.string.control_room_dev_count, room.roomGatewayDetailsVOList.size()));
            // INVISIBLE rather than GONE keeps the row's layout the same whether or not it is
            // ticked.
            holder.ivSel.setVisibility(room.isHaveDev(id) ? View.VISIBLE : View.INVISIBLE);
            holder.mView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Hands over the Room entry itself, not its position.
                    onItemClickListener.onSettingClick(holder.mItem);
                }
            });
        }
    }

    @Override
    public int getItemCount() {
        return mValues.size();
    }

    public static class ViewHolder extends RecyclerView.ViewHolder {
        public final View mView;
        View title;
        TextView tvTitle;
        ImageView ivTitleMore;
        View container;
        ImageView ivSel;
        TextView tvHomeName;
        TextView tvHomeDetail;

        public Object mItem;

        public ViewHolder(View view) {
            super(view);
            mView = view;
            title = view.findViewById(R.id.title);
            tvTitle = view.findViewById(R.id.tv_title);
            ivTitleMore = view.findViewById(R.id.iv_title_more);
            container = view.findViewById(R.id.container);
            ivSel = view.findViewById(R.id.iv_sel);
            tvHomeName = view.findViewById(R.id.tv_home_name);
            tvHomeDetail = view.findViewById(R.id.tv_home_detail);
        }
    }

    OnItemClickListener onItemClickListener = null;

    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }

    public interface OnItemClickListener {
        void onSettingClick(Object room);

        void onTitleClick(Object title);
    }
}
