/*
 * Lists lighting and curtain groups and picks each row's icon from live status when the current
 * gateway device is online. onBindViewHolder gets the current device from DevicesManager and looks
 * up that gateway's group statuses in GlobalGroupStatusManager. It finds the entry whose id
 * matches the row's group and reads its groupAddress, which decides between a light icon lit by
 * isTurnOn and a curtain icon lit by a non-zero curtainProgress. A tap records the group id,
 * redraws the rows and passes the id to the listener set with setOnItemClickListener.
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
import com.fentevel.ap.common.manager.DevicesManager;
import com.fentevel.ap.common.manager.GlobalGroupStatusManager;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class GroupListAdapter extends RecyclerView.Adapter<GroupListAdapter.ViewHolder> {
    private static final String TAG = "GroupListAdapter";
    private List<Group> mValues = new ArrayList<>();
    private String selectID;

    public GroupListAdapter(List<Group> items) {
        mValues = items;
    }

    /**
     * This constructor keeps the empty initial list, so nothing shows until setData is called.
     */
    public GroupListAdapter() {

    }

    public void setData(List<Group> items) {
        mValues = items;
        notifyDataSetChanged();
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.item_scene, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, int position) {
        holder.mItem = mValues.get(position);

        holder.tvSceneName.setText(holder.mItem.name);
        FentevelDevice curFentevelDevice = DevicesManager.getInstance().getCurFentevelDevice();
        // There are three cases. With no current device, the group's own isTurnOn decides. An
        // offline device always gets the unlit group icon. An online device uses the status list
        // below.
        if (curFentevelDevice != null) {
            if (curFentevelDevice.onlineStatus) {
                List<Group> groupStatusByGatewayDeviceId = GlobalGroupStatusManager.getInstance()
                        .getGroupStatusByGatewayDeviceId(curFentevelDevice.gatewayDeviceId + "");
                boolean statusFound = false;
                if (groupStatusByGatewayDeviceId != null) {
                    for (int i = 0; i < groupStatusByGatewayDeviceId.size(); i++) {
                        // Groups are matched by id; the first match wins and break ends the loop.
                        if (groupStatusByGatewayDeviceId.get(i).getId().equals(holder.mItem.id)) {
                            // 1: light group, 2: curtain group
                            int group_type = 1;
                            try {
                                JSONObject jsonObject = new JSONObject(groupStatusByGatewayDeviceId.get(i).param);
                                int groupAddress = jsonObject.getInt("groupAddress");
                                // Light groups span 0xC000 to 0xC03F (64 addresses) and curtain
                                // groups span 0xC060 to 0xC07F (32 addresses). For example, 0xC065
                                // gives type 2, while 0xC040 is in neither range and keeps type 1.
                                if (groupAddress >= 0xC000 && groupAddress <= 0xC03F) {
                                    group_type = 1;
                                } else if (groupAddress >= 0xC060 && groupAddress <= 0xC07F) {
                                    group_type = 2;
                                }
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                            if (group_type == 1) {
                                holder.ivSceneIcon.setImageResource(groupStatusByGatewayDeviceId.get(i).isTurnOn ? R.mipmap.group_sel_ic : R.mipmap.group_ic);
                            } else if (group_type == 2) {
                                // Any non-zero curtainProgress shows the active curtain icon; only
                                // exactly 0 shows the plain one.
                                holder.ivSceneIcon.setImageResource(groupStatusByGatewayDeviceId.get(i).curtainProgress != 0 ? R.mipmap.curtain_sel_ic : R.mipmap.curtain_ic);
                            }
                            // The flag stops the fallback below from overwriting the icon just
                            // chosen.
                            statusFound = true;
                            break;
                        }
                    }
                }
                // Reached when the status list is null or has no entry for this group; the group's
                // own isTurnOn then decides.
                if (!statusFound) {
                    holder.ivSceneIcon.setImageResource(holder.mItem.isTurnOn ? R.mipmap.group_sel_ic : R.mipmap.group_ic);
                }
            } else {
                holder.ivSceneIcon.setImageResource(R.mipmap.group_ic);
            }
        } else {
            holder.ivSceneIcon.setImageResource(holder.mItem.isTurnOn ? R.mipmap.group_sel_ic : R.mipmap.group_ic);
        }
        holder.mView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The id is stored and every row is rebound before the listener runs.
                selectID = holder.mItem.id;
                notifyDataSetChanged();
                if (onItemClickListener != null) {
                    onItemClickListener.onSettingClick(holder.mItem.id);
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
        @BindView(R.id.tv_scene_name)
        TextView tvSceneName;
        @BindView(R.id.iv_scene_icon)
        ImageView ivSceneIcon;

        public Group mItem;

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
     * Receives the id of the tapped group.
     */
    public interface OnItemClickListener {
        void onSettingClick(String groupId);
    }
}
