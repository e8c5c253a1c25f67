/*
 * Lists the sub-devices of one group. Each row shows the device MAC, an icon chosen from the group
 * address, and a delete label. The adapter holds a single groupAddress for the whole list, so
 * every row gets the same icon. setGroupAddress does not redraw, so a new address shows only on
 * the next bind. A tap on a row goes to OnItemClickListener and a tap on the delete label goes to
 * DevRemoveListener, each with the row's SubDevice; if a listener is null, that tap does nothing.
 */
package com.fentevel.ap.modules.control.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.fentevel.ap.R;
import com.fentevel.ap.common.entity.SubDevice;

import java.util.ArrayList;
import java.util.List;

public class GroupSubDevListAdapter extends RecyclerView.Adapter<GroupSubDevListAdapter.ViewHolder> {
    private static final String TAG = "GroupSubDevListAdapter";
    private List<SubDevice> mValues = new ArrayList<>();
    /**
     * Starts at 0, which is in neither range, so bind sets no icon until an address is given.
     */
    public int groupAddress;


    public GroupSubDevListAdapter(List<SubDevice> items) {
        mValues = items;
    }

    /**
     * Returns the live list rather than a copy; changes made through it appear only after a notify
     * call or setData.
     */
    public List<SubDevice> getmValues() {
        return mValues;
    }

    public void setGroupAddress(int groupAddress) {
        this.groupAddress = groupAddress;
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

        // The row title is the device MAC, not a name.
        holder.tvName.setText(holder.mItem.getDeviceMac());
        // Icon depends on the group address range: light groups or curtain groups
        if (groupAddress >= 0xC000 && groupAddress <= 0xC03F) {
            // For example, 0xC010 shows the light icon and 0xC070 shows the curtain icon.
            holder.ivIcon.setImageResource(R.mipmap.light_ic);
        } else if (groupAddress >= 0xC060 && groupAddress <= 0xC07F) {
            holder.ivIcon.setImageResource(R.mipmap.curtain_ic);
        }
        // The room text is hidden on every row in this list, whatever the layout default is.
        holder.tvRoom.setVisibility(View.GONE);
        holder.mView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (onItemClickListener != null) {
                    onItemClickListener.onSettingClick(holder.mItem);
                }
            }
        });

        // "移除" moves the device to another group (GroupDetailActivity's remove listener).
        holder.tvDel.setVisibility(View.VISIBLE);
        // Both listeners are replaced on each bind, so they capture the item the holder currently
        // shows.
        holder.tvDel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (devRemoveListener != null) {
                    devRemoveListener.onRemove(holder.mItem);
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
        @BindView(R.id.tv_device_name)
        TextView tvName;
        @BindView(R.id.iv_icon)
        ImageView ivIcon;
        @BindView(R.id.tv_device_room)
        TextView tvRoom;
        @BindView(R.id.tv_del)
        TextView tvDel;

        public SubDevice mItem;

        public ViewHolder(View view) {
            super(view);
            mView = view;
            ButterKnife.bind(this, mView);
        }

    }

    OnItemClickListener onItemClickListener = null;

    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }

    /**
     * A row tap passes the whole SubDevice, not just an id.
     */
    public interface OnItemClickListener {
        void onSettingClick(SubDevice subDevice);
    }

    DevRemoveListener devRemoveListener = null;

    public void setDevRemoveListener(DevRemoveListener devRemoveListener) {
        this.devRemoveListener = devRemoveListener;
    }

    /**
     * The adapter does not remove the item itself; the listener has to update the list through
     * setData or getmValues and then redraw.
     */
    public interface DevRemoveListener {
        void onRemove(SubDevice subDevice);
    }
}
