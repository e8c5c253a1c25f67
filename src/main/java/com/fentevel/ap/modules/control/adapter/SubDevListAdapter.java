/*
 * Turns a list of SubDevice objects into rows showing the name or mac, an icon chosen by subType
 * and the mac again in the second text line, and passes the tapped SubDevice to one listener. The
 * list is held by reference and replaced only through setData, which redraws everything. Taps do
 * nothing until setOnItemClickListener has been called.
 */
package com.fentevel.ap.modules.control.adapter;

import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.fentevel.ap.R;
import com.fentevel.ap.common.entity.SubDevice;

import java.util.ArrayList;
import java.util.List;

/**
 * Lists a gateway's bound sub-devices as item_sub_device rows: name (or mac when unnamed) over the
 * mac. A tap hands the whole SubDevice to the listener.
 */
public class SubDevListAdapter extends RecyclerView.Adapter<SubDevListAdapter.ViewHolder> {
    /**
     * Replaced by the constructor and setData rather than filled, so each bind reads the caller's
     * current list.
     */
    private List<SubDevice> mValues = new ArrayList<>();

    public SubDevListAdapter(List<SubDevice> items) {
        mValues = items;
    }

    public void setData(List<SubDevice> items) {
        mValues = items;
        notifyDataSetChanged();
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.item_sub_device, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, int position) {
        holder.mItem = mValues.get(position);
        // A null or empty name falls back to the mac; for example, a device with name "" shows its
        // mac in both lines.
        holder.tvName.setText(TextUtils.isEmpty(holder.mItem.getName()) ? holder.mItem.getMac() : holder.mItem.getName());
        // subType 1 is a switch: the kind SubDevSettingActivity offers room and common-use rows for.
        holder.ivIcon.setImageResource(holder.mItem.getSubType() == 1 ? R.mipmap.switch_icon : R.mipmap.light_ic);
        // Despite the field name, this line shows the mac, not a room.
        holder.tvRoom.setText(holder.mItem.getMac());
        holder.mView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The null check lets the list be shown and tapped before a listener is set.
                if (onItemClickListener != null) {
                    onItemClickListener.onSettingClick(holder.mItem);
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        return mValues.size();
    }

    public static class ViewHolder extends RecyclerView.ViewHolder {
        public final View mView;
        TextView tvName;
        ImageView ivIcon;
        TextView tvRoom;

        public SubDevice mItem;

        public ViewHolder(View view) {
            super(view);
            mView = view;
            tvName = view.findViewById(R.id.tv_device_name);
            ivIcon = view.findViewById(R.id.iv_icon);
            tvRoom = view.findViewById(R.id.tv_device_room);
        }
    }

    OnItemClickListener onItemClickListener = null;

    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }

    public interface OnItemClickListener {
        void onSettingClick(SubDevice subDevice);
    }
}
