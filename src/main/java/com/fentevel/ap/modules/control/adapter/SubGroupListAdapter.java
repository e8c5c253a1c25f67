/*
 * Shows a list of scene group entries as rows, each with a label, an icon and a description. The
 * label is the group name from the shared group status for the current device's gateway, or a
 * fallback. The group address range picks the icon and the description text. A row click passes
 * the row's entry to the optional listener. The constructor stores the list without a refresh,
 * while setData replaces it and redraws every row.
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
import com.fentevel.ap.common.entity.FentevelDevice;
import com.fentevel.ap.common.entity.Group;
import com.fentevel.ap.common.entity.SceneGroupData;
import com.fentevel.ap.common.manager.DevicesManager;
import com.fentevel.ap.common.manager.GlobalGroupStatusManager;

import java.util.ArrayList;
import java.util.List;

public class SubGroupListAdapter extends RecyclerView.Adapter<SubGroupListAdapter.ViewHolder> {
    private static final String TAG = "SubGroupListAdapter";
    /**
     * This list is held by reference and must not be null, since getItemCount and onBindViewHolder
     * read it directly.
     */
    private List<SceneGroupData> mValues = new ArrayList<>();

    /**
     * Returns the held list itself, so a caller that edits it must trigger a notify call for the
     * rows to change.
     */
    public List<SceneGroupData> getmValues() {
        return mValues;
    }

    public void setData(List<SceneGroupData> mValues) {
        this.mValues = mValues;
        notifyDataSetChanged();
    }
    public SubGroupListAdapter(List<SceneGroupData> mValues) {
        this.mValues = mValues;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.item_sub_device, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, int position) {
        // The item is stored on the holder so that the click listener reads whichever entry the
        // row shows when it is clicked.
        holder.mItem = mValues.get(position);
        FentevelDevice fentevelDevice = DevicesManager.getInstance().getCurFentevelDevice();
        if(fentevelDevice != null) {
            // The gateway id is joined with an empty string to form the text key that the status
            // manager is looked up by.
            List<Group> groupList = GlobalGroupStatusManager.getInstance().getGroupStatusByGatewayDeviceId(fentevelDevice.gatewayDeviceId+"");
            Group group = null;
            if(groupList != null) {
                for(int i = 0; i < groupList.size(); i++) {
                    // The call goes through getId() on each group, so no group in the list may
                    // have a null id. The first group whose id equals the item id wins.
                    if(groupList.get(i).getId().equals(holder.mItem.id)) {
                        group = groupList.get(i);
                        break;
                    }
                }
            }
            // When there is a current device but no matching group, the label falls back as below.
            if(group != null)
                holder.tvName.setText(group.name);
            else
                holder.tvName.setText("组" + holder.mItem.id);
        } else {
            // The fallback label is the text 组 followed by the item id, so id 3 gives 组3.
            holder.tvName.setText("组" + holder.mItem.id);
        }
        // Every bind sets both visibilities, so a recycled row never keeps an earlier state.
        holder.tvRoom.setVisibility(View.GONE);
        holder.tvDesc.setVisibility(View.VISIBLE);
        // The address must be decimal integer text, otherwise Integer.valueOf throws. For example,
        // "49200" lands in the light range and "49250" lands in the curtain range.
        int groupAddr = Integer.valueOf(holder.mItem.groupAddress);
        // The light range shows brightness and colour temperature. The curtain range shows
        // openness, taken from the brightness field. An address in neither range shows no icon and
        // no description.
        if(groupAddr >= 49152 && groupAddr <= 49215) {
            holder.ivIcon.setImageResource(R.mipmap.light_ic);
            // A leading newline puts a blank line first. Brightness 80 and temperature 40 give the
            // lines 亮度: 80% and 色温: 40%.
            holder.tvDesc.setText("\n亮度: " + holder.mItem.brightness + "%\n色温: " + holder.mItem.temperature + "%");
        } else if(groupAddr >= 49248 && groupAddr <= 49279) {
            holder.ivIcon.setImageResource(R.mipmap.curtain_ic);
            holder.tvDesc.setText("开合度: " + holder.mItem.brightness + "%");
        } else {
            // Clearing the icon and text keeps a recycled row from showing the previous row's
            // values.
            holder.ivIcon.setImageDrawable(null);
            holder.tvDesc.setText("");
        }
        // The listener is attached again at each bind and reads holder.mItem when the click
        // happens, not when the bind happens.
        holder.mView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(onItemClickListener != null) {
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
        @BindView(R.id.tv_device_name)
        TextView tvName;
        @BindView(R.id.iv_icon)
        ImageView ivIcon;
        @BindView(R.id.tv_device_room)
        TextView tvRoom;
        @BindView(R.id.tv_desc)
        TextView tvDesc;

        public SceneGroupData mItem;

        public ViewHolder(View view) {
            super(view);
            mView = view;
            ButterKnife.bind(this, mView);
        }
    }

    /**
     * While this is null, row clicks do nothing.
     */
    OnItemClickListener onItemClickListener = null;

    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }

    public interface OnItemClickListener {
        void onSettingClick(SceneGroupData group);
    }
}
