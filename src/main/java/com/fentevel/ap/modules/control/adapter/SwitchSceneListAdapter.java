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
import com.fentevel.ap.common.entity.GatewayInfoEntity;
import com.fentevel.ap.common.manager.GlobalSceneStatusManager;

import java.util.ArrayList;
import java.util.List;

/**
 * Lists gateway key entries that target scenes. Each row shows the scene name, the key number, an
 * indicator when enValue is 1, and an icon that depends on whether the target scene appears in its
 * gateway's scene status list. A row click asks every row to rebind, then passes the target id and
 * the entry to the optional listener. setData replaces the list and redraws all rows.
 */
public class SwitchSceneListAdapter extends RecyclerView.Adapter<SwitchSceneListAdapter.ViewHolder> {
    private static final String TAG = "SwitchSceneListAdapter";
    private List<GatewayInfoEntity> mValues = new ArrayList<>();

    public SwitchSceneListAdapter(List<GatewayInfoEntity> mValues) {
        this.mValues = mValues;
    }

    public void setData(List<GatewayInfoEntity> mValues) {
        this.mValues = mValues;
        notifyDataSetChanged();
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.item_switch_scene, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, int position) {
        holder.mItem = mValues.get(position);
        holder.tvSceneName.setText(holder.mItem.name);
        holder.tvKeyName.setText("按键" + holder.mItem.keyId);
        // Only the value 1 shows the indicator, and any other value hides it, so recycled rows are
        // reset.
        if (holder.mItem.enValue == 1) {
            holder.ivEnvalue.setVisibility(View.VISIBLE);
        } else {
            holder.ivEnvalue.setVisibility(View.GONE);
        }
        // The result is used without a null check, so the manager must return a list for every
        // gateway id that appears in these entries.
        List<String> scenes = GlobalSceneStatusManager.getInstance().getSceneStatusByGatewayDeviceId(holder.mItem.gatewayDeviceId);
        // The icon is chosen by an equals match. If the target id is in the list, the bound icon
        // is used; otherwise the plain icon is used.
        holder.ivSceneIcon.setImageResource(scenes.contains(holder.mItem.targetId) ? R.mipmap.bind_scenes_ic : R.mipmap.scenes_ic);
        holder.mView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The refresh is requested before the listener runs, but rows rebind on a later
                // layout pass. Any scene status change the listener makes in this call still shows
                // in the icons.
                notifyDataSetChanged();
                if (onItemClickListener != null) {
                    onItemClickListener.onSettingClick(holder.mItem.targetId, holder.mItem);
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
        @BindView(R.id.tv_key_name)
        TextView tvKeyName;
        @BindView(R.id.iv_scene_icon)
        ImageView ivSceneIcon;
        @BindView(R.id.iv_envalue)
        ImageView ivEnvalue;
        public GatewayInfoEntity mItem;

        public ViewHolder(View view) {
            super(view);
            mView = view;
            ButterKnife.bind(this, mView);
        }
    }

    /**
     * While this is null, a click only refreshes the rows.
     */
    OnItemClickListener onItemClickListener = null;

    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }

    public interface OnItemClickListener {
        void onSettingClick(String targetId, GatewayInfoEntity item);
    }
}
