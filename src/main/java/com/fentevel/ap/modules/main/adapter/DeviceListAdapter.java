/*
 * Binds each FentevelDevice to an item_device tile showing its name, its online or offline text
 * and an icon chosen by its sort value. Taps on the tile body and on the settings icon go to a
 * single OnItemClickListener set by the host, which decides what control and settings mean; with
 * no listener set, taps do nothing. The adapter keeps its owner's list rather than a copy, so
 * changes the owner makes appear after setData or a notify call.
 */
package com.fentevel.ap.modules.main.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.fentevel.ap.R;
import com.fentevel.ap.common.entity.FentevelDevice;

import java.util.List;

/**
 * Grid of the devices of a room: one tile per device with its icon, name and online state. The
 * tile body controls the device and the settings icon opens its settings.
 */
public class DeviceListAdapter extends RecyclerView.Adapter<DeviceListAdapter.ViewHolder> {

    /**
     * Must not be null: getItemCount and onBindViewHolder read it directly.
     */
    private List<FentevelDevice> mValues;

    public DeviceListAdapter(List<FentevelDevice> mValues) {
        this.mValues = mValues;
    }

    /**
     * Keeps the given list itself, not a copy, and redraws every tile.
     */
    public void setData(List<FentevelDevice> mValues) {
        this.mValues = mValues;
        // Rebinds every visible tile, since the adapter cannot tell which items changed.
        notifyDataSetChanged();
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_device, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, int position) {
        // Set on every bind, because holders are recycled; the click listeners read mItem when
        // tapped, so they act on the device shown at that moment.
        holder.mItem = mValues.get(position);
        holder.tvName.setText(holder.mItem.name);
        holder.tvStatus.setText(holder.mItem.onlineStatus ? R.string.main_online : R.string.main_offline);
        // sort: 1 switch, 2 scene, 3 group, 4 gateway.
        switch (holder.mItem.sort) {
            case 1:
                holder.ivIcon.setImageResource(R.mipmap.switch_icon);
                break;
            case 2:
                holder.ivIcon.setImageResource(R.mipmap.scenes_ic);
                break;
            case 3:
                holder.ivIcon.setImageResource(R.mipmap.group_ic);
                break;
            // Any sort other than 1 to 3, such as 4 or 0, falls through to the gateway icon.
            default:
                holder.ivIcon.setImageResource(R.mipmap.icon_gateway);
                break;
        }
        // Listeners are attached again on each bind and replace the previous ones on the recycled
        // view.
        holder.mView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The listener may still be unset when tiles are first drawn, so a tap before
                // setOnItemClickListener is ignored.
                if (onItemClickListener != null) {
                    onItemClickListener.onControl(holder.mItem);
                }
            }
        });
        holder.ivSetting.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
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
        ImageView ivIcon;
        TextView tvName;
        TextView tvStatus;
        ImageView ivSetting;
        public FentevelDevice mItem;
        public final View mView;

        public ViewHolder(View view) {
            super(view);
            mView = view;
            ivIcon = view.findViewById(R.id.iv_icon);
            tvName = view.findViewById(R.id.tv_name);
            tvStatus = view.findViewById(R.id.tv_status);
            ivSetting = view.findViewById(R.id.iv_setting);
        }
    }

    /**
     * Package-private and null until setOnItemClickListener is called; it can be replaced at any
     * time.
     */
    OnItemClickListener onItemClickListener = null;

    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }

    public interface OnItemClickListener {
        void onSettingClick(FentevelDevice device);

        void onControl(FentevelDevice device);
    }
}
