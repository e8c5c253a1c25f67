/*
 * Shows a list of sub-devices in which each row shows the MAC, the name of the group holding that
 * MAC (hidden when there is none), and how many keys are bound. Group and bind data are looked up
 * again at every bind, so a refresh after those managers change shows new values without a new
 * list. A tap on a row passes the bound SubDevice to the registered OnItemClickListener. Listeners
 * are optional fields set through setters after construction.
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
import com.fentevel.ap.common.entity.Group;
import com.fentevel.ap.common.entity.SubDevice;
import com.fentevel.ap.common.entity.SwitchBindStatus;
import com.fentevel.ap.common.manager.GroupsManager;
import com.fentevel.ap.common.manager.SwitchBindManager;
import com.fentevel.ap.common.utils.parse.SwitchBindUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * Lists sub-devices by MAC with the group holding each one and its bound-key count. Group and bind
 * data are looked up from the managers at every bind, not stored in the list.
 */
public class BindKeyListAdapter extends RecyclerView.Adapter<BindKeyListAdapter.ViewHolder> {
    private static final String TAG = "BindKeyListAdapter";
    /**
     * Held by reference, not copied, and replaced by setData; it must not be null because
     * getItemCount calls size() on it.
     */
    private List<SubDevice> mValues = new ArrayList<>();

    OnItemClickListener onItemClickListener =null;
    DevRemoveListener devRemoveListener = null;
    public BindKeyListAdapter(List<SubDevice> mValues) {
        this.mValues = mValues;
    }

    /**
     * Returns the live backing list, so a caller that edits it must notify the adapter itself.
     */
    public List<SubDevice> getmValues() {
        return mValues;
    }

    /**
     * Swaps in the new list and redraws every row, with no per-item diffing.
     */
    public void setData(List<SubDevice> mValues) {
        this.mValues = mValues;
        this.notifyDataSetChanged();
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.item_sub_device, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, int position) {
        // The item is kept on the holder so the click listener below reads whatever the holder
        // shows now, not the position captured at bind time.
        holder.mItem = mValues.get(position);
        holder.tvName.setText(holder.mItem.getMac());
        holder.ivIcon.setImageResource(R.mipmap.switch_icon);
        // Both branches set visibility explicitly because holders are recycled; without the GONE
        // branch a row with no group could keep a room name from an earlier bind.
        Group group = GroupsManager.getInstance().getGroupFromSubDevMac(holder.mItem.getMac());
        if (group!=null){
            holder.tvRoom.setText(group.name);
            holder.tvRoom.setVisibility(View.VISIBLE);
        }else {
            holder.tvRoom.setVisibility(View.GONE);
        }
        // A fresh listener is attached on every bind, replacing the one from the holder's previous
        // item.
        holder.mView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (onItemClickListener != null) {
                    onItemClickListener.onSettingClick(holder.mItem);
                }
            }
        });
        // The bind record comes from SwitchBindManager by MAC and its extended params are parsed
        // into one status per bound key; for example, three parsed entries show the count 3 in the
        // label.
        holder.tvDetail.setVisibility(View.VISIBLE);
        SubDevice subDevice = SwitchBindManager.getInstance().getSwitchForMac(holder.mItem.getMac());
        if (subDevice!=null){
            List<SwitchBindStatus> switchBindStatusList = SwitchBindUtils.parseBindStatus(subDevice.getExtendsParams());
            holder.tvDetail.setText("绑定按键"+switchBindStatusList.size()+"个");
        }else {
            // No bind record for this MAC means the row reports the device as unbound instead of a
            // count of zero.
            holder.tvDetail.setText("未绑定");
        }
    }

    @Override
    public int getItemCount() {
        return mValues.size();
    }

    public static class ViewHolder extends RecyclerView.ViewHolder {
        public final View mView;
        public SubDevice mItem;

        @BindView(R.id.tv_device_name)
        TextView tvName;
        @BindView(R.id.iv_icon)
        ImageView ivIcon;
        @BindView(R.id.tv_device_room)
        TextView tvRoom;
        @BindView(R.id.tv_detail)
        TextView tvDetail;

        public ViewHolder(View view) {
            super(view);
            mView = view;
            ButterKnife.bind(this, view);
        }
    }

    /**
     * May be null; the row click then does nothing.
     */
    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }

    public void setDevRemoveListener(DevRemoveListener devRemoveListener) {
        this.devRemoveListener = devRemoveListener;
    }

    /**
     * Receives the SubDevice of the tapped row.
     */
    public interface OnItemClickListener {
        void onSettingClick(SubDevice device);
    }

    public interface DevRemoveListener{
        void onRemove(SubDevice device);
    }
}
