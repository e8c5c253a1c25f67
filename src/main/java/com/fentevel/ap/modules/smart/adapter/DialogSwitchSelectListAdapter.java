/*
 * Shows gateway entries as tappable rows, and one entry can be highlighted as the chosen one. Each
 * bind looks up a device by the row entry's id to get the icon. It then colours the row by
 * comparing that id with the held selection. Tapping a row stores its entry as the selection and
 * redraws every row, which moves the highlight there. setData swaps in a new list and redraws.
 */
package com.fentevel.ap.modules.smart.adapter;

import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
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

/**
 * Single-choice list of switches for a dialog. The chosen entry is held here, not in the
 * list, and callers read it back through getSelectDevice.
 */
public class DialogSwitchSelectListAdapter
        extends RecyclerView.Adapter<DialogSwitchSelectListAdapter.ViewHolder> {

    private static final String TAG = "DialogSwitchSelectListAdapter";
    /**
     * The constructor and setData store the caller's list reference without copying it, so changes
     * the caller makes later appear only after a notify.
     */
    private List<GatewayInfoEntity> mValues = new ArrayList<>();
    /**
     * Null means nothing is chosen and every row is drawn plain. Otherwise onBindViewHolder
     * compares this entry's id with each row's id.
     */
    private GatewayInfoEntity selectDevice;
    private String mac;


    public DialogSwitchSelectListAdapter(List<GatewayInfoEntity> mValues) {
        this.mValues = mValues;

    }


    public void setMac(String mac) {
        this.mac = mac;
    }

    public GatewayInfoEntity getSelectDevice() {
        return selectDevice;
    }

    /**
     * Does not trigger a redraw, so rows already on screen keep their old colours until the next
     * notify or rebind.
     */
    public void setSelectDevice(GatewayInfoEntity selectDevice) {
        this.selectDevice = selectDevice;
    }


    public void setData(List<GatewayInfoEntity> mValues) {
        this.mValues = mValues;
        notifyDataSetChanged();
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.item_dialog_key, parent, false);

        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull final ViewHolder holder, int position) {
        holder.mItem = mValues.get(position);
        // The icon comes from the device stored under the entry's id, not from the entry itself.
        FentevelDevice device = DevicesManager
                .getInstance()
                .getDeviceForID(holder.mItem.id);

        // The image is loaded only when an icon URL is present. Otherwise the recycled icon view
        // is cleared.
        if (!TextUtils.isEmpty(device.iconUrl)) {
            Glide.with(FentevelApp.getInstance())
                    .load(device.iconUrl)
                    .apply(new RequestOptions())
                    .into(holder.ivSceneIcon);
        } else {
            Glide.with(FentevelApp.getInstance()).clear(holder.ivSceneIcon);
        }


        // Every branch sets both the background and the text colour, so a recycled view never
        // keeps an earlier row's highlight. Example: with a selection of id 5, the row with id 5
        // gets the blue background and white text, and all other rows get the grid background and
        // black text.
        if (selectDevice != null) {
            if (holder.mItem.id == selectDevice.id) {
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
            holder.tvSceneName.setText(holder.mItem.name);
        } else {
            holder.tvSceneName.setText(holder.mItem.gatewayDeviceMac);
        }


        // A new listener is attached on each bind and reads holder.mItem when tapped, so it
        // selects whatever entry the holder shows at that moment. notifyDataSetChanged rebinds all
        // rows, so only the tapped row stays highlighted.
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
     * Holds the row root as mView, the child views bound by ButterKnife, and the entry most
     * recently bound into it.
     */
    public static class ViewHolder extends RecyclerView.ViewHolder {

        public final View mView;
        @BindView(R.id.mView)
        View mbgView;
        @BindView(R.id.tv_key_name)
        TextView tvSceneName;
        @BindView(R.id.iv_key_icon)
        ImageView ivSceneIcon;

        /**
         * Set on every bind and read by the click listener.
         */
        public GatewayInfoEntity mItem;

        public ViewHolder(View view) {
            super(view);
            mView = view;

            ButterKnife.bind(this, view);
        }

    }


}
