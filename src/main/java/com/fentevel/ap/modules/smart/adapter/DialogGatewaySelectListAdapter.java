/*
 * Lists gateways in a dialog for single choice, using the item_dialog_key row layout. Each row's
 * icon is loaded from the gateway record that DevicesManager holds for that row's gatewayDeviceId.
 * Rows are matched to the choice by gatewayDeviceId rather than id, and a match is drawn with the
 * blue background and white text. A tap stores the row's entry in selectDevice and redraws all
 * rows. setSelectDevice and setMac only store values, and getSelectDevice returns the current
 * choice.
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

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.fentevel.ap.R;
import com.fentevel.ap.common.entity.GatewayInfoEntity;
import com.fentevel.ap.common.entity.FentevelDevice;
import com.fentevel.ap.common.manager.DevicesManager;
import com.fentevel.ap.modules.FentevelApp;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.util.TextUtils;

public class DialogGatewaySelectListAdapter extends RecyclerView.Adapter<DialogGatewaySelectListAdapter.ViewHolder> {

    private static final String TAG = "DialogGatewaySelectListAdapter";

    private GatewayInfoEntity selectDevice;
    private String mac;
    /**
     * Both the constructor and setData keep the caller's list itself, not a copy, so later changes
     * to that list show only after the adapter is told to refresh.
     */
    private List<GatewayInfoEntity> mValues = new ArrayList<>();


    public DialogGatewaySelectListAdapter(List<GatewayInfoEntity> items) {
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
    public DialogGatewaySelectListAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.item_dialog_key, parent, false);
        return new DialogGatewaySelectListAdapter.ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(final DialogGatewaySelectListAdapter.ViewHolder holder, int position) {
        holder.mItem = mValues.get(position);

        // The registry lookup runs on every bind. Because each tap redraws every row, icons follow
        // the gateway's current iconUrl each time, and each row must have a gateway known to
        // DevicesManager when it binds.
        FentevelDevice device = DevicesManager.getInstance().getGatewayByID(Long.valueOf(holder.mItem.gatewayDeviceId));
        // If iconUrl is empty, no load starts and the image view is cleared, so a reused row shows
        // no other gateway's icon.
        if (!TextUtils.isEmpty(device.iconUrl)) {
            // The load uses the application-wide Glide instance, so the request follows the
            // application's lifecycle rather than the dialog's screen.
            Glide.with(FentevelApp.getInstance())
                    .load(device.iconUrl)
                    .apply(new RequestOptions())
                    .into(holder.ivSceneIcon);
        } else {
            Glide.with(FentevelApp.getInstance()).clear(holder.ivSceneIcon);
        }


        // Every branch sets both the background and the text colour. Without this, a reused row
        // that once showed the selected style would keep white text after it was deselected.
        if (selectDevice != null) {

            // Two entries with the same gatewayDeviceId both count as selected. For example, with
            // the chosen gateway id 3 and rows with ids 3, 4 and 3, the first and third rows turn
            // blue with white text.
            if (holder.mItem.gatewayDeviceId == selectDevice.gatewayDeviceId) {
                holder.mbgView.setBackgroundResource(R.drawable.rect_corner_blue2);
                holder.tvSceneName.setTextColor(Color.parseColor("#ffffff"));

            } else {
                holder.mbgView.setBackgroundResource(R.drawable.rect_corner_grid2);
                holder.tvSceneName.setTextColor(Color.parseColor("#000000"));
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
        // The listener replaces any earlier one on this reused row and reads holder.mItem when the
        // tap happens. notifyDataSetChanged rebinds every row, so the previous choice loses its
        // highlight.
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
     * mView is the inflated root and receives the taps. mbgView is the child with id mView, whose
     * background shows the selection.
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
