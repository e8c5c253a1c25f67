/*
 * Lists scene entries for single choice and keeps the chosen one in selectDevice, which the host
 * reads back with getSelectDevice. Each row is labelled with its keyId and name. A row whose id
 * matches the choice gets the blue background, white text and the selected icon. A tap stores that
 * row's entry and redraws all rows. setSelectDevice only stores the value, so it needs a following
 * refresh to show on rows that are already bound.
 */
package com.fentevel.ap.modules.smart.adapter;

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
import com.fentevel.ap.common.entity.GatewayInfoEntity;

import java.util.ArrayList;
import java.util.List;

/**
 * Single-choice dialog list of scenes, drawn with the item_dialog_key2 row layout and the scene
 * icon, in its selected form on the selected row.
 */
public class DialogSceneSelectListAdapter extends RecyclerView.Adapter<DialogSceneSelectListAdapter.ViewHolder> {

    private static final String TAG = "DialogSceneSelectListAdapter";

    private GatewayInfoEntity selectDevice;
    private String mac;
    /**
     * The constructor and setData keep the caller's list itself, and getItemCount reads its size
     * on every layout pass.
     */
    private List<GatewayInfoEntity> mValues = new ArrayList<>();


    public DialogSceneSelectListAdapter(List<GatewayInfoEntity> items) {
        mValues = items;
    }

    public void setMac(String mac) {
        this.mac = mac;
    }

    public GatewayInfoEntity getSelectDevice() {
        return selectDevice;
    }

    public void setSelectDevice(GatewayInfoEntity selectDevice) {
        this.selectDevice = selectDevice;
    }

    public void setData(List<GatewayInfoEntity> items) {
        mValues = items;
        notifyDataSetChanged();
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.item_dialog_key2, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, int position) {
        holder.mItem = mValues.get(position);
        // This default icon is always overwritten by the branches below. Each branch sets the
        // background, the text colour and the icon together, so a reused row never keeps the
        // selected look after it is deselected.
        holder.ivSceneIcon.setImageResource(R.mipmap.scenes_ic);

        if (selectDevice != null) {


            // Matching is by id. For example, with selectDevice.id 4 and rows with ids 2, 4 and 6,
            // only the middle row shows scenes_sel_ic on the blue background.
            if (holder.mItem.id==selectDevice.id) {
                holder.mbgView.setBackgroundResource(R.drawable.rect_corner_blue2);
                holder.tvSceneName.setTextColor(Color.parseColor("#ffffff"));
                holder.ivSceneIcon.setImageResource(R.mipmap.scenes_sel_ic);
            } else {
                holder.mbgView.setBackgroundResource(R.drawable.rect_corner_grid2);
                holder.tvSceneName.setTextColor(Color.parseColor("#000000"));
                holder.ivSceneIcon.setImageResource(R.mipmap.scenes_ic);
            }
        } else {
            holder.mbgView.setBackgroundResource(R.drawable.rect_corner_grid2);
            holder.tvSceneName.setTextColor(Color.parseColor("#000000"));
            holder.ivSceneIcon.setImageResource(R.mipmap.scenes_ic);
        }
        if (holder.mItem != null) {
            // The label is the fixed prefix, then keyId, then the name in parentheses. For
            // example, keyId 2 and name "Lamp" give "按键2(Lamp)".
            holder.tvSceneName.setText("按键" + holder.mItem.keyId + "(" + holder.mItem.name + ")");
        } else {
            holder.tvSceneName.setText(holder.mItem.gatewayDeviceMac);
        }
        // The listener is set on every bind and replaces the one left on a reused row. It reads
        // holder.mItem at tap time, and the full rebind that follows moves the highlight.
        holder.mView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                selectDevice = holder.mItem;
                notifyDataSetChanged();
            }
        });


    }


    @Override
    public int getItemCount() {
        return mValues.size();
    }

    /**
     * mView is the root view that takes taps. mbgView is its child with id mView, whose background
     * marks the choice.
     */
    public static class ViewHolder extends RecyclerView.ViewHolder {
        public final View mView;
        public GatewayInfoEntity mItem;
        @BindView(R.id.mView)
        View mbgView;
        @BindView(R.id.tv_key_name)
        TextView tvSceneName;
        @BindView(R.id.iv_key_icon)
        ImageView ivSceneIcon;

        public ViewHolder(View view) {
            super(view);
            this.mView = view;
            ButterKnife.bind(this, view);
        }


    }
}
