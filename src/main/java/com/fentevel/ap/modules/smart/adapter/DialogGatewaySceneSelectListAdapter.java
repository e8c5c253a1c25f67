/*
 * Shows a gateway's scene entries in a dialog and keeps one chosen entry in selectDevice, which
 * the host reads back with getSelectDevice. setData swaps the backing list and redraws every row.
 * setSelectDevice only stores the value, so it must be called before rows bind or be followed by a
 * refresh. A tap on a row stores that row's entry and redraws all rows, so the highlight moves to
 * the entries whose id matches.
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
 * Single-choice dialog list of a gateway's scenes. It uses a fixed icon and marks the chosen row
 * with the bg_btn_blue background.
 */
public class DialogGatewaySceneSelectListAdapter extends RecyclerView.Adapter<DialogGatewaySceneSelectListAdapter.ViewHolder> {

    private static final String TAG = "DialogGatewaySceneSelectListAdapter";

    private GatewayInfoEntity selectDevice;
    private String mac;
    /**
     * The constructor and setData replace this empty list with the caller's list, not a copy, and
     * getItemCount reads its size, so a null list fails at the first count.
     */
    private List<GatewayInfoEntity> mValues = new ArrayList<>();


    public DialogGatewaySceneSelectListAdapter(List<GatewayInfoEntity> items) {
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
        // The icon is the same fixed image for every row, set on each bind.
        holder.ivSceneIcon.setImageResource(R.mipmap.home_scene_icon);

        // With no selection every row gets the plain background and black text. With a selection,
        // only rows whose id equals selectDevice.id get the blue background. For example, with
        // selectDevice.id 7 and rows with ids 5, 7 and 9, only the middle row is marked.
        if (selectDevice != null) {


            if (holder.mItem.id==selectDevice.id) {
                holder.mbgView.setBackgroundResource(R.drawable.bg_btn_blue);

            } else {
                holder.mbgView.setBackgroundResource(R.drawable.rect_corner_grid2);
            }
        } else {
            holder.mbgView.setBackgroundResource(R.drawable.rect_corner_grid2);
            holder.tvSceneName.setTextColor(Color.parseColor("#000000"));
        }

        if (holder.mItem != null) {
            holder.tvSceneName.setText(  holder.mItem.name);
        } else {
            holder.tvSceneName.setText(holder.mItem.gatewayDeviceMac);
        }
        // The listener is set again on each bind and replaces the earlier one on a reused row. It
        // reads holder.mItem when the tap happens, so it takes the entry last bound to that row.
        // notifyDataSetChanged then rebinds every row, which clears the old highlight.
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
     * mView is the inflated root and takes the taps. mbgView is the child with id mView and
     * carries the background.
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
