/*
 * Shows the keys of one switch as a single-choice list of key id strings, drawing the selected row
 * highlighted and naming each key after the scene or group bound to it. The switch is chosen by
 * setMac; its bind record is fetched from SwitchBindManager and parsed again on every row bind.
 * Tapping a row stores its id in selectKeyId and redraws all rows; the caller reads the choice
 * from getSelectKeyId. Within a bind, the label and icon are set in stages and the bind lookup has
 * the final say over both.
 */
package com.fentevel.ap.modules.control.adapter;

import android.graphics.Color;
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
import com.fentevel.ap.common.entity.Scene;
import com.fentevel.ap.common.entity.SubDevice;
import com.fentevel.ap.common.entity.SwitchBindStatus;
import com.fentevel.ap.common.manager.GroupsManager;
import com.fentevel.ap.common.manager.ScenesManager;
import com.fentevel.ap.common.manager.SwitchBindManager;
import com.fentevel.ap.common.utils.parse.SwitchBindUtils;

import java.util.ArrayList;
import java.util.List;

public class DialogKeySelectListAdapter extends RecyclerView.Adapter<DialogKeySelectListAdapter.ViewHolder> {
    private static final String TAG = "DialogKeySelectListAdapter";
    private List<String> mValues = new ArrayList<>();
    private String selectKeyId;
    /**
     * MAC of the switch whose bindings label the rows; setMac does not trigger a refresh, so a
     * change shows only on the next bind.
     */
    private String mac;

    public DialogKeySelectListAdapter(List<String> mValues) {
        this.mValues = mValues;
    }

    public void setMac(String mac) {
        this.mac = mac;
    }

    /**
     * Null until a row is tapped.
     */
    public String getSelectKeyId() {
        return selectKeyId;
    }

    public void setData(List<String> mValues) {
        this.mValues = mValues;
        this.notifyDataSetChanged();
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.item_dialog_key, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, int position) {
        // The group lookup below is replaced on every path by the key label set further down.
        holder.mItem = mValues.get(position);
        if (GroupsManager.getInstance().getGroupForId(holder.mItem)!=null){
            holder.tvSceneName.setText(GroupsManager.getInstance().getGroupForId(holder.mItem).name);
        }else {
            holder.tvSceneName.setText("组"+holder.mItem);
        }
        holder.ivSceneIcon.setImageResource(R.mipmap.group_ic);
        // Selection drives the background and text color; the icon set here stays only if the key
        // has no binding.
        if (selectKeyId!=null) {
            if (holder.mItem.equals(selectKeyId)) {
                //选中
                holder.mbgView.setBackgroundResource(R.drawable.rect_corner_blue2);
                holder.tvSceneName.setTextColor(Color.parseColor("#ffffff"));
                holder.ivSceneIcon.setImageResource(R.mipmap.popup_scenes_sel_ic);
            } else {
                //非选中
                holder.mbgView.setBackgroundResource(R.drawable.rect_corner_grid2);
                holder.tvSceneName.setTextColor(Color.parseColor("#000000"));
                holder.ivSceneIcon.setImageResource(R.mipmap.popup_scenes_ic);
            }
        }else {
            holder.mbgView.setBackgroundResource(R.drawable.rect_corner_grid2);
            holder.tvSceneName.setTextColor(Color.parseColor("#000000"));
            holder.ivSceneIcon.setImageResource(R.mipmap.popup_scenes_ic);
        }

        // Default label: prefix plus key id, e.g. key "2" shows the prefix followed by 2; a
        // matching binding below replaces it.
        holder.tvSceneName.setText("按键"+holder.mItem);
        SubDevice subDevice = SwitchBindManager.getInstance().getSwitchForMac(mac);
        if (subDevice!=null){
            List<SwitchBindStatus> switchBindStatusList = SwitchBindUtils.parseBindStatus(subDevice.getExtendsParams());
            // Linear scan for the first status whose keyId equals this row's id; break keeps a
            // duplicate entry from overriding the first match.
            for (int i = 0;i<switchBindStatusList.size();i++){
                if (switchBindStatusList.get(i).keyId.equals(holder.mItem)){
                    // Only the mode "scene" is treated as a scene binding; any other mode is
                    // looked up as a group id.
                    if (switchBindStatusList.get(i).bindMode.equals("scene")){
                        Scene scene = ScenesManager.getInstance().getSceneForId(switchBindStatusList.get(i).bindId);
                        holder.ivSceneIcon.setImageResource(R.mipmap.scenes_sel_ic);
                        if (scene!=null){
                            holder.tvSceneName.setText(scene.name);
                        }else {
                            // Unknown scene id falls back to a prefix plus the bound id, and the
                            // bound-scene icon is still shown.
                            holder.tvSceneName.setText("场景"+switchBindStatusList.get(i).bindId);
                        }
                    }else {
                        Group group = GroupsManager.getInstance().getGroupForId(switchBindStatusList.get(i).bindId);
                        holder.ivSceneIcon.setImageResource(R.mipmap.group_sel_ic);
                        if (group!=null){
                            holder.tvSceneName.setText(group.name);
                        }else {
                            // Unknown group id falls back to a prefix plus the bound id.
                            holder.tvSceneName.setText("分组"+switchBindStatusList.get(i).bindId);
                        }
                    }
                    break;
                }
            }
        }
        holder.mView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Stores the tapped key and redraws every row so the old highlight clears.
                selectKeyId = holder.mItem;
                DialogKeySelectListAdapter.this.notifyDataSetChanged();
            }
        });

    }

    @Override
    public int getItemCount() {
        return mValues.size();
    }

    /**
     * Fields are filled by ButterKnife.bind through the ViewBinding class before the holder is
     * used.
     */
    public static class ViewHolder extends RecyclerView.ViewHolder {
        public final View mView;
        public String mItem;

        @BindView(R.id.mView)
        View mbgView;
        @BindView(R.id.tv_key_name)
        TextView tvSceneName;
        @BindView(R.id.iv_key_icon)
        ImageView ivSceneIcon;

        public ViewHolder(View view) {
            super(view);
            mView = view;
            ButterKnife.bind(this, view);
        }
    }

}
