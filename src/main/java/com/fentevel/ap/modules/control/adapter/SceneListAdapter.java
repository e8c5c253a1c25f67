package com.fentevel.ap.modules.control.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.fentevel.ap.R;
import com.fentevel.ap.common.entity.Scene;

import java.util.ArrayList;
import java.util.List;

/**
 * Lists scenes as item_scene tiles. Scenes whose id is in the select list (the gateway's running
 * scenes) show the selected icon. In control mode a tap runs the scene, so the tiles redraw after
 * the listener has updated the selection.
 */
public class SceneListAdapter extends RecyclerView.Adapter<SceneListAdapter.ViewHolder> {
    private List<Scene> mValues = new ArrayList<>();
    private List<String> selectIDs = new ArrayList<>();
    private boolean isControl;

    public SceneListAdapter(List<Scene> items) {
        mValues = items;
    }

    public void setData(List<Scene> items) {
        mValues = items;
        notifyDataSetChanged();
    }

    public void setControl(boolean isControl) {
        this.isControl = isControl;
    }

    /**
     * Keeps the caller's list; the caller calls notifyDataSetChanged.
     */
    public void setSelectIDs(List<String> selectIDs) {
        this.selectIDs = selectIDs;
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
        holder.ivSceneIcon.setImageResource(selectIDs.contains(holder.mItem.id) ? R.mipmap.scenes_sel_ic : R.mipmap.scenes_ic);
        holder.mView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (onItemClickListener != null) {
                    onItemClickListener.onSettingClick(holder.mItem.id);
                }
                // In control mode the tap ran the scene, so the rows redraw with the new selection.
                if (isControl) {
                    notifyDataSetChanged();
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
        TextView tvSceneName;
        ImageView ivSceneIcon;

        public Scene mItem;

        public ViewHolder(View view) {
            super(view);
            mView = view;
            tvSceneName = view.findViewById(R.id.tv_scene_name);
            ivSceneIcon = view.findViewById(R.id.iv_scene_icon);
        }
    }

    OnItemClickListener onItemClickListener = null;

    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }

    public interface OnItemClickListener {
        void onSettingClick(String sceneID);
    }
}
