/*
 * Selection state lives only in selectIDs, a list of macs held by reference. setSelectIDs shares
 * the caller's list and taps change it in place, so the caller and getSelectIDs always see the
 * same list. Every tap redraws the whole list, and each bind recomputes a tile's background and
 * icon from whether its mac is in that list.
 */
package com.fentevel.ap.modules.control.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.fentevel.ap.R;
import com.fentevel.ap.common.entity.ScanSubDev;

import java.util.ArrayList;
import java.util.List;

/**
 * Sub-devices found by the gateway's scan, as selectable tiles labelled with their mac. A tap
 * toggles the mac in the selection, which getSelectIDs returns live. The icon follows the scanned
 * type from setSubType (1 light, 2 switch), and a selected tile uses the same blue look as
 * AddSubDevActivity's type tiles.
 */
public class ScanSubDevListAdapter extends RecyclerView.Adapter<ScanSubDevListAdapter.ViewHolder> {
    private List<ScanSubDev> mValues = new ArrayList<>();
    /**
     * Holds macs, not positions, so a selection survives setData as long as the same macs come
     * back; the contains check before add keeps duplicates out.
     */
    private List<String> selectIDs = new ArrayList<>();
    /**
     * -1 until setSubType is called; any value other than 1 draws the switch icons.
     */
    private int subType = -1;

    public ScanSubDevListAdapter(List<ScanSubDev> items) {
        mValues = items;
    }

    public void setData(List<ScanSubDev> items) {
        mValues = items;
        notifyDataSetChanged();
    }

    public List<String> getSelectIDs() {
        return selectIDs;
    }

    public void setSelectIDs(List<String> selectIDs) {
        // Does not redraw; tiles show the new selection only at their next bind.
        this.selectIDs = selectIDs;
    }

    public void setSubType(int subType) {
        this.subType = subType;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.item_dialog_group, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, int position) {
        holder.mItem = mValues.get(position);
        holder.tvSceneName.setText(holder.mItem.mac);
        // Background and icon both come from this one flag, so they always agree.
        boolean selected = selectIDs.contains(holder.mItem.mac);
        holder.mbgView.setBackgroundResource(selected ? R.drawable.rect_corner_blue2 : R.drawable.rect_corner_white2);
        if (subType == 1) {
            holder.ivSceneIcon.setImageResource(selected ? R.mipmap.light_sel_ic : R.mipmap.light_ic);
        } else {
            holder.ivSceneIcon.setImageResource(selected ? R.mipmap.switch_sel_ic : R.mipmap.switch_ic);
        }
        holder.mView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The click reads holder.mItem at tap time rather than a captured position, so a
                // recycled holder toggles the mac it currently shows.
                if (selectIDs.contains(holder.mItem.mac)) {
                    selectIDs.remove(holder.mItem.mac);
                } else {
                    selectIDs.add(holder.mItem.mac);
                }
                // A full redraw, so every tile is rebound even though only the tapped one changes
                // its look.
                notifyDataSetChanged();
            }
        });
    }

    @Override
    public int getItemCount() {
        return mValues.size();
    }

    public static class ViewHolder extends RecyclerView.ViewHolder {
        public final View mView;
        View mbgView;
        TextView tvSceneName;
        ImageView ivSceneIcon;

        public ScanSubDev mItem;

        public ViewHolder(View view) {
            super(view);
            mView = view;
            mbgView = view.findViewById(R.id.mView);
            tvSceneName = view.findViewById(R.id.tv_scene_name);
            ivSceneIcon = view.findViewById(R.id.iv_scene_icon);
        }
    }
}
